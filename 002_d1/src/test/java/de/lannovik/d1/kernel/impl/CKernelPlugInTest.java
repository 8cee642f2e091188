/*
 * Checks how the kernel loads plug-ins. One node is started for the whole class from four jars
 * that all name CPlugIn, and each started plug-in appends its jar name to STARTED. The tests
 * compare that start order with the plugins.txt order and with the list answered by the
 * GetPlugInList service. They also check the choice of the highest version among the x jars. A
 * last test runs CPlugInLoader into a list of its own to see how a missing class is reported. All
 * tests share the static kernel and STARTED, so the order in which JUnit runs them does not change
 * what they read.
 */
package de.lannovik.d1.kernel.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.plugin.IPlugIn;
import de.lannovik.d1.plugin.impl.CPlugInEntry;
import de.lannovik.d1.plugin.impl.CPlugInList;
import de.lannovik.d1.plugin.impl.CPlugInLoader;
import de.lannovik.d1.plugin.impl.CRecordGetPlugInList;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.impl.CTarget;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A node started from plugins.txt b, a, x with the jars b-1, a-1, x-1.9 and x-1.10.
 */
class CKernelPlugInTest
{
  /** Jar names in the order the kernel started them. */
  static final List<String> STARTED = new CopyOnWriteArrayList<>();

  /** Test plug-in: notes the jar it is started from. */
  public static final class CPlugIn implements IPlugIn
  {
    @Override
    public void startPlugin(URL aUrl, URLClassLoader aLoader, IKernel aKernel)
    {
      // This takes the file name of the jar URL, e.g. "x-1.10.jar"; the expected names carry the
      // ".jar" suffix.
      STARTED.add(new File(aUrl.getPath()).getName());
    }
  }

  @TempDir
  static File sDir;
  static IKernel sKernel;

  @BeforeAll
  static void start() throws Exception
  {
    String cls = CPlugIn.class.getName();
    // Both x jars are supplied, but only one of them is expected to start.
    sKernel = new CTestNode(sDir, UUID.randomUUID().toString()).plugIn("b-1", cls).plugIn("a-1", cls)
      .plugIn("x-1.9", cls).plugIn("x-1.10", cls).start();
  }

  @Test
  void plugInsLoadInOrderAndGetPlugInListAnswersThem() throws Exception
  {
    CompletableFuture<CRecord> answer = new CompletableFuture<>();
    CTarget tgt = new CTarget();
    // The handler runs on a kernel thread; the future hands the answered record to the test
    // thread, which waits up to 10 s.
    tgt.addMessageHandler(CRecordGetPlugInList.ID, (aEnv, aRec) -> answer.complete(aRec));
    sKernel.getSystemNamespace().getTargetRegistry().registerTarget(tgt);
    // The request goes to the NID given by CRecordGetPlugInList, where the service answers.
    tgt.sendRequest(new CEnvelope(CRecordGetPlugInList.getNID()), CRecordGetPlugInList.create());
    List<String> names = new ArrayList<>();
    for (CPlugInEntry e : CPlugInList.create(
      CRecordGetPlugInList.getParamPlugInList(answer.get(10, TimeUnit.SECONDS), null)))
    {
      names.add(e.getName());
    }
    // b starts before a, so the order follows plugins.txt and not the alphabet.
    assertEquals(List.of("b-1.jar", "a-1.jar"), STARTED.subList(0, 2));
    // The service's list must equal the start order exactly: the same entries in the same order.
    assertEquals(STARTED, names);
  }

  @Test
  void highestVersionOfAPrefixLoads()
  {
    // x-1.10 beats x-1.9 because CVersion compares the parts 10 and 9 as numbers; compared as
    // text, "9" would come after "10".
    assertEquals(List.of("x-1.10.jar"), STARTED.subList(2, STARTED.size()));
  }

  /**
   * A jar whose PlugIn-Class does not exist, loaded into a list of its own so that the node's
   * list stays as above: listed with result 148, not as loaded.
   */
  @Test
  void missingPlugInClassIsListedAsFailed() throws Exception
  {
    CTestNode node = new CTestNode(sDir, UUID.randomUUID().toString()).plugIn("gone-1", "no.such.PlugIn");
    // The node is not started; args() is called before its config directory is read below.
    node.args();
    // A new list under the running kernel's node id, so the kernel's own plug-in list stays
    // unchanged.
    CPlugInList list = new CPlugInList(sKernel.getNodeID());
    new CPlugInLoader(sKernel, list).loadPlugIns(new File(node.getConfigDir(), "plugin"),
      new File(node.getConfigDir(), "plugins.txt"));
    CPlugInEntry entry = list.iterator().next();
    assertEquals("gone-1.jar", entry.getName());
    assertFalse(entry.hasSuccess());
    assertEquals(148, entry.getResult().getCode());
    // getLoadedSize stays 0, so a failed entry is listed but not counted as loaded.
    assertEquals(0, list.getLoadedSize());
  }
}
