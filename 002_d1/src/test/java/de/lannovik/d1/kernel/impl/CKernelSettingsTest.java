/*
 * Starts nodes through CTestNode to check where kernel settings come from. Entries written with
 * set() go to datapool.xml, and key=value arguments come from the command line. A node runs in
 * this JVM with start() or as a child process with startChild(), whose log is searched with
 * waitForLog.
 */
package de.lannovik.d1.kernel.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.datapool.IDatapool;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The settings of a start: datapool.xml and command line, and the mandatory kernel/NODEID.
 */
class CKernelSettingsTest
{
  @TempDir
  File mDir;

  @Test
  void fileAndCommandLineReachTheDatapoolCommandLineWins() throws Exception
  {
    // A and B are both in the file and B is also on the command line: A keeps the file value,
    // while B must get the command-line value.
    IDatapool dp = new CTestNode(mDir, UUID.randomUUID().toString()).set("test", "A", "file")
      .set("test", "B", "file").start("test/B=line").getDatapool();
    assertEquals("file", dp.getValue("test", "A"));
    assertEquals("line", dp.getValue("test", "B"));
  }

  @Test
  void startWithoutNodeIdEndsWithStatus1() throws Exception
  {
    // The last kernel/ConfigDir wins: an empty folder, so no datapool.xml and no NODEID.
    File empty = new File(mDir, "empty");
    empty.mkdirs();
    CTestNode node = new CTestNode(mDir, UUID.randomUUID().toString());
    Process p = node.startChild("kernel/ConfigDir=" + empty.getAbsolutePath());
    try
    {
      // The child gets up to 60 s to exit, and exit value 1 is expected when no node id is found.
      assertTrue(p.waitFor(60, TimeUnit.SECONDS));
      assertEquals(1, p.exitValue());
      assertTrue(node.waitForLog("No NodeID found.", 1));
    }
    finally
    {
      // Stopping in finally ends the child process even when an assertion fails.
      CTestNode.stop(p);
    }
  }

  @Test
  void utf8DatapoolFileIsReadUnderAnotherDefaultCharset() throws Exception
  {
    // ö and ß are encoded differently in UTF-8 and ISO-8859-1, so a file read with the default
    // charset would log other characters.
    CTestNode node = new CTestNode(mDir, UUID.randomUUID().toString()).set("test", "A", "Gr\u00f6\u00dfe")
      .jvm("-Dfile.encoding=ISO-8859-1");
    // DumpDatapool=true makes the child log the value so that it can be compared.
    Process p = node.startChild("kernel/DumpDatapool=true");
    try
    {
      assertTrue(node.waitForLog("test/A: Gr\u00f6\u00dfe", 30));
    }
    finally
    {
      CTestNode.stop(p);
    }
  }
}
