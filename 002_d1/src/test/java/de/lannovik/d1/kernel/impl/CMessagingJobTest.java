package de.lannovik.d1.kernel.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordPing;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Messaging between targets of a running kernel: by TID within and across namespaces, an answer
 * sent back later, to a service, to a missing service (110), and the kernel's PING target.
 */
class CMessagingJobTest
{
  @TempDir
  File mDir;

  @Test
  void messaging() throws Exception
  {
    IKernel kernel = new CTestNode(mDir, UUID.randomUUID().toString()).start();
    IId nid = CIdFactory.create("APP1");
    kernel.getNamespaceRegistry().createAndRegisterNamespace(nid);
    INamespace app = kernel.getNamespaceRegistry().getNamespace(nid);
    CInboxTarget a = new CInboxTarget();
    CInboxTarget b = new CInboxTarget();
    CInboxTarget c = new CInboxTarget();
    IId later = CIdFactory.create("JOB-LATER");
    CompletableFuture<CMessage> held = new CompletableFuture<>();
    b.addMessageHandler(later, (aEnv, aRec) -> {
      aEnv.setBlocked(true);
      return held.complete(new CMessage(aEnv, aRec));
    });
    app.getTargetRegistry().registerTarget(a);
    app.getTargetRegistry().registerTarget(b);
    kernel.getSystemNamespace().getTargetRegistry().registerTarget(c);
    IId mid = CIdFactory.create("JOB-X");

    // notification and request by TID in one namespace, the request answered
    CRecord rec = new CRecord(mid);
    CRecordPing.setParamLoop(rec, 7);
    a.sendNotification(new CEnvelope(b.getAddress()), rec);
    assertEquals(7, CRecordPing.getParamLoop(b.await(mid, false).getFirstRecord(), 0));
    a.sendRequest(new CEnvelope(b.getAddress()), new CRecord(mid));
    assertNotNull(b.await(mid, false));
    assertEquals(0, a.await(mid, true).getEnvelope().getResultCode());

    // a request held by its handler and answered later with sendBack
    a.sendRequest(new CEnvelope(b.getAddress()), new CRecord(later));
    CMessage msg = held.get(10, TimeUnit.SECONDS);
    msg.getEnvelope().setBlocked(false);
    b.sendBack(msg);
    assertNotNull(a.await(later, true));

    // across namespaces by TID, and to a service (no TID) observed by c in SYSTEM
    a.sendRequest(new CEnvelope(c.getAddress()), new CRecord(mid));
    assertNotNull(c.await(mid, false));
    assertNotNull(a.await(mid, true));
    kernel.getSystemNamespace().getServiceRegistry().addObserver(mid, c.getAddress());
    a.sendNotification(new CEnvelope(CWellKnownNID.SYSTEM), new CRecord(mid));
    assertTrue(c.await(mid, false).getEnvelope().isServiceMessage());

    // no such service: the request comes back with 110
    a.sendRequest(new CEnvelope(nid), new CRecord(CIdFactory.create("JOB-NONE")));
    assertEquals(110, a.await(CIdFactory.create("JOB-NONE"), true).getEnvelope().getResultCode());

    // PING in SYSTEM answers
    a.ping(kernel.completeAddress(new CEnvelope(CWellKnownTID.PING, CWellKnownNID.SYSTEM, null).getReceiver()));
    CMessage pong = a.await(CRecordPing.ID, true);
    assertEquals(1, CRecordPing.getParamLoopMirror(pong.getFirstRecord(), 0));
    kernel.shutdown();
  }
}
