/*
 * Holds one service's id, name and a copy of the last message that triggered it, and passes
 * triggers on to observers kept in the kernel's listener registry under a random listener id owned
 * by this entry. Observers added or removed through addObserver, removeObserver and
 * removeAllObserver are reported as signals through the shared cookie, which also supplies the
 * namespace, kernel and dispatcher. triggerObserver stores the trigger before sending it, so it
 * can later be replayed to a single new observer or to all observers. Equality and hash code
 * depend only on the service id.
 */
package de.lannovik.d1.services.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.kernel.CRecordGetServiceInfo;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.hook.EMessageHookCause;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.signal.CWellknownSignalIds;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.target.listener.IListenerRegistry;
import de.lannovik.d1.util.CUtilString;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CServiceEntry {

	private static final Logger LOG = LoggerFactory.getLogger("d1.service.entry");

	private static final Logger LOG_TRIGGER = LoggerFactory.getLogger("d1.service.trigger");

	private static final IId OBSERVER_SENDER_TARGET_ID = CWellKnownTID.SYSTEM;

	private final CCookie mCookie;

	private final IId mSID;

	/**
	 * Key under which this entry's observers are grouped in the listener registry; a fresh random
	 * value per entry keeps each entry's observer set apart from the others.
	 */
	private final UUID mListenerId;

	private String mName;

	/**
	 * Copy of the last trigger's envelope; null until the first trigger, and the recall methods
	 * treat null as nothing to replay.
	 */
	private CEnvelope mLastTriggerEnvelope;

	private CRecord mLastTriggerRecord;

	CServiceEntry(final CCookie aCookie, final IId aSID, final String aName) {
		mListenerId = UUID.randomUUID();

		mLastTriggerEnvelope = null;
		mLastTriggerRecord = null;

		mCookie = aCookie;
		mSID = aSID;
		mName = aName;

		// Sent after all fields are assigned, because this entry itself is passed as the signal
		// data.
		mCookie.signal(CWellknownSignalIds.SERVICE_REGISTERED, null, this);
	}

	// ####################################### OBSERVERS

	void addObserver(final ITargetAddress aObserver, final boolean aRecallTrigger) throws CException {
		final IListenerRegistry lr = mCookie.getNamespace().getKernel().getListenerRegistry();

		// A false result means the observer was already registered under this key; the exception
		// leaves the method before any signal or replay happens.
		if (!lr.registerListener(mListenerId, aObserver)) {
			throw new CException(12).append("Observer already registered.");
		}

		// The service id stands in for an empty name, but only in the log line.
		String name = mName;

		if (CUtilString.isEmpty(name)) {
			name = mSID.toString();
		}

		LOG.debug("    Observer added {} to service {} in namespace {}.", aObserver.toString(), name, mCookie
				.getNamespace().getNID().toString());

		// send service observer added signal
		mCookie.signal(CWellknownSignalIds.SERVICE_OBSERVER_REGISTERED, mSID, aObserver);

		// emit observer event if requested

		if ((mLastTriggerEnvelope != null) && aRecallTrigger) {
			// The replay goes straight to the new observer through the dispatcher, so existing
			// observers do not receive it again.
			final CMessage evSend = createMessage(mLastTriggerEnvelope, mLastTriggerRecord, aObserver);
			mCookie.getDispatcher().send(evSend);
		}
	}

	/**
	 * Works on copies so the stored trigger is not changed by addressing. A sender whose target id
	 * is not valid is given the SYSTEM target id, and the record id is set to the service id.
	 * triggerObserver passes null as the observer.
	 */
	private CMessage createMessage(final CEnvelope aEnvelope, final CRecord aRecord, final ITargetAddress aObserver)
			throws CException {
		// create event structure representing the trigger
		final CEnvelope env = new CEnvelope(aEnvelope);
		final CRecord rec = new CRecord(aRecord);

		final ITargetAddress sender = env.getSender();
		// sender without valid target id: use the well-known observer sender target id
		if (!sender.getTID().isValid()) {
			env.setSenderTID(OBSERVER_SENDER_TARGET_ID);
		}

		env.setReceiver(aObserver);

		rec.setId(mSID);

		final CMessage msg = new CMessage(env, rec);
		return msg;
	}

	/**
	 * Only the service id is compared, so entries with different names or triggers are equal; this
	 * matches hashCode.
	 */
	@Override
	public boolean equals(final Object aOther) {
		if (aOther == null) {
			return false;
		} else if (aOther instanceof CServiceEntry) {
			final CServiceEntry other = (CServiceEntry) aOther;

			if (!mSID.equals(other.mSID)) {
				return false;
			}
		} else {
			return false;
		}

		return true;
	}

	IId getID() {
		return mSID;
	}

	/**
	 * Builds a new message from the stored parts each time; both parts are null before the first
	 * trigger.
	 */
	CMessage getLastTrigger() {
		return new CMessage(mLastTriggerEnvelope, mLastTriggerRecord);
	}

	String getName() {
		return mName;
	}

	int getObserverCount() {
		final IListenerRegistry lr = mCookie.getNamespace().getKernel().getListenerRegistry();

		return lr.getListenerNumber(mListenerId);
	}

	/**
	 * Set service info to a record.
	 * 
	 * @param aRecord - the record to fill with data
	 * @throws CException
	 */
	void getServiceInfo(final CRecord aRecord) throws CException {
		final IListenerRegistry lr = mCookie.getNamespace().getKernel().getListenerRegistry();

		final ITargetAddress[] observers = lr.getListeners(mListenerId);

		aRecord.setValue(CRecordGetServiceInfo.SLOT_SID, CCommonSlotType.ID, mSID);
		aRecord.setValue(CRecordGetServiceInfo.SLOT_EXIST, CCommonSlotType.BOOLEAN, true);
		// Filled even when nothing has been stored yet, in which case the message is built from
		// null parts.
		aRecord.setValue(CRecordGetServiceInfo.SLOT_LAST_TRIGGER, CCommonSlotType.MESSAGE, getLastTrigger());
		aRecord.setValue(CRecordGetServiceInfo.SLOT_NAME, CCommonSlotType.STRING, mName);
		aRecord.setValue(CRecordGetServiceInfo.SLOT_OBSERVERS, CCommonSlotType.TARGETADDRESSARRAY, observers);
	}

	/**
	 * With one field this yields 31 * 1 + hash of the service id.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = (prime * result) + mSID.hashCode();
		return result;
	}

	/**
	 * Unlike removeObserver, this removes the address without sending a deregistration signal.
	 */
	public void notifyTargetDeregistered(final ITargetAddress aAddress) {
		final IListenerRegistry lr = mCookie.getNamespace().getKernel().getListenerRegistry();
		lr.deregisterListener(mListenerId, aAddress);
	}

	// ####################################### TRIGGER

	void recallTrigger() throws CException {
		// Replays to every observer through triggerObserver, which stores the rebuilt message
		// again as the new last trigger.
		if (mLastTriggerEnvelope == null) {
			LOG.debug("    Warning during recallTrigger: nothing to recall. SID={}", mSID);
		} else {
			final CMessage msg = getLastTrigger();
			triggerObserver(msg);
		}
	}

	void recallTrigger(final ITargetAddress aAddress) throws CException {
		if (mLastTriggerEnvelope == null) {
			LOG.warn("    Warning during recallTrigger: nothing to recall. SID={}", mSID);
		} else {
			// create event structure representing the trigger
			final CMessage evSend = createMessage(mLastTriggerEnvelope, mLastTriggerRecord, aAddress);
			mCookie.getDispatcher().send(evSend);
		}
	}

	// ####################################### OBSERVERS

	void removeAllObserver() {
		final IListenerRegistry lr = mCookie.getNamespace().getKernel().getListenerRegistry();
		// clear returns the removed addresses, and one deregistration signal is sent for each of
		// them; an empty result sends none.
		final ITargetAddress[] removed = lr.clear(mListenerId);
		for (final ITargetAddress observer : removed) {
			mCookie.signal(CWellknownSignalIds.SERVICE_OBSERVER_DEREGISTERED, mSID, observer);
		}
	}

	void removeObserver(final ITargetAddress aObserver) {
		LOG.debug("Remove Observer {} from SID {}-{}", aObserver, mSID, mName);

		final IListenerRegistry lr = mCookie.getNamespace().getKernel().getListenerRegistry();
		// The signal is sent only if the address was actually registered, so removing an unknown
		// observer does nothing visible.
		if (lr.deregisterListener(mListenerId, aObserver)) {
			mCookie.signal(CWellknownSignalIds.SERVICE_OBSERVER_DEREGISTERED, mSID, aObserver);
		}
	}

	void setName(final String aName) {
		// A null or empty name is ignored and the previous name is kept.
		if ((aName != null) && !aName.isEmpty()) {
			mName = aName;
		}
	}

	private void storeMessage(final CMessage aMsg) {
		// Both fields are cleared first, so a null message, or one without a first record, leaves
		// no part of an older trigger behind.
		mLastTriggerEnvelope = null;
		mLastTriggerRecord = null;

		if (aMsg != null) {
			final CEnvelope env = aMsg.getEnvelope();
			mLastTriggerEnvelope = new CEnvelope(env);
			// A replayed copy carries no transaction id and asks for no answer, so a replay is not
			// handled as a fresh request.
			mLastTriggerEnvelope.setTransactionId(null);
			mLastTriggerEnvelope.setWantAnswer(false);
			final CRecord rec = aMsg.getFirstRecord();
			if (rec != null) {
				mLastTriggerRecord = new CRecord(rec);
			}
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(100);
		sb.append("Service ").append(mSID).append(": ");
		sb.append(getObserverCount()).append(" observers");
		if (mLastTriggerEnvelope != null) {
			sb.append(", LastSender=").append(mLastTriggerEnvelope.getSender());
		}
		if (mLastTriggerRecord != null) {
			sb.append(", LastRecord=").append(mLastTriggerRecord);
		}
		return sb.toString();
	}

	void triggerObserver(final CMessage aTemplate) throws CException {

		// Stored before the observer check, so a trigger that reaches no one can still be replayed
		// to observers added later.
		storeMessage(aTemplate);
		if (aTemplate.getEnvelope().isLogEnabled()) {
			LOG_TRIGGER.trace("    Trigger {} Observer {}: {}", getObserverCount(), mName, aTemplate);
		}

		final IListenerRegistry lr = mCookie.getNamespace().getKernel().getListenerRegistry();

		final int size = lr.getListenerNumber(mListenerId);
		// With no observers nothing is sent; the event is reported as a signal and passed to the
		// message hooks with the SERVICE_NO_OBSERVER cause.
		if (size == 0) {
			mCookie.signal(CWellknownSignalIds.SERVICE_TRIGGERERD_BUT_NO_OBSERVER, mSID, aTemplate);
			mCookie.getNamespace().getKernel().getMessageHookRegistry()
					.invokeMessageHook(aTemplate, EMessageHookCause.SERVICE_NO_OBSERVER);
		} else {
			// create event structure representing the trigger
			final CMessage evSend = createMessage(aTemplate.getEnvelope(), aTemplate.getFirstRecord(), null);
			// One message is handed to the registry for all listeners under this entry's key.
			lr.sendRequest(mListenerId, evSend);
		}
	}
}
