/*
 * Uses one kernel and a CInboxTarget probe in SYSTEM to run the same cycle for targets, target
 * monitors, namespaces, queues and services. The probe registers a listener by request and then
 * causes a registration and a deregistration, reading the matching notifications. It then
 * deregisters the listener, causes one more registration and expects no notification within a
 * second. Requests go through ask, which asserts result 0, and notifications are read through
 * note. The blocks run in one test and in order, and each block removes its listener before its
 * last check.
 */
package de.lannovik.d1.kernel.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.*;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.target.registry.ITargetRegistry;

import java.io.File;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Target, namespace, queue and service listeners and target monitors on a running kernel.
 */
class CListenerJobTest
{
  @TempDir
  static File mDir;
  private static IKernel mKernel;
  /**
   * The probe is registered in SYSTEM at the start of the test, before any request is sent.
   */
  private final CInboxTarget mProbe = new CInboxTarget();

  @AfterAll
  static void stop()
  {
    mKernel.shutdown();
  }

  /** Sends the record as request to its service in SYSTEM; returns the record of the answer (result 0). */
  private CRecord ask(CRecord aRecord) throws Exception
  {
    mProbe.sendRequest(new CEnvelope(CWellKnownNID.SYSTEM), aRecord);
    CMessage answer = mProbe.await(aRecord.getId(), true, 10000);
    // The result text becomes the failure message, so a nonzero code shows its reason.
    assertEquals(0, answer.getEnvelope().getResultCode(), answer.getEnvelope().getResultText());
    return answer.getFirstRecord();
  }

  /** The notification's record, null if none comes within a second after deregistering. */
  private CRecord note(IId aId, boolean aWanted) throws Exception
  {
    // Notifications that arrive after the one-second wait of a negative check are not seen.
    CMessage msg = mProbe.await(aId, false, aWanted ? 10000 : 1000);
    return msg == null ? null : msg.getFirstRecord();
  }

  private static CRecord queue() throws Exception
  {
    // Builds a new CreateAsyncQueue request with description "Q" on every call.
    CRecord rec = new CRecord(CRecordCreateAsyncQueue.ID);
    CRecordCreateAsyncQueue.setParamDescription(rec, "Q");
    return rec;
  }

  @Test
  void listenersAndMonitors() throws Exception
  {
    mKernel = new CTestNode(mDir, UUID.randomUUID().toString()).start();
    ITargetRegistry tr = mKernel.getSystemNamespace().getTargetRegistry();
    tr.registerTarget(mProbe);

    ask(CRecordRegisterTargetListener.create());
    CTarget other = new CTarget();
    tr.registerTarget(other);
    // The notification must name the address of the target registered just before.
    assertEquals(other.getAddress(), CRecordNotifyTargetRegistered.getParamAddress(note(CRecordNotifyTargetRegistered.ID, true), null));
    other.deregisterTarget();
    assertNotNull(note(CRecordNotifyTargetDeregistered.ID, true));
    ask(new CRecord(CRecordDeregisterTargetListener.ID));
    tr.registerTarget(new CTarget());
    // With the target listener removed, a new registration must give no notification.
    assertNull(note(CRecordNotifyTargetRegistered.ID, false));

    // The monitored TID is chosen before any target holds it, and the monitor is registered first;
    // the notification comes when a target registers under that TID.
    IId tid = CIdFactory.create(EIdType.INT);
    CRecord mon = CRecordRegisterTargetMonitor.create();
    CRecordRegisterTargetMonitor.setParamObserver(mon, mProbe.getAddress());
    CRecordRegisterTargetMonitor.setParamObservableTid(mon, tid);
    ask(mon);
    // The target is registered under the monitored TID explicitly.
    tr.registerTarget(new CTarget(), tid);
    assertEquals(tid, CRecordNotifyMonitoredTargetRegistered.getParamObservable(note(CRecordNotifyMonitoredTargetRegistered.ID, true), null).getTID());
    tr.deregisterTarget(tid);
    assertNotNull(note(CRecordNotifyMonitoredTargetDeregistered.ID, true));
    CRecord unmon = new CRecord(CRecordDeregisterTargetMonitor.ID);
    CRecordDeregisterTargetMonitor.setParamObserver(unmon, mProbe.getAddress());
    CRecordDeregisterTargetMonitor.setParamObservableTid(unmon, tid);
    ask(unmon);
    tr.registerTarget(new CTarget(), tid);
    // The same TID is reused after the monitor is removed, so silence here comes from the
    // deregistration and not from a different TID.
    assertNull(note(CRecordNotifyMonitoredTargetRegistered.ID, false));

    ask(new CRecord(CRecordRegisterNamespaceListener.ID));
    // The created NID comes from the answer's record, with null as the default when the parameter
    // is missing.
    IId nid = CRecordCreateNamespace.getParamCreatedNid(ask(new CRecord(CRecordCreateNamespace.ID)), null);
    assertEquals(nid, CRecordNotifyNamespaceRegistered.getParamNamespace(note(CRecordNotifyNamespaceRegistered.ID, true), null));
    CRecord del = new CRecord(CRecordDeleteNamespace.ID);
    CRecordDeleteNamespace.setParamNid(del, nid);
    ask(del);
    assertEquals(nid, CRecordNotifyNamespaceDeregistered.getParamNamespace(note(CRecordNotifyNamespaceDeregistered.ID, true), null));
    ask(new CRecord(CRecordDeregisterNamespaceListener.ID));
    ask(new CRecord(CRecordCreateNamespace.ID));
    // The namespace created after the listener is removed must stay unreported.
    assertNull(note(CRecordNotifyNamespaceRegistered.ID, false));

    ask(new CRecord(CRecordRegisterQueueListener.ID));
    // The queue id likewise comes from the answer to the create request.
    IId qid = CRecordCreateAsyncQueue.getParamQid(ask(queue()), null);
    assertEquals(qid, CRecordNotifyQueueRegistered.getParamQueueId(note(CRecordNotifyQueueRegistered.ID, true), null));
    CRecord delq = new CRecord(CRecordDeleteQueue.ID);
    CRecordDeleteQueue.setParamQid(delq, qid);
    ask(delq);
    assertEquals(qid, CRecordNotifyQueueDeregistered.getParamQueueId(note(CRecordNotifyQueueDeregistered.ID, true), null));
    ask(new CRecord(CRecordDeregisterQueueListener.ID));
    ask(queue());
    assertNull(note(CRecordNotifyQueueRegistered.ID, false));

    ask(new CRecord(CRecordRegisterServiceListener.ID));
    // A random UUID serves as SID, and the service is registered by request to SYSTEM.
    IId sid = CIdFactory.create(EIdType.UUID);
    CRecord reg = new CRecord(CRecordRegisterService.ID);
    CRecordRegisterService.setParamSid(reg, sid);
    ask(reg);
    assertEquals(sid, CRecordNotifyServiceRegistered.getParamSid(note(CRecordNotifyServiceRegistered.ID, true), null));
    CRecord dereg = new CRecord(CRecordDeregisterService.ID);
    CRecordDeregisterService.setParamSid(dereg, sid);
    ask(dereg);
    assertEquals(sid, CRecordNotifyServiceDeregistered.getParamSid(note(CRecordNotifyServiceDeregistered.ID, true), null));
    ask(new CRecord(CRecordDeregisterServiceListener.ID));
    // The same request record is sent again with a fresh SID, after the service listener is
    // removed.
    CRecordRegisterService.setParamSid(reg, CIdFactory.create(EIdType.UUID));
    ask(reg);
    assertNull(note(CRecordNotifyServiceRegistered.ID, false));
  }
}
