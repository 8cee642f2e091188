/*
 * Runs each offered message at once on the calling thread, with no queuing, then passes it to the
 * send-back path. The constructor hands everything except the exception flag to the abstract base
 * queue. That flag decides whether a dispatch failure reaches the caller or is recorded in the
 * message envelope. With no worker thread, start does nothing and dismiss only deregisters.
 */
package de.lannovik.d1.message.queue.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.IMessageDeliverer;
import de.lannovik.d1.message.IMessageSender;
import de.lannovik.d1.message.ISendBack;
import de.lannovik.d1.signal.ISignalRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CSyncMessageQueue extends CAbstractMessageQueue {
    private static final Logger LOG = LoggerFactory.getLogger("d1.message.queue");

    /**
     * When true, a dispatch exception is rethrown wrapped in RuntimeException, and sendBack is
     * then never reached for that message.
     */
    private final boolean mForwardExceptions;

    public CSyncMessageQueue(final CMessageQueueRegistry aRegistry,
            final IId aNID,
            final IId aId,
            final ISignalRegistry aSignalRegistry,
            final String aDesc,
            final IMessageDeliverer aCaller,
            final IMessageSender aSend,
            final ISendBack aSendBack,
            final boolean aForwardExceptions) {
        super(aRegistry, aSignalRegistry, aSend, aSendBack, aId, aDesc, aCaller, aNID);
        mForwardExceptions = aForwardExceptions;
    }

    @Override
    public void dismiss() {
        deregisterMe();
    }

    @Override
    public Thread getThread() {
        // No worker thread exists, so whichever thread calls offer is the dispatching thread.
        return Thread.currentThread();
    }

    @Override
    protected void notifyTargetRemoved(final ITargetAddress aTarget) {
    }

    /**
     * Synchronized on the queue instance, so concurrent offers to one queue run one at a time.
     */
    @Override
    public synchronized void offer(final CMessage aMsg) {
        try {
            call(aMsg);
        } catch (final Exception e) {
            if (mForwardExceptions) {
                throw new RuntimeException(e);
            }
            LOG.error("Exception on dispatch message {}: {}", aMsg, e);
            // Result code 3 and the exception text are stored, so the sendBack below still returns
            // the failed message.
            aMsg.getEnvelope().setResult(3, e.getMessage());
        }
        try {
            sendBack(aMsg);
        } catch (final Exception e) {
            LOG.error("Exception on sending back message {}: {}", aMsg, e);
        }
    }

    @Override
    public void start() {
    }
}
