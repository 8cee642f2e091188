/*
 * Checks the service requests of the system namespace step by step on four service ids, each stage
 * reading back its effect through a GetServiceInfo request or a notification. The helper ask sends
 * every request from mAsker into mNid and returns the first record of the answer. observers builds
 * on it to read a service's observer list. Both helpers need the two fields, which the test sets
 * before its first request. Observer o and asker mAsker are both plain inbox targets in the system
 * namespace, so each notification can be awaited on the target it reaches.
 */
package de.lannovik.d1.kernel.impl;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordAddObserver;
import de.lannovik.d1.kernel.CRecordAddObservers;
import de.lannovik.d1.kernel.CRecordDeregisterService;
import de.lannovik.d1.kernel.CRecordGetServiceInfo;
import de.lannovik.d1.kernel.CRecordRegisterService;
import de.lannovik.d1.kernel.CRecordRegisterServiceAndObserver;
import de.lannovik.d1.kernel.CRecordRemoveObserver;
import de.lannovik.d1.kernel.CRecordRemoveObservers;
import de.lannovik.d1.kernel.CRecordTriggerRecall;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.services.availability.CRecordDeregisterAvailability;
import de.lannovik.d1.services.availability.CRecordDeregisterAvailabilityListener;
import de.lannovik.d1.services.availability.CRecordIsServiceAvailable;
import de.lannovik.d1.services.availability.CRecordNotifyServiceAvailabilityListenerDeregistered;
import de.lannovik.d1.services.availability.CRecordNotifyServiceAvailable;
import de.lannovik.d1.services.availability.CRecordNotifyServiceNotAvailable;
import de.lannovik.d1.services.availability.CRecordRegisterAvailability;
import de.lannovik.d1.services.availability.CRecordRegisterAvailabilityListener;

import java.io.File;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Services, observers and service availability on request to a running kernel.
 */
class CServiceJobTest
{
  @TempDir
  File mDir;

  /**
   * Shared by the helpers; null until the test sets it.
   */
  private CInboxTarget mAsker;
  private IId mNid;

  private CRecord ask(CRecord aRecord) throws Exception
  {
    // Only the first record is returned and the result code is not checked, so a failed request
    // shows up only in a later assertion.
    return mAsker.ask(mNid, aRecord).getFirstRecord();
  }

  private ITargetAddress[] observers(IId aSid) throws Exception
  {
    CRecord rec = new CRecord(CRecordGetServiceInfo.ID);
    CRecordGetServiceInfo.setParamSid(rec, aSid);
    // With the null fallback, a missing slot makes assertArrayEquals compare null with an array
    // and fail.
    return CRecordGetServiceInfo.getParamObservers(ask(rec), null);
  }

