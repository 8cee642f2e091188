/*
 * Drives one kernel, started in this JVM, by request records sent from a single inbox target and
 * checks each answer before a later step relies on it. The namespace id confirmed by the first
 * request is where the later requests go. The queue id from the create answer is the only handle
 * used for the list, info and delete steps. The queue is deleted before its namespace, and the
 * test then confirms the namespace is gone through the kernel's registry rather than by request.
 */
package de.lannovik.d1.kernel.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordCreateAsyncQueue;
import de.lannovik.d1.kernel.CRecordCreateNamespace;
import de.lannovik.d1.kernel.CRecordDeleteNamespace;
import de.lannovik.d1.kernel.CRecordDeleteQueue;
import de.lannovik.d1.kernel.CRecordGetQueueInfo;
import de.lannovik.d1.kernel.CRecordGetQueueList;
import de.lannovik.d1.kernel.CRecordGetTargetInfo;
import de.lannovik.d1.kernel.CRecordRegisterTarget;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;

import java.io.File;
import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Namespaces, queues and targets on request to a running kernel: create a namespace, register a
 * target in it, ask for its info, create, list, query and delete a queue, delete the namespace.
 */
class CNamespaceQueueJobTest
{
  @TempDir
  File mDir;

  @Test
  void namespacesAndQueues() throws Exception
  {
    // CTestNode.start runs CKernel.main and returns the kernel read from CKernel's static mKernel
    // field; a random node id keeps runs apart.
    IKernel kernel = new CTestNode(mDir, UUID.randomUUID().toString()).start();
    CInboxTarget p = new CInboxTarget();
    // p is registered in the system namespace before it asks anything.
    kernel.getSystemNamespace().getTargetRegistry().registerTarget(p);
    IId nid = CIdFactory.create("APP2");

    CRecord rec = CRecordCreateNamespace.create();
    CRecordCreateNamespace.setParamWantedNid(rec, nid);
    // The create request goes to SYSTEM because nid does not exist yet; result code 0 is the
    // success case.
    CMessage answer = p.ask(CWellKnownNID.SYSTEM, rec);
    assertEquals(0, answer.getEnvelope().getResultCode());
    // The second argument is the fallback for a missing slot, so a missing slot fails the equality
    // instead of throwing.
    assertEquals(nid, CRecordCreateNamespace.getParamCreatedNid(answer.getFirstRecord(), null));

    CInboxTarget q = new CInboxTarget();
    rec = CRecordRegisterTarget.create();
    CRecordRegisterTarget.setParamTarget(rec, q);
    CRecordRegisterTarget.setParamName(rec, "Q");
    // Asked in nid, so q is registered in the new namespace, which the next check confirms through
    // the NID of q's address.
    answer = p.ask(nid, rec);
    assertEquals(q.getAddress(), CRecordRegisterTarget.getParamAddress(answer.getFirstRecord(), null));
    assertEquals(nid, q.getAddress().getNID());

    rec = CRecordGetTargetInfo.create();
    CRecordGetTargetInfo.setParamTid(rec, q.getAddress().getTID());
    answer = p.ask(nid, rec);
    assertEquals("CInboxTarget", CRecordGetTargetInfo.getParamClassSimpleName(answer.getFirstRecord(), null));

    rec = CRecordCreateAsyncQueue.create();
    CRecordCreateAsyncQueue.setParamDescription(rec, "jobqueue");
    // The qid from the answer is the only handle to the new queue.
    IId qid = CRecordCreateAsyncQueue.getParamQid(p.ask(nid, rec).getFirstRecord(), null);
    IId[] qids = CRecordGetQueueList.getParamQidArray(p.ask(nid, CRecordGetQueueList.create()).getFirstRecord(), null);
    assertTrue(Arrays.asList(qids).contains(qid));
    rec = CRecordGetQueueInfo.create();
    CRecordGetQueueInfo.setParamQid(rec, qid);
    answer = p.ask(nid, rec);
    // Each fallback is the opposite of the expected value, so an answer without the slot fails
    // both checks.
    assertTrue(CRecordGetQueueInfo.getParamExist(answer.getFirstRecord(), false));
    assertFalse(CRecordGetQueueInfo.getParamIssync(answer.getFirstRecord(), true));

    rec = CRecordDeleteQueue.create();
    CRecordDeleteQueue.setParamQid(rec, qid);
    assertEquals(0, p.ask(nid, rec).getEnvelope().getResultCode());
    qids = CRecordGetQueueList.getParamQidArray(p.ask(nid, CRecordGetQueueList.create()).getFirstRecord(), null);
    // A fresh list is fetched after the delete; the array from before would still hold qid.
    assertFalse(Arrays.asList(qids).contains(qid));

    rec = CRecordDeleteNamespace.create();
    CRecordDeleteNamespace.setParamNid(rec, nid);
    // Deleting the namespace goes back to SYSTEM, just as creating it did.
    assertEquals(0, p.ask(CWellKnownNID.SYSTEM, rec).getEnvelope().getResultCode());
    assertNull(kernel.getNamespaceRegistry().getNamespace(nid));
    kernel.shutdown();
  }
}
