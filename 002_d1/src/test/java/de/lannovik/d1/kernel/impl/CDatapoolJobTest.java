/*
 * Tests the datapool twice. First it starts a kernel whose SYSTEM namespace has a datapool and
 * whose command line sets DumpDatapool. On that kernel it checks the dumped node id, a stored
 * value, and a listener that a CInboxTarget probe registers and deregisters by request. It also
 * checks the kernel's reaction to kernel/DebugEnvelope. Second, on a datapool made straight from
 * CDatapoolFactory, it checks sub-record paths and literal removal. In the kernel test the steps
 * must keep their order, because each value change is judged by whether a listener is registered
 * at that moment.
 */
package de.lannovik.d1.kernel.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.datapool.IDatapoolFactory;
import de.lannovik.d1.datapool.IDatapoolRecord;
import de.lannovik.d1.datapool.impl.CDatapoolFactory;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.CRecordDeregisterDatapoolListener;
import de.lannovik.d1.kernel.CRecordNotifyDatapoolValueChanged;
import de.lannovik.d1.kernel.CRecordRegisterDatapoolListener;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;

import java.io.File;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.read.ListAppender;

/**
 * Datapool values, DumpDatapool and datapool listeners on a running kernel.
 */
class CDatapoolJobTest
{
  @TempDir
  File mDir;

  @Test
  void valuesDumpAndListener() throws Exception
  {
    // The appender is started and attached before the kernel starts, so the datapool dump written
    // during start-up is captured.
    ListAppender<ILoggingEvent> log = new ListAppender<>();
    log.start();
    ((Logger) LoggerFactory.getLogger("d1.kernel")).addAppender(log);
    // A fresh node id per run makes the expected log line unique to this start.
    String node = UUID.randomUUID().toString();
    // DumpDatapool=true makes the kernel log the datapool entries as "path/key: value", which the
    // next assertion relies on.
    IKernel kernel = new CTestNode(mDir, node).set("namespaces/SYSTEM", "datapool", "true")
      .start("kernel/DumpDatapool=true");
    try
    {
      assertTrue(log.list.stream().anyMatch(e -> e.getFormattedMessage().equals("kernel/NODEID: " + node)));
      kernel.getDatapool().setValue("job/a", "k", "v");
      assertEquals("v", kernel.getDatapool().getValue("job/a", "k"));

      // The probe registers in SYSTEM so that it can send the listener requests and receive the
      // change notifications.
      CInboxTarget probe = new CInboxTarget();
      kernel.getSystemNamespace().getTargetRegistry().registerTarget(probe);
      CRecord reg = new CRecord(CRecordRegisterDatapoolListener.ID);
      CRecordRegisterDatapoolListener.setParamPath(reg, "job/a");
      CRecordRegisterDatapoolListener.setParamKey(reg, "k");
      probe.sendRequest(new CEnvelope(CWellKnownNID.SYSTEM), reg);
      // The change below is made only after result 0 has come back, so the listener already exists
      // when the value changes.
      assertEquals(0, probe.await(reg.getId(), true, 10000).getEnvelope().getResultCode());
      IDatapool dp = kernel.getSystemNamespace().getDatapool();
      // The value changes in the SYSTEM namespace's datapool, the one the listener was registered
      // through.
      dp.setValue("job/a", "k", "1");
      CMessage note = probe.await(CRecordNotifyDatapoolValueChanged.ID, false, 10000);
      assertEquals("1", CRecordNotifyDatapoolValueChanged.getParamValue(note.getFirstRecord(), null));

      CRecord dereg = new CRecord(CRecordDeregisterDatapoolListener.ID);
      CRecordDeregisterDatapoolListener.setParamPath(dereg, "job/a");
      CRecordDeregisterDatapoolListener.setParamKey(dereg, "k");
      probe.sendRequest(new CEnvelope(CWellKnownNID.SYSTEM), dereg);
      assertEquals(0, probe.await(dereg.getId(), true, 10000).getEnvelope().getResultCode());
      dp.setValue("job/a", "k", "2");
      // Only one second is waited, because no notification is expected; null shows that the
      // deregistration took effect.
      assertNull(probe.await(CRecordNotifyDatapoolValueChanged.ID, false, 1000));

      // the kernel's own listener (CTargetDatapoolMonitor) on the kernel datapool
      kernel.getDatapool().setValue("kernel", "DebugEnvelope", "true");
      // This polls up to 100 times at 100 ms, about 10 s, because the datapool monitor applies
      // DebugEnvelope asynchronously.
      for (int i = 0; i < 100 && !CEnvelope.DEBUG.get(); i++)
      {
        Thread.sleep(100);
      }
      assertTrue(CEnvelope.DEBUG.get());
    }
    finally
    {
      // Shutting down in finally stops the kernel even when an assertion fails.
      kernel.shutdown();
    }
  }

  /**
   * A datapool of its own (one kernel per JVM): sub-records carry their stored paths, and '_' in
   * a removed path is no wildcard.
   */
  @Test
  void subRecordsKeepTheirPathsAndRemoveMatchesLiterally()
  {
    IDatapoolFactory factory = new CDatapoolFactory();
    IDatapool dp = factory.create("jobs", "");
    try
    {
      dp.setValue("job/a", "k", "1");
      dp.setValue("job/b", "k", "2");
      // Each sub-record under "job" keeps its full stored path, and they come back in this order.
      assertEquals(List.of("job/a", "job/b"),
        dp.getSubRecords("job").stream().map(IDatapoolRecord::getPath).toList());
      // If '_' were a one-character wildcard, removing "job_a" would also hit "job/a"; the value 1
      // left under "job/a" shows that it does not.
      dp.setValue("job_a", "k", "3");
      dp.remove("job_a");
      assertNull(dp.getValue("job_a", "k"));
      assertEquals("1", dp.getValue("job/a", "k"));
    }
    finally
    {
      // Dismissing in finally releases the datapool even after a failed assertion.
      factory.dismiss(dp);
    }
  }
}
