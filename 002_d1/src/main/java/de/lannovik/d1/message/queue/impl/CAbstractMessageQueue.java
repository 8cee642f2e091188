/*
 * Base for message queues that runs one message through the configured deliverer and then routes
 * it onward. dispatchInternal stamps the delivery time, calls the deliverer and hands the message
 * to sendBack, turning any exception into an error result that is sent back instead. The
 * constructor subscribes the queue to namespace and target deregistration signals. On a removed
 * target of its own namespace, incomingSignal calls the subclass hook notifyTargetRemoved; on
 * removal of its own namespace, it calls deregisterMe, which unsubscribes and deletes the queue
 * from the registry. Queues hash by their queue id.
 */
package de.lannovik.d1.message.queue.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.constants.CConstants;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.IMessageDeliverer;
import de.lannovik.d1.message.IMessageSender;
import de.lannovik.d1.message.ISendBack;
import de.lannovik.d1.message.queue.IMessageQueue;
import de.lannovik.d1.message.queue.IMessageQueueRegistry;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.signal.CWellknownSignalIds;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CAbstractMessageQueue implements IMessageQueue, ISignalListener
{
  // A T T R I B U T E S

  private static final Logger LOG = LoggerFactory.getLogger("d1.message.queue");

  private final IId mID;

  private final CMessageQueueRegistry mRegistry;

  private final ISignalRegistry mSignalRegistry;

  private final IId mNID;

  private final ISendBack mSendBack;

  private final IMessageSender mSend;

  private final IMessageDeliverer mCaller;

  private final String mDescription;

  // C O N S T R U C T O R

  public CAbstractMessageQueue(final CMessageQueueRegistry aRegistry,
      final ISignalRegistry aSignalRegistry, final IMessageSender aSend,
      final ISendBack aSendBack, final IId aQID, final String aDescription, IMessageDeliverer aCaller,
      IId aNID)
  {
    mRegistry = aRegistry;
    mSignalRegistry = aSignalRegistry;
    mSend = aSend;
    mSendBack = aSendBack;
    mID = aQID;
    mDescription = aDescription;
    mCaller = aCaller;
    mNID = aNID;

    // Both subscriptions stay active until deregisterMe removes them, so the signal registry
    // passed in must not be null.
    mSignalRegistry.add(CWellknownSignalIds.NAMESPACE_DEREGISTERED, this, false);
    mSignalRegistry.add(CWellknownSignalIds.TARGET_DEREGISTERED, this, true);
  }

  // M E T H O D S

  void call(final CMessage aMessage) throws Exception
  {
    // With no deliverer the message is not delivered, yet dispatchInternal still sends it back.
    if (mCaller != null) {
      mCaller.deliverMessage(aMessage);
    }
  }

  protected void deregisterMe()
  {
    mSignalRegistry.remove(CWellknownSignalIds.NAMESPACE_DEREGISTERED, this);
    mSignalRegistry.remove(CWellknownSignalIds.TARGET_DEREGISTERED, this);

    if (mRegistry != null) {
      try {
        // Wenn Queue inzwischen nicht schon gelöscht ist, dann lösche sie.
        if (mRegistry.getQueue(mID) == this)
        {
          // deleteQueue removes the entry and then calls dismiss, which re-enters deregisterMe; by
          // then getQueue returns null for this id, so the second pass only unsubscribes and
          // stops.
          mRegistry.deleteQueue(getId());
        }
      }
      catch (final Exception ex) {
        final int size = getSize();
        final String text = ex.getMessage();

        LOG.error("Exception deregister queue: [Queue={}][QueueSize={}][Text={}] {}", mID, size, text, ex);
      }
    }
  }

  protected void dispatchInternal(final CMessage aMessage)
  {
    CEnvelope env = aMessage.getEnvelope();
    try {
      final long tick = System.currentTimeMillis();

      // Answers and requests get separate delivery timestamps on the envelope, so a message seen
      // first as request and later as answer keeps both.
      if (env.isAnswer()) {
        env.setTimeDeliverAnswer(tick);
      }
      else {
        env.setTimeDeliver(tick);
      }

      call(aMessage);

      // senden answer nach Ausführung
      sendBack(aMessage);
    }
    catch (final CException e) {
      // A CException carries its own result code and text into the error reply; any other
      // exception is reported with code 3 and its message.
      CResult err = e.getError();
      LOG.error("Uncaught exception in Queue: ", e);
      sendBackBecauseOfError(aMessage, err.getCode(), err.getText());
    }
    catch (final Exception ex) {
      LOG.error("Uncaught exception in Queue: ", ex);

      sendBackBecauseOfError(aMessage, 3, ex.getMessage());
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
    if (getClass() != aObject.getClass())
    {
      return false;
    }
    CAbstractMessageQueue other = (CAbstractMessageQueue) aObject;
    if (mID != other.mID) {
      return false;
    }
    return true;
  }

  @Override
  public String getDescription()
  {
    return mDescription;
  }

  @Override
  public IId getId()
  {
    return mID;
  }

  protected IMessageQueueRegistry getRegistry()
  {
    return mRegistry;
  }

  @Override
  public int getSize() {
    // Base size is 0; subclasses that buffer messages override it.
    return 0;
  }

  @Override
  public int hashCode() {
    // Built from the queue id alone, the same field equals compares.
    return CConstants.HASH_PRIM + mID.hashCode();
  }

  @Override
  public void incomingSignal(ISignal aSignal)
  {
    UUID sid = aSignal.getID();
    if (CWellknownSignalIds.TARGET_DEREGISTERED.equals(sid))
    {
      // For target deregistration the signal key is the removed target address; its namespace id
      // must match this queue's, so queues of other namespaces ignore the signal.
      ITargetAddress ta = (ITargetAddress) aSignal.getKey();

      // only deliver if signal is from this namespace
      if ((mNID != null) && mNID.equals(ta.getNID()))
      {
        notifyTargetRemoved(ta);
      }
    }
    else if (CWellknownSignalIds.NAMESPACE_DEREGISTERED.equals(sid))
    {
      // For namespace deregistration the key is the namespace id; only a match with this queue's
      // namespace dismantles the queue.
      IId nid = (IId) aSignal.getKey();
      if ((nid != null) && nid.equals(mNID))
      {
        deregisterMe();
      }
    }
  }

  /**
   * Receives the removed target so the subclass can deal with messages still waiting for it.
   */
  protected abstract void notifyTargetRemoved(ITargetAddress aDeletedTarget);

  /**
   * When the current message is a forwarded message, then don't send it to the original source, send it to the sender.
   *
   * When the current message isn't a forwarded message, then send the message to its origin.
   *
   * @param aMessage
   * @throws Exception
   */
  protected void sendBack(final CMessage aMessage) throws Exception
  {
    // When forwarding is requested the message goes out through the sender, otherwise back through
    // the send-back channel; if the chosen channel is null the message is dropped without error.
    if (aMessage.getEnvelope().shallForward()) {
      if (mSend != null) {
        aMessage.getEnvelope().forwardMessage(null);
        mSend.send(aMessage);
      }
    }
    else {
      if (mSendBack != null) {
        mSendBack.sendBack(aMessage);
      }
    }
  }

  private void sendBackBecauseOfError(CMessage aMessage, int aResultCode, String aText)
  {
    CEnvelope env = aMessage.getEnvelope();
    // Unblocking the envelope and setting the error result come before sendBack so the reply
    // carries the failure; an exception while sending back is only logged, so dispatchInternal
    // does not throw.
    env.setBlocked(false);
    try {
      env.setResult(new CResult(aResultCode, aText));
      sendBack(aMessage);
    }
    catch (Exception exe) {
      LOG.error("Exception on sendBack, Msg={}", aMessage, exe);
    }
  }
}
