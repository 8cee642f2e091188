package de.lannovik.d1.kernel.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.impl.CTarget;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Test target: keeps a copy of every record it receives (requests and answers) with its envelope
 * and answers every request with result 0.
 */
public class CInboxTarget extends CTarget
{
  private final List<CMessage> mInbox = new CopyOnWriteArrayList<>();

  public CInboxTarget()
  {
    addMessageHandler(null, (aEnvelope, aRecord) -> {
      mInbox.add(new CMessage(new CEnvelope(aEnvelope), new CRecord(aRecord)));
      aEnvelope.setResult(null);
      return true;
    });
  }

  /**
   * Sends the record as a request to the service in the namespace and returns the answer (null if
   * none came).
   */
  public CMessage ask(IId aNID, CRecord aRecord) throws Exception
  {
    sendRequest(new CEnvelope(aNID), aRecord);
    return await(aRecord.getId(), true);
  }

  /**
   * Waits up to 10 s for a record with the id, answer or not as asked, and takes it from the
   * inbox; null if none came.
   */
  public CMessage await(IId aId, boolean aAnswer) throws InterruptedException
  {
    for (int i = 0; i < 500; i++)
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
