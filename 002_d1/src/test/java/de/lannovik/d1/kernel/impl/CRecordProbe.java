package de.lannovik.d1.kernel.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.target.impl.CTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Test target: keeps every message it gets; await() takes out the first one with the record id.
 */
public class CRecordProbe extends CTarget
{
  private final List<CMessage> mIn = new ArrayList<>();

  @Override
  public void handleMessage(CMessage aMsg)
  {
    synchronized (mIn)
    {
      mIn.add(aMsg);
      mIn.notifyAll();
    }
  }

  /**
   * The first message whose first record has the id; null if none comes within the time.
   */
  public CMessage await(IId aId, long aMillis) throws InterruptedException
  {
    long end = System.currentTimeMillis() + aMillis;
    synchronized (mIn)
    {
      for (long left = aMillis; left > 0; left = end - System.currentTimeMillis())
      {
        for (CMessage msg : mIn)
        {
          if (aId.equals(msg.getFirstRecord().getId()))
          {
            mIn.remove(msg);
            return msg;
          }
        }
        mIn.wait(left);
      }
    }
    return null;
  }
}
