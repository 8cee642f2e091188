/*
 * Holds one target slot of a namespace: its address built from the target ID and namespace
 * address, the target and queue once registered, and messages that arrived earlier. Monitors are
 * kept in the kernel's listener registry under a random UUID owned by this entry. register and
 * deregister set or clear target and queue together, signal the namespace's signal registry when
 * present, and notify monitors. processPendingMessages does nothing until register has run, then
 * delivers held messages.
 */
package de.lannovik.d1.target.registry.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.CRecordNotifyMonitoredTargetDeregistered;
import de.lannovik.d1.kernel.CRecordNotifyMonitoredTargetRegistered;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.queue.IMessageQueue;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.signal.CWellknownSignalIds;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.target.ITarget;
import de.lannovik.d1.target.listener.IListenerRegistry;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CTargetEntry {
	private static final Logger LOG_PENDING = LoggerFactory.getLogger("d1.target.pending");
	private static final Logger LOG_MONITOR = LoggerFactory.getLogger("d1.target.monitor");
	
	private final ITargetAddress mAddress;
	/**
	 * Random per entry, so monitors of different targets never share a listener type.
	 */
	private final UUID mListenerId = UUID.randomUUID();
	private final INamespace mNamespace;
	private List<CMessage> mPendingMessages = null;
	/**
	 * Lock for mPendingMessages; it is held during delivery, so adding waits until delivery
	 * finishes.
	 */
	private final Integer mPendingMutex = new Integer(0);
	private IMessageQueue mQueue = null;
	private ITarget mTarget = null;

	CTargetEntry(INamespace aNamespace, IId aTID) {
		mNamespace = aNamespace;
		mAddress = CTargetAddressFactory.createFromNamespace(aTID, mNamespace.getAddress());
	}

	/**
	 * Creates the list on first use and marks the envelope blocked, with the current time as
	 * delivery time.
	 */
	void addPendingMessage(CMessage aMessage) {
		synchronized (mPendingMutex) {
			if (mPendingMessages == null) {
				mPendingMessages = new LinkedList<CMessage>();
			}
			mPendingMessages.add(aMessage);
			CEnvelope env = aMessage.getEnvelope();
			env.setBlocked(true);
			env.setTimeDeliver(System.currentTimeMillis());
			if (LOG_PENDING.isDebugEnabled()) {
				LOG_PENDING.debug("Target unknown, set message to pending for some seconds: TID={}, MID={}", mAddress.getTID(), aMessage.getFirstRecord().getId());
			}
		}
	}

	/**
	 * Uses values captured by deregister, because mTarget and mQueue are already null when this
	 * runs.
	 */
	private CMessage createNotifyDeregistered(String aName, String aSimpleName, IId aQueueId) throws CException {
		CRecord rec = new CRecord(CRecordNotifyMonitoredTargetDeregistered.ID);
		CRecordNotifyMonitoredTargetDeregistered.setParamObservable(rec, mAddress);
		CRecordNotifyMonitoredTargetDeregistered.setParamClassName(rec, aName);
		CRecordNotifyMonitoredTargetDeregistered.setParamClassSimpleName(rec, aSimpleName);
		CRecordNotifyMonitoredTargetDeregistered.setParamQid(rec, aQueueId);
		return new CMessage(rec);
	}

	private CMessage createNotifyRegistered(ITargetAddress aObserver) throws CException {
		// Returns null while unregistered; because target and queue are set and cleared together,
		// mQueue is non-null here.
		if (mTarget == null) {
			return null;
		}
		CEnvelope env = new CEnvelope(aObserver);
		CRecord rec = new CRecord(CRecordNotifyMonitoredTargetRegistered.ID);
		CRecordNotifyMonitoredTargetRegistered.setParamObservable(rec, mAddress);
		String name = mTarget.getClass().getName();
		CRecordNotifyMonitoredTargetRegistered.setParamClassName(rec, name);
		String simpleName = mTarget.getClass().getSimpleName();
		CRecordNotifyMonitoredTargetRegistered.setParamClassSimpleName(rec, simpleName);
		IId qid = mQueue.getId();
		CRecordNotifyMonitoredTargetRegistered.setParamQid(rec, qid);
		return new CMessage(env, rec);
	}

	void deregister() throws CException {
		if ((mTarget == null) || (mQueue == null)) {
			return;
		}
		// Read before the fields are cleared, since the notice needs them; a second call returns
		// early and sends nothing.
		String name = mTarget.getClass().getName();
		String simpleName = mTarget.getClass().getSimpleName();
		IId qid = mQueue.getId();
		mTarget = null;
		mQueue = null;
		ISignalRegistry sr = mNamespace.getSignalRegistry();
		if (sr != null) {
			sr.signal(CWellknownSignalIds.TARGET_DEREGISTERED, mAddress, null);
		}
		IListenerRegistry lr = mNamespace.getKernel().getListenerRegistry();
		int size = lr.getListenerNumber(mListenerId);
		if (size > 0) {
			CMessage msg = createNotifyDeregistered(name, simpleName, qid);
			if (msg != null) {
				lr.sendNotification(mListenerId, msg);
			}
		}
	}

	void deregisterMonitor(ITargetAddress aMonitor) {
		IListenerRegistry lr = mNamespace.getKernel().getListenerRegistry();
		if (lr.deregisterListener(mListenerId, aMonitor)) {
			LOG_MONITOR.info("Target Monitor deregistered: Target={}, Monitor={}.", mAddress, aMonitor);
		}
	}

	int getObserverCount() {
		IListenerRegistry lr = mNamespace.getKernel().getListenerRegistry();
		return lr.getListenerNumber(mListenerId);
	}

	IMessageQueue getQueue() {
		return mQueue;
	}

	ITarget getTarget() {
		return mTarget;
	}

	void processPendingMessages() {
		if ((mTarget == null) || (mQueue == null)) {
			return;
		}
		synchronized (mPendingMutex) {
			if (mPendingMessages != null) {
				for (CMessage msg : mPendingMessages) {
					if (LOG_PENDING.isTraceEnabled()) {
						LOG_PENDING.trace("Send pending message {}.", msg);
					}
					try {
						// Messages go straight to the target's handleMessage, not through its
						// queue; an exception is printed and delivery continues with the next
						// message.
						mTarget.handleMessage(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				mPendingMessages.clear();
				mPendingMessages = null;
			}
		}
	}

	void register(ITarget aTarget, IMessageQueue aQueue) throws CException {
		// Ignored when either argument is null or a target is already set; deregister must run
		// before the entry can be reused.
		if ((aTarget == null) || (aQueue == null) || (mTarget != null) || (mQueue != null)) {
			return;
		}	
		mQueue = aQueue;
		mTarget = aTarget;
		signalNotifyRegistered();
		IListenerRegistry lr = mNamespace.getKernel().getListenerRegistry();
		if (lr.getListenerNumber(mListenerId) > 0) {
			// Passes a null observer; the listener registry then sets each monitor as receiver.
			CMessage msg = createNotifyRegistered(null);
			if (msg != null) {
				lr.sendNotification(mListenerId, msg);
			}
		}
	}

	void registerMonitor(ITargetAddress aMonitor) throws CException {
		IListenerRegistry lr = mNamespace.getKernel().getListenerRegistry();
		if (lr.registerListener(mListenerId, aMonitor)) {
			LOG_MONITOR.info("Target Monitor registered: Target={}, Monitor={}.", mAddress, aMonitor);
		}
		// A monitor added after registration gets a registered notice addressed to it right away,
		// whether or not it was newly added.
		if (mTarget != null) {
			sendNotifyRegistered(aMonitor);
		}
	}

	private void sendNotifyRegistered(ITargetAddress aObserver) throws CException {
		ITarget tgt = mNamespace.getNamespaceTarget();
		if (tgt != null) {
			CMessage msg = createNotifyRegistered(aObserver);
			tgt.sendNotification(msg);
		}
	}

	private void signalNotifyRegistered() {
		ISignalRegistry sr = mNamespace.getSignalRegistry();
		if (sr != null) {
			sr.signal(CWellknownSignalIds.TARGET_REGISTERED, mAddress, null);
		}
	}

	@Override
	public String toString() {
		if (mTarget == null) {
			return "Target is null";
		}
		StringBuilder sb = new StringBuilder(100);
		sb.append(mTarget.getClass().getSimpleName());
		sb.append("");
		sb.append(mAddress.toString());
		if (mQueue != null) {
			sb.append(" Queue=");
			sb.append(mQueue.getDescription());
		}
		return sb.toString();
	}
}
