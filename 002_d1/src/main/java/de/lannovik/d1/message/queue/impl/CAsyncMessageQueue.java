/*
 * Asynchronous queue that buffers offered messages in a LinkedBlockingQueue and delivers them one
 * at a time on its own thread. start creates that thread, named from description and queue id; run
 * takes each message, updates size statistics in checkQueueSize and hands it to dispatchInternal
 * of the base class. dismiss deregisters the queue and interrupts the thread, which ends run. When
 * a target of its namespace is deregistered, messages still waiting for that target are removed
 * from the buffer and those that are not answers are sent back.
 */
package de.lannovik.d1.message.queue.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.IMessageDeliverer;
import de.lannovik.d1.message.IMessageSender;
import de.lannovik.d1.message.ISendBack;
import de.lannovik.d1.message.queue.IMessageQueue;
import de.lannovik.d1.signal.ISignalRegistry;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CAsyncMessageQueue extends CAbstractMessageQueue implements Runnable, IMessageQueue
{
  // A T T R I B U T E S
  private static final Logger LOG = LoggerFactory.getLogger("d1.message.queue");

  /**
   * Above this many waiting messages, checkQueueSize warns and counts each dequeue in
   * mMessageCounter.
   */
  private static final int MAX_QUEUE_SIZE = 1000;

  /**
   * After a size warning the next 100 over-limit checks stay silent, so one warning is logged per
   * 101 over-limit dequeues.
   */
  private static final int SPEAK = 100;

  /**
   * With 0 the high-water speaker never counts down, so every new high-water mark is logged at
   * debug level.
   */
  private static final int HWSPEAK = 0;

  /**
   * Number of consecutive dequeues that found more than MAX_QUEUE_SIZE messages still waiting; the
   * first dequeue at or below the limit resets it to 0.
   */
  private int mMessageCounter = 0;

  private int mMessageCounterSpeaker = 0;

  private int mHighWater = 0;

  private int mHighWaterSpeaker = 0;

  private final BlockingQueue<CMessage> mMessageQueue = new LinkedBlockingQueue<CMessage>();

  /**
   * Set by start and cleared when run exits; while true, start does not launch another thread.
   */
  private boolean mRunning = false;

  private Thread mThread = null;

  private final int mThreadPriority;

  // C O N S T R U C T O R

  /**
   * Creates MessageQueue with a name.
   *
   * @param aRegistry
   * @param aNID
   * @param aQID
   * @param aSignalRegistry
   * @param aDescription
   * @param aCaller
   * @param aSend
   * @param aSendBack
   * @param aThreadPriority specifies the priority of the new thread. Valid range is 1..10
   * 
   */
  CAsyncMessageQueue(final CMessageQueueRegistry aRegistry, final IId aNID, final IId aQID,
      final ISignalRegistry aSignalRegistry, final String aDescription, IMessageDeliverer aCaller,
      final IMessageSender aSend, final ISendBack aSendBack, final int aThreadPriority)
  {
    super(aRegistry, aSignalRegistry, aSend, aSendBack, aQID, aDescription, aCaller, aNID);

    mThreadPriority = aThreadPriority;
  }

  // M E T H O D S

  private void checkQueueSize() {
    // Measured after take, so the message about to be dispatched is not counted: 1001 left waiting
    // takes the over-limit branch, 1000 resets the counter.
    final int size = mMessageQueue.size();

    if (size > mHighWater)
    {
      mHighWater = size;

      if (mHighWaterSpeaker <= 0)
      {
        mHighWaterSpeaker = HWSPEAK;
        LOG.debug("QueueSize={}", size);
      }
      else {
        mHighWaterSpeaker--;
      }
    }

    if (size > MAX_QUEUE_SIZE)
    {
      if (mMessageCounterSpeaker <= 0)
      {
        LOG.warn("Queue={}, QueueSize={}", getId(), size);
        mMessageCounterSpeaker = SPEAK;
      }
      else {
        mMessageCounterSpeaker--;
      }

      mMessageCounter++;
    }
    else {
      mMessageCounter = 0;
    }
  }

  @Override
  public void dismiss()
  {
    deregisterMe();
    // The interrupt makes take in run throw InterruptedException, which is the only exit from its
    // loop.
    mThread.interrupt();
  }

  @Override
  public boolean equals(Object obj) {
    return super.equals(obj);
  }

  public int getMessageCounter()
  {
    return mMessageCounter;
  }

  @Override
  public int getSize()
  {
    return mMessageQueue.size();
  }

  @Override
  public Thread getThread()
  {
    return mThread;
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }

  @Override
  public void notifyTargetRemoved(final ITargetAddress aTarget)
  {
    IId tid = aTarget.getTID();

    Iterator<CMessage> iter = mMessageQueue.iterator();
    while (iter.hasNext()) {
      CMessage msg = iter.next();
      CEnvelope env = msg.getEnvelope();
      ITargetAddress r = env.getReceiver();

      // Waiting answers for the removed target are only dropped; requests are sent back so their
      // senders get a reply.
      if (r.getTID().equals(tid)) {
        iter.remove();
        if (env.isAnswer() == false) {
          try {
            sendBack(msg);
          }
          catch (Exception ex) {
            LOG.error("Error on sending back message: {}", msg);
          }
        }
      }
    }
  }

  @Override
  public void offer(CMessage aMessage)
  {
    if (!mMessageQueue.add(aMessage)) {
      LOG.error("Could not add message to queue.");
    }
  }

  @Override
  public void run()
  {
    boolean stop = false;
    for ( ; ; ) {
      try {
        // take blocks until a message arrives; every Throwable other than InterruptedException is
        // logged and the loop goes on with the next message.
        CMessage m = mMessageQueue.take();
        if (m != null) {
          checkQueueSize();
          dispatchInternal(m);
        }
      }
      catch (final InterruptedException th) {
        stop = true;
      }
      catch (final Throwable th) {
        LOG.error("Exception in AsyncMessageQueue.", th);
      }

      if (stop) {
        break;
      }

    }

    mRunning = false;
  }

  @Override
  public void start()
  {
    if (mRunning == false) {
      mRunning = true;

      // For description Main the thread is named Queue_Main_QID_ followed by the id's value
      // string.
      StringBuilder sb = new StringBuilder(120);
      sb.append("Queue_");
      sb.append(getDescription());

      sb.append("_QID_");
      sb.append(getId().valueToString());

      mThread = new Thread(this, sb.toString());
      mThread.start();

      // The registry has already clamped this priority to the range 1 to 10.
      mThread.setPriority(mThreadPriority);
    }
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder(70);
    sb.append("Queue ");
    sb.append(getId());
    sb.append(" [priority=");
    sb.append(mThreadPriority);
    sb.append("][queue=");
    sb.append(mMessageQueue.size());
    sb.append("][Running=");
    sb.append(mRunning);
    sb.append("]");
    return sb.toString();
  }
}
