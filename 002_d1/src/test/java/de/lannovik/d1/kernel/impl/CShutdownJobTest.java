/*
 * Tests shutdown in two ways. In a child JVM, a plug-in shuts the kernel down, and the process
 * must exit with code 0 within 30 seconds. In this JVM, four namespaces are created and a listener
 * registered in SYSTEM collects the deregistration notifications that shutdown sends. Their order,
 * a, b, TRANSPORT, MONITOR, is neither the creation order nor its reverse. Afterwards the registry
 * is polled until it holds no namespace ids.
 */
package de.lannovik.d1.kernel.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordNotifyNamespaceDeregistered;
import de.lannovik.d1.kernel.CRecordRegisterNamespaceListener;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.namespace.INamespaceRegistry;
import de.lannovik.d1.record.CRecord;

import de.lannovik.d1.plugin.IPlugIn;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * IKernel.shutdown() on a running kernel: the namespaces end one by one, SYSTEM last.
 */
class CShutdownJobTest
{
  @TempDir
  File mDir;

  /** Test plug-in: shuts its kernel down once CKernel.main has returned, the start complete. */
  public static final class CShutdownPlugIn implements IPlugIn
  {
    @Override
    public void startPlugin(URL aUrl, URLClassLoader aLoader, IKernel aKernel)
    {
      // startPlugin returns at once, and the wait and the shutdown run on a thread of their own.
      new Thread(() -> {
        try
        {
          Field started = CKernel.class.getDeclaredField("mKernel");
          started.setAccessible(true);
          // The private static field is read by reflection every 50 ms with no time limit; the
          // child test's 30-second wait bounds it.
          while (started.get(null) == null)
          {
            Thread.sleep(50);
          }
        }
        catch (Exception e)
        {
          // On a reflection failure the thread ends here and shutdown is never called, so the
          // child process test fails on its timeout.
          throw new IllegalStateException(e);
        }
        aKernel.shutdown();
      }).start();
    }
  }

  @Test
  void nodeProcessEndsAfterShutdown() throws Exception
  {
    // plugIn writes down-1.jar and lists its prefix down in plugins.txt, because the last dash and
    // what follows are cut off.
    Process node = new CTestNode(mDir, UUID.randomUUID().toString())
      .plugIn("down-1", CShutdownPlugIn.class.getName()).startChild();
    try
    {
      // exitValue is read only after waitFor has returned true, when the process has ended.
      assertTrue(node.waitFor(30, TimeUnit.SECONDS));
      assertEquals(0, node.exitValue());
    }
    finally
    {
      // Runs on failure too, so no child JVM outlives the test.
      CTestNode.stop(node);
    }
  }

  @Test
  void namespacesEndInOrder() throws Exception
  {
    IKernel kernel = new CTestNode(mDir, UUID.randomUUID().toString()).start();
    INamespaceRegistry nr = kernel.getNamespaceRegistry();
    IId b = CIdFactory.create("B");
    IId a = CIdFactory.create("A");
    // The creation order differs from the expected end order checked below.
    for (IId nid : new IId[] {CWellKnownNID.MONITOR, b, CWellKnownNID.TRANSPORT, a})
    {
      nr.createAndRegisterNamespace(nid);
    }
    CInboxTarget probe = new CInboxTarget();
    kernel.getSystemNamespace().getTargetRegistry().registerTarget(probe);
    CRecord reg = new CRecord(CRecordRegisterNamespaceListener.ID);
    // The register request carries no slots; its answer must arrive within 10000 with result code
    // 0.
    probe.sendRequest(new CEnvelope(CWellKnownNID.SYSTEM), reg);
    assertEquals(0, probe.await(reg.getId(), true, 10000).getEnvelope().getResultCode());

    kernel.shutdown();
    assertTrue(kernel.isShutdown());
    List<IId> ended = new ArrayList<>();
    // Exactly four notifications are awaited, one for each created namespace.
    for (int i = 0; i < 4; i++)
    {
      ended.add(CRecordNotifyNamespaceDeregistered.getParamNamespace(
        probe.await(CRecordNotifyNamespaceDeregistered.ID, false, 10000).getFirstRecord(), null));
    }
    assertEquals(List.of(a, b, CWellKnownNID.TRANSPORT, CWellKnownNID.MONITOR), ended);
    // Polls up to 100 times at 100 ms, about 10 seconds, until even SYSTEM has left the registry.
    for (int i = 0; i < 100 && nr.getNamespaceIDs().length > 0; i++)
    {
      Thread.sleep(100);
    }
    assertEquals(0, nr.getNamespaceIDs().length);
  }
}
