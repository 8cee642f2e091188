package de.lannovik.d1.kernel.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.services.IServiceRegistry;
import de.lannovik.d1.target.impl.CTarget;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test target: keeps every record it receives (requests and answers) with a copy of its envelope
 * and answers every request with result 0. Tests take the records out with await().
 */
public class CInboxTarget extends CTarget
{
  private final List<CMessage> mInbox = new CopyOnWriteArrayList<>();

  public CInboxTarget()
  {
    addMessageHandler(null, (aEnvelope, aRecord) -> {
      mInbox.add(new CMessage(new CEnvelope(aEnvelope), aRecord));
      aEnvelope.setResult(null);
      return true;
    });
  }

  /**
   * A target registered in the namespace of the kernel.
   */
  public CInboxTarget(IKernel aKernel, IId aNID) throws CException
  {
    this();
    aKernel.getNamespaceRegistry().getNamespace(aNID).getTargetRegistry().registerTarget(this);
  }

  /**
   * Sends the record as a request to the service in the namespace, once the service has an
   * observer (the kernel's targets subscribe when their start record arrives), and returns the
   * answer (null if none came).
   */
  public CMessage ask(IId aNID, CRecord aRecord) throws Exception
  {
    IServiceRegistry reg = getKernel().getNamespaceRegistry().getNamespace(aNID).getServiceRegistry();
    for (int i = 0; i < 500 && reg.getObserverCount(aRecord.getId()) == 0; i++)
    {
      Thread.sleep(20);
    }
    sendRequest(new CEnvelope(aNID), aRecord);
    return await(aRecord.getId(), true);
  }

  /**
   * Sends the request and returns its answer (null if none came within 30 s).
   */
  public CMessage call(CEnvelope aEnvelope, CRecord aRecord) throws Exception
  {
    sendRequest(aEnvelope, aRecord);
    return await(aRecord.getId(), true, 30000);
  }

  /**
   * Waits up to 10 s for a record with the id, answer or not as asked, and takes it from the
   * inbox; null if none came.
   */
  public CMessage await(IId aId, boolean aAnswer) throws InterruptedException
  {
    return await(aId, aAnswer, 10000);
  }

  /**
   * As await(aId, aAnswer), waiting up to the milliseconds.
   */
  public CMessage await(IId aId, boolean aAnswer, long aMillis) throws InterruptedException
  {
    for (long end = System.currentTimeMillis() + aMillis; System.currentTimeMillis() < end;)
    {
      for (CMessage msg : mInbox)
      {
        if (msg.getFirstRecord().getId().equals(aId) && msg.getEnvelope().isAnswer() == aAnswer)
        {
          mInbox.remove(msg);
          return msg;
        }
      }
      Thread.sleep(20);
    }
    return null;
  }
}