  @Test
  void servicesAndAvailability() throws Exception
  {
    IKernel kernel = new CTestNode(mDir, UUID.randomUUID().toString()).start();
    mNid = kernel.getSystemNamespace().getNID();
    mAsker = new CInboxTarget();
    CInboxTarget o = new CInboxTarget();
    kernel.getSystemNamespace().getTargetRegistry().registerTarget(mAsker);
    kernel.getSystemNamespace().getTargetRegistry().registerTarget(o);
    // assertArrayEquals compares element by element, so none means exactly no observers and onlyO
    // means o alone.
    ITargetAddress[] none = {};
    ITargetAddress[] onlyO = {o.getAddress()};
    IId s1 = CIdFactory.create("JOB-S1");
    IId s2 = CIdFactory.create("JOB-S2");
    IId s3 = CIdFactory.create("JOB-S3");

    CRecord rec = new CRecord(CRecordRegisterService.ID);
    CRecordRegisterService.setParamSid(rec, s1);
    CRecordRegisterService.setParamName(rec, "S_ONE");
    // The answer is ignored; the name read back next is the proof of registration.
    ask(rec);
    rec = new CRecord(CRecordGetServiceInfo.ID);
    CRecordGetServiceInfo.setParamSid(rec, s1);
    assertEquals("S_ONE", CRecordGetServiceInfo.getParamName(ask(rec), null));

    // an observer gets the trigger, and TriggerRecall hands the last trigger again
    rec = new CRecord(CRecordAddObserver.ID);
    CRecordAddObserver.setParamSid(rec, s1);
    CRecordAddObserver.setParamObserver(rec, o.getAddress());
    ask(rec);
    assertArrayEquals(onlyO, observers(s1));
    // A notification whose record id is s1 itself serves as the trigger, and o, now an observer,
    // receives a record with that id.
    mAsker.sendNotification(new CEnvelope(mNid), new CRecord(s1));
    assertNotNull(o.await(s1, false));
    rec = new CRecord(CRecordTriggerRecall.ID);
    CRecordTriggerRecall.setParamSid(rec, s1);
    ask(rec);
    assertNotNull(o.await(s1, false));
    // With AllObserver set to false, the recall goes back to the requester instead, so mAsker, not
    // o, receives s1.
    CRecordTriggerRecall.setParamAllObserver(rec, false);
    ask(rec);
    assertNotNull(mAsker.await(s1, false));
    rec = new CRecord(CRecordRemoveObserver.ID);
    CRecordRemoveObserver.setParamSid(rec, s1);
    CRecordRemoveObserver.setParamObserver(rec, o.getAddress());
    ask(rec);
    // After removal the list is empty, not null, or the comparison with none would fail.
    assertArrayEquals(none, observers(s1));

    rec = new CRecord(CRecordAddObservers.ID);
    // One request adds o to both ids; checking s2 shows that the second element was applied too.
    CRecordAddObservers.setParamSidarray(rec, new IId[] {s1, s2});
    CRecordAddObservers.setParamObserver(rec, o.getAddress());
    ask(rec);
    assertArrayEquals(onlyO, observers(s2));
    rec = new CRecord(CRecordRemoveObservers.ID);
    // The setter here is setParamSids, unlike setParamSidarray for adding.
    CRecordRemoveObservers.setParamSids(rec, new IId[] {s1, s2});
    CRecordRemoveObservers.setParamObserver(rec, o.getAddress());
    ask(rec);
    assertArrayEquals(none, observers(s1));
    assertArrayEquals(none, observers(s2));

    rec = new CRecord(CRecordRegisterServiceAndObserver.ID);
    CRecordRegisterServiceAndObserver.setParamSid(rec, s3);
    CRecordRegisterServiceAndObserver.setParamAddress(rec, o.getAddress());
    // A single request both registers s3 and adds o as its observer.
    ask(rec);
    assertArrayEquals(onlyO, observers(s3));

    rec = new CRecord(CRecordDeregisterService.ID);
    CRecordDeregisterService.setParamSid(rec, s1);
    ask(rec);
    // Deregistration is checked directly on the kernel's service registry rather than by request.
    assertFalse(kernel.getSystemNamespace().getServiceRegistry().existService(s1));

    // availability: the listener hears of a provider coming and going
    IId s4 = CIdFactory.create("JOB-S4");
    // The listener is registered first, so that the provider registration below produces a
    // notification to mAsker.
    rec = new CRecord(CRecordRegisterAvailabilityListener.ID);
    CRecordRegisterAvailabilityListener.setParamServiceIds(rec, new IId[] {s4});
    ask(rec);
    rec = new CRecord(CRecordRegisterAvailability.ID);
    CRecordRegisterAvailability.setParamServiceIds(rec, new IId[] {s4});
    CRecordRegisterAvailability.setParamAddress(rec, o.getAddress());
    ask(rec);
    assertArrayEquals(onlyO, CRecordNotifyServiceAvailable.getParamAddresses(
      mAsker.await(CRecordNotifyServiceAvailable.ID, false).getFirstRecord(), null));
    rec = new CRecord(CRecordIsServiceAvailable.ID);
    CRecordIsServiceAvailable.setParamSid(rec, s4);
    // The direct query names the same single provider as the notification.
    assertArrayEquals(onlyO, CRecordIsServiceAvailable.getParamAddresses(ask(rec), null));
    rec = new CRecord(CRecordDeregisterAvailability.ID);
    CRecordDeregisterAvailability.setParamServiceIds(rec, new IId[] {s4});
    CRecordDeregisterAvailability.setParamAddress(rec, o.getAddress());
    ask(rec);
    // Deregistering o as provider sends mAsker a not-available notification carrying o's address.
    assertEquals(o.getAddress(), CRecordNotifyServiceNotAvailable.getParamAddress(
      mAsker.await(CRecordNotifyServiceNotAvailable.ID, false).getFirstRecord(), null));
    rec = new CRecord(CRecordDeregisterAvailabilityListener.ID);
    CRecordDeregisterAvailabilityListener.setParamServiceIds(rec, new IId[] {s4});
    ask(rec);
    // Removing the listener is also confirmed by a notification to mAsker.
    assertNotNull(mAsker.await(CRecordNotifyServiceAvailabilityListenerDeregistered.ID, false));
    kernel.shutdown();
  }
}
