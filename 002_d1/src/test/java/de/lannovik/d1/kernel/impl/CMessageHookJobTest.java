/*
 * Registers a message logger whose receiver filter names a newly created namespace. Through a
 * CInboxTarget probe in SYSTEM it checks that messages into that namespace are reported by hook
 * notifications with the causes RECEIVE and SERVICE_NO_OBSERVER until the logger is deregistered.
 * The helper hooked reads hook notifications from the probe's inbox and passes over those about
 * other record ids.
 */
package de.lannovik.d1.kernel.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordDeregisterMessageLogger;
import de.lannovik.d1.kernel.CRecordNotifyMessageHooked;
import de.lannovik.d1.kernel.CRecordRegisterMessageLogger;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.impl.CTarget;

import java.io.File;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A message logger with a namespace filter, as the sequence monitor registers it, on a running
 * kernel.
 */
class CMessageHookJobTest
{
  @TempDir
  File mDir;

  /** The next hook notification about a message with the record id (others, such as StartTarget, are skipped). */
  private static CRecord hooked(CInboxTarget aProbe, IId aId, long aMillis) throws Exception
  {
    // Each pass waits up to aMillis for the next notification, so the total wait can exceed
    // aMillis while other notifications keep coming; a timed-out wait ends the loop with null.
    for (CMessage note; (note = aProbe.await(CRecordNotifyMessageHooked.ID, false, aMillis)) != null;)
    {
      // The hooked message travels inside the notification, and its first record's id is compared
      // with the wanted id.
      if (aId.equals(CRecordNotifyMessageHooked.getParamMessage(note.getFirstRecord(), null).getFirstRecord().getId()))
      {
        return note.getFirstRecord();
      }
    }
    return null;
  }

  @Test
  void hookedUntilDeregistered() throws Exception
  {
    IKernel kernel = new CTestNode(mDir, UUID.randomUUID().toString()).start();
    try
    {
      CInboxTarget probe = new CInboxTarget();
      kernel.getSystemNamespace().getTargetRegistry().registerTarget(probe);
      // The namespace is created with null as argument, and the returned NID is used to look it
      // up.
      INamespace ns = kernel.getNamespaceRegistry().getNamespace(
        kernel.getNamespaceRegistry().createAndRegisterNamespace(null));
      CTarget other = new CTarget();
      ns.getTargetRegistry().registerTarget(other);

      CRecord reg = CRecordRegisterMessageLogger.create();
      CRecordRegisterMessageLogger.setParamObserver(reg, probe.getAddress());
      // The filter holds one address made from the new namespace's address, so messages to targets
      // in that namespace, such as other, are hooked.
      CRecordRegisterMessageLogger.setParamReceiverFilter(reg,
        new ITargetAddress[] {CTargetAddressFactory.createFromNamespace(null, ns.getAddress())});
      probe.sendRequest(new CEnvelope(CWellKnownNID.SYSTEM), reg);
      // Result 0 must come back before anything is sent, so the logger is in place for the first
      // message.
      assertEquals(0, probe.await(reg.getId(), true, 10000).getEnvelope().getResultCode());

      // A random UUID as record id lets hooked tell these messages apart from any others.
      IId id = CIdFactory.create(EIdType.UUID);
      probe.sendNotification(new CEnvelope(other.getAddress()), new CRecord(id));
      CRecord hooked = hooked(probe, id, 10000);
      assertEquals("RECEIVE", CRecordNotifyMessageHooked.getParamCause(hooked, null));
      CMessage msg = CRecordNotifyMessageHooked.getParamMessage(hooked, null);
      // The hooked message keeps its sender, the probe.
      assertEquals(probe.getAddress(), msg.getEnvelope().getSender());
      // The service is registered in the namespace without an observer, so a notification to the
      // namespace's NID is hooked with cause SERVICE_NO_OBSERVER; this time other sends it.
      ns.getServiceRegistry().registerService(id, "NoObserver");
      other.sendNotification(new CEnvelope(ns.getNID()), new CRecord(id));
      hooked = hooked(probe, id, 10000);
      assertEquals("SERVICE_NO_OBSERVER", CRecordNotifyMessageHooked.getParamCause(hooked, null));

      CRecord dereg = new CRecord(CRecordDeregisterMessageLogger.ID);
      CRecordDeregisterMessageLogger.setParamObserver(dereg, probe.getAddress());
      probe.sendRequest(new CEnvelope(CWellKnownNID.SYSTEM), dereg);
      assertEquals(0, probe.await(dereg.getId(), true, 10000).getEnvelope().getResultCode());
      probe.sendNotification(new CEnvelope(other.getAddress()), new CRecord(id));
      // One second is enough here: no matching notification is expected once the logger is
      // deregistered.
      assertNull(hooked(probe, id, 1000));
    }
    finally
    {
      // Shutting down in finally stops the kernel even when an assertion fails.
      kernel.shutdown();
    }
  }
}
