/*
 * Keeps the message queues of one namespace in a concurrent map keyed by queue id and manages
 * their lifecycle. createAndStartAsyncQueue builds an asynchronous queue with a fresh UUID id,
 * registers it and starts its thread; deleteQueue removes it, dismisses it and announces the
 * removal. Each registration and removal raises a signal when a signal registry is present and
 * notifies subscribed queue listeners through the listener registry under LISTENER_ID. Queues call
 * back into deleteQueue when their namespace is deregistered or they are dismissed, so entries can
 * vanish while other methods iterate.
 */
package de.lannovik.d1.message.queue.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordGetQueueInfo;
import de.lannovik.d1.kernel.CRecordNotifyQueueDeregistered;
import de.lannovik.d1.kernel.CRecordNotifyQueueRegistered;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.IMessageDeliverer;
import de.lannovik.d1.message.IMessageSender;
import de.lannovik.d1.message.ISendBack;
import de.lannovik.d1.message.queue.IMessageQueue;
import de.lannovik.d1.message.queue.IMessageQueueRegistry;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.signal.CWellknownSignalIds;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.target.listener.IListenerRegistry;

import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CMessageQueueRegistry implements IMessageQueueRegistry
{
  // A T T R I B U T E S

  private static final UUID LISTENER_ID = UUID.randomUUID();

  private static final Logger LOG = LoggerFactory.getLogger("d1.message.queue");

  /**
   * The first queue registered, or after its removal some remaining one; null while the registry
   * is empty.
   */
  private IMessageQueue mFirstQueue = null;

  /**
   * Held in an AtomicReference so setSignalRegistry can fill it after construction; while null, no
   * signals are raised.
   */
  private final AtomicReference<ISignalRegistry> mSignalRegistry = new AtomicReference<>();

  private final IId mNID;

  private final IMessageSender mSend;

  private final ISendBack mSendBack;

  private final IMessageDeliverer mCaller;

  private final IListenerRegistry mListenerRegistry;

  /**
   * A ConcurrentHashMap lets queues delete themselves during dismiss and other iterations without
   * a ConcurrentModificationException.
   */
  private final Map<IId, IMessageQueue> mQueues = new ConcurrentHashMap<IId, IMessageQueue>(10);

  // C O N S T R U C T O R

  CMessageQueueRegistry(final ISignalRegistry aSignalRegistry, final IId aNID,
      final IMessageDeliverer aCaller, final IMessageSender aSend, final ISendBack aSendBack,
      final IListenerRegistry aListenerRegistry)
  {
    mSignalRegistry.set(aSignalRegistry);
    mNID = aNID;
    mCaller = aCaller;
    mSend = aSend;
    mSendBack = aSendBack;
    mListenerRegistry = aListenerRegistry;
  }

  // M E T H O D S

  @Override
  public IMessageQueue createAndStartAsyncQueue(final String aDescription, final int aThreadPriority) throws CException
  {
    if ((aDescription == null) || aDescription.isEmpty())
    {
      throw new CException(1000).append("Namespace ").append(mNID)
          .append(": Cannot create queue without name.");
    }

    // Clamped to the thread priority range 1 to 10: a request of 0 becomes 1, a request of 15
    // becomes 10.
    int prio = aThreadPriority;

    // clamp to the valid thread priority range
    if (prio < 1) {
      prio = 1;
    }
    else if (prio > 10) {
      prio = 10;
    }

    // Each queue gets a new UUID-typed id, so several queues may share one description.
    IId queueId = CIdFactory.create(EIdType.UUID);

    final CAsyncMessageQueue q = new CAsyncMessageQueue(this, mNID, queueId, mSignalRegistry.get(), aDescription,
        mCaller, mSend, mSendBack, prio);
    // The queue is registered and announced before its thread starts, so it can already be found
    // by id when dispatch begins.
    register(q);

    q.start();

    LOG.info("    Namespace {}: Create async queue [{}], prio={}.", mNID, aDescription, prio);

    return q;
  }

  @Override
  public void deleteQueue(final IId aQueueId) throws CException
  {
    // An invalid id fails with code 1005, a valid but unknown id with code 108.
    if (!aQueueId.isValid())
    {
      throw new CException(1005).append("Can't find the queue <")
          .append(aQueueId).append("> for deregister it.");
    }

    // Removing before dismiss matters: dismiss re-enters deregisterMe, which then finds no entry
    // for this id and does not call deleteQueue again.
    final IMessageQueue queue = remove(aQueueId);

    if (queue != null)
    {
      queue.dismiss();

      ISignalRegistry sr = mSignalRegistry.get();
      // send a signal to everyone who is interested
      if (sr != null) {
        // The signal payload is the removed queue, whereas register passes the registry itself.
        sr.signal(CWellknownSignalIds.QUEUE_DEREGISTERED, null, queue);
      }

      LOG.info("    Namespace <{}>: Delete queue <{}>.", mNID, aQueueId);

      triggerListener(queue, CRecordNotifyQueueDeregistered.ID);
    }
    else {
      throw new CException(108).append("Can't find the queue <")
          .append(aQueueId).append("> for deregister it.");
    }
  }

  @Override
  public void deregisterQueueListener(ITargetAddress aListenerAddr)
  {
    boolean bRemoved = mListenerRegistry.deregisterListener(LISTENER_ID, aListenerAddr);
    if (bRemoved) {
      LOG.info("Namespace {}: QueueListener removed: {}.", mNID, aListenerAddr);
    }
  }

  @Override
  public void dismiss()
  {
    IId key = null;
    IMessageQueue queue = null;

    // Dismissing a queue makes it delete itself through deleteQueue; the weakly consistent
    // iterator tolerates those removals, and get may return null for a key already removed.
    Iterator<IId> iter = mQueues.keySet().iterator();
    while (iter.hasNext())
    {
      key = iter.next();
      queue = mQueues.get(key);
      if (queue != null) {
        queue.dismiss();
      }
    }
  }

  @Override
  public boolean equals(final Object aObject)
  {
    if (this == aObject)
    {
      return true;
    }
    if (aObject == null)
    {
      return false;
    }
    if (this.getClass() != aObject.getClass())
    {
      return false;
    }
    CMessageQueueRegistry other = (CMessageQueueRegistry) aObject;
    // Registries are equal when their namespace ids are equal, matching hashCode.
    if (!mNID.equals(other.mNID)) {
      return false;
    }
    return true;
  }

  @Override
  public IMessageQueue getFirstQueue()
  {
    return mFirstQueue;
  }

  @Override
  public IId getNamespaceId()
  {
    return mNID;
  }

  @Override
  public IMessageQueue getQueue(final IId aQueueId)
  {
    final IMessageQueue queue = mQueues.get(aQueueId);

    if (queue == null)
    {
      LOG.debug("    Queue {} is unknown.", aQueueId);
    }

    return queue;
  }

  @Override
  public IMessageQueue getQueueEx(final IId aQID) throws CException
  {
    final IMessageQueue queue = mQueues.get(aQID);

    if (queue == null)
    {
      throw new CException(108).append("Queue <" + aQID + "> unknown.");
    }

    return queue;
  }

  @Override
  public IId[] getQueueIdArray()
  {
    final int size = mQueues.size();
    IId[] arr = new IId[size];

    if (size > 0)
    {
      Iterator<IId> iter = mQueues.keySet().iterator();
      int i = 0;
      // The array is sized from a snapshot; the bound on i keeps queues added meanwhile from
      // overflowing it.
      while (iter.hasNext() && (i < arr.length)) {
        arr[i++] = iter.next();
      }
    }

    return arr;
  }

  @Override
  public void getQueueInfo(final IId aQID, final CRecord aRec) throws CException
  {
    final IMessageQueue queue = mQueues.get(aQID);

    if (queue != null) {
      CRecordGetQueueInfo.setParamQid(aRec, aQID);
      CRecordGetQueueInfo.setParamExist(aRec, true);

      // The target count field receives getSize of the queue, the number of messages waiting
      // there.
      boolean isSync = (queue instanceof CSyncMessageQueue);
      CRecordGetQueueInfo.setParamIssync(aRec, isSync);

      int size = queue.getSize();
      CRecordGetQueueInfo.setParamTargetCount(aRec, size);

      String threadName = queue.getThread().getName();
      CRecordGetQueueInfo.setParamThreadname(aRec, threadName);

      int priority = queue.getThread().getPriority();
      CRecordGetQueueInfo.setParamThreadPriority(aRec, priority);
    }
    else {
      // For an unknown id only the exist flag is written, as false.
      CRecordGetQueueInfo.setParamExist(aRec, false);
    }
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = (prime * result) + mNID.hashCode();
    return result;
  }

  private IId register(final IMessageQueue aQueue) throws CException
  {
    if (aQueue == null)
    {
      throw new CException(1000).append("Can't register a null queue.");
    }

    IId key = aQueue.getId();
    // A queue whose id is already present replaces the earlier entry.
    mQueues.put(key, aQueue);

    if (mFirstQueue == null)
    {
      mFirstQueue = aQueue;
    }

    LOG.info("    Queue {} registered.", key);

    ISignalRegistry sr = mSignalRegistry.get();
    // send a signal to everyone who is interested
    if (sr != null) {
      sr.signal(CWellknownSignalIds.QUEUE_REGISTERED, null, this);
    }

    triggerListener(aQueue, CRecordNotifyQueueRegistered.ID);

    return key;
  }

  @Override
  public IId[] registerQueueListener(ITargetAddress aListener)
  {
    // The current queue ids are returned only when the address was newly added, letting a new
    // listener learn the existing queues; a repeated registration returns null.
    boolean bAdded = mListenerRegistry.registerListener(LISTENER_ID, aListener);
    if (bAdded) {
      LOG.info("Namespace {}: QueueListener added: {}.", mNID, aListener);

      IId[] ids = getQueueIdArray();
      return ids;
    }

    return null;
  }

  private IMessageQueue remove(final IId aQueue)
  {
    IMessageQueue mq = mQueues.remove(aQueue);

    // If the removed queue was the first one, whichever queue the map's iterator yields first
    // takes its place, or null if none is left.
    if (mq == mFirstQueue)
    {
      mFirstQueue = null;

      if (mQueues.size() > 0)
      {
        Iterator<IMessageQueue> iterator = mQueues.values().iterator();
        mFirstQueue = iterator.next();
      }
    }

    return mq;
  }

  @Override
  public void setSignalRegistry(final ISignalRegistry aSignalRegistry) throws CException
  {
    // The signal registry can be set only once: an existing one fails with code 2, a null argument
    // with code 1000.
    if (mSignalRegistry.get() != null) {
      throw new CException(2).append("SignalRegistry is already filled.");
    }

    if (aSignalRegistry == null) {
      throw new CException(1000).append("New SignalRegistry is null.");
    }

    mSignalRegistry.set(aSignalRegistry);
  }

  private void triggerListener(final IMessageQueue aQueue, final IId aNotificationID) throws CException
  {
    // build notification message from queue id
    if (mListenerRegistry.getListenerNumber(LISTENER_ID) > 0) {
      // notify about that
      CRecord rec = null;
      // Only the registered and deregistered notification ids produce a record; any other id sends
      // nothing, as does a registry without queue listeners.
      if (CRecordNotifyQueueRegistered.ID.equals(aNotificationID)) {
        rec = new CRecord(aNotificationID);
        CRecordNotifyQueueRegistered.setParamQueueId(rec, aQueue.getId());
      }
      else if (CRecordNotifyQueueDeregistered.ID.equals(aNotificationID)) {
        rec = new CRecord(aNotificationID);
        CRecordNotifyQueueDeregistered.setParamQueueId(rec, aQueue.getId());
      }
      if (rec != null) {
        CMessage msg = new CMessage(rec);
        mListenerRegistry.sendNotification(LISTENER_ID, msg);
      }
    }
  }
}
