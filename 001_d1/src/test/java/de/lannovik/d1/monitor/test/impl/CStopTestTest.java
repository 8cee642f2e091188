/*
 * Starts a node in this JVM and runs "Send x Messages" with Integer.MAX_VALUE loops, so the test
 * is still running when its entry in the running list is double-clicked to stop it. The log must
 * then show the test as ready and a result code of 10.
 */
package de.lannovik.d1.monitor.test.impl;

import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;

import java.io.File;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A running test stopped from "Current Running" ends with result 10.
 */
class CStopTestTest
{
  @TempDir
  File mDir;

  @Test
  void stoppedTestEndsWithResult10() throws Exception
  {
    final IKernel kernel = CTestsTab.start(CTestsTab.node(new CTestNode(mDir, UUID.randomUUID().toString())));
    try
    {
      CTestsTab.startTest("Send x Messages", Integer.MAX_VALUE);
      final String run = "SendMsg.Send x Messages (" + Integer.MAX_VALUE + ")";
      CTestsTab.doubleClick(CTestsTab.list(CRunListbox.class, run), run);
      CTestsTab.waitForLog("Test " + run + " ready");
      CTestsTab.waitForLog("ResultCode         = 10");
    }
    finally
    {
      kernel.shutdown();
    }
  }
}
