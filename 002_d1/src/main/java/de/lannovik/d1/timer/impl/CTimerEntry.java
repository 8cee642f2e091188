/*
 * Holds one timer's state (receiver, message ID, timeout, repeat flag, optional extra record) and,
 * when polled by CTimerManager.run, decides whether its period has elapsed against the manager's
 * cached tick. On expiry it builds a record with the timer parameters plus the extra slots, sends
 * it through the kernel and signals the firing. Creation and dismiss also raise registered and
 * deregistered signals on the kernel's signal registry. The manager holds its timer-list lock
 * around every call that changes mLastTime or mCounter.
 */
package de.lannovik.d1.timer.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.signal.CWellknownSignalIds;

import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Timer entry data structure. The class is final and package protected. Since
 * it is also muteable it must be handled with care.
 */
final class CTimerEntry {

    private static final Logger LOG = LoggerFactory.getLogger("d1.timer.entry");
    /**
     * Static, so handles are unique across all managers in the JVM; incrementAndGet makes the
     * first handle 1, keeping handles apart from INVALID (0).
     */
    private static AtomicLong mNextHandle = new AtomicLong();
    private final long mHandle;
    private final IId mMessageID;
    private final ITargetAddress mReceiver;
    private final CRecord mRecord;
    private final boolean mRepeat;
    private final long mTimeout;
    private final CTimerManager mTimerService;
    /**
     * Start of the current period in manager ticks; set at creation, on retrigger and on each
     * firing.
     */
    private long mLastTime;
    /**
     * Value written to the counter slot of the next record; the first firing carries 1.
     */
    private long mCounter = 1;

    CTimerEntry(final CTimerManager aTimerService, final ITargetAddress aReceiver, final IId aMessageID, final long aTimeout, final boolean aRepeat, final CRecord aRecord) {
        super();
        mTimerService = aTimerService;
        mReceiver = aReceiver;
        mMessageID = aMessageID;
        mTimeout = aTimeout;
        mRepeat = aRepeat;
        mLastTime = CTimerManager.tick();
        mRecord = aRecord;
        mHandle = mNextHandle.incrementAndGet();
        // signal entry ist registriert
        mTimerService.getKernel().getSignalRegistry().signal(CWellknownSignalIds.TIMER_REGISTERED, null, mHandle);
        LOG.debug("Start Timer: ID={} TIMEOUT={} TARGET={}", mHandle, mTimeout, mReceiver.getTID());
    }

    void dismiss() {
        // signal entry will be deregistered
        mTimerService.getKernel().getSignalRegistry().signal(CWellknownSignalIds.TIMER_DEREGISTERED, null, mHandle);
        long nanos = CTimerManager.tick();
        LOG.debug("Dismiss Timer: ID={} TIMEOUT={} AFTER={}", mHandle, mTimeout, nanos - mLastTime);
    }

    long getHandle() {
        return mHandle;
    }

    long getTimeout() {
        return mTimeout;
    }

    boolean isRepeat() {
        return mRepeat;
    }

    /**
     * Check whether the receiver matches the given TID and NID. A null TID or
     * NID is not compared.
     */
    public boolean match(final IId aTID, final IId aNID) {
        // A null TID means match by namespace only, as notifyNamespaceDeregistered uses; a null
        // NID means match by target only.
        if (aTID == null) {
            return mReceiver.getNID().equals(aNID);
        }
        if (aNID == null) {
            return mReceiver.getTID().equals(aTID);
        }
        return mReceiver.getTID().equals(aTID) && mReceiver.getNID().equals(aNID);
    }

    boolean matchMTN(final IId aMID, final ITargetAddress aAddress) {
        return mMessageID.equals(aMID)
                && mReceiver.matchT(aAddress.getTID())
                && mReceiver.matchN(aAddress.getNID());
    }

    boolean matchTN(final ITargetAddress aAddress) {
        return mReceiver.matchT(aAddress.getTID()) && mReceiver.matchN(aAddress.getNID());
    }

    void retrigger() {
        mLastTime = CTimerManager.tick();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(50);
        sb.append("TimerEntry ");
        sb.append(mHandle);
        sb.append(": ");
        if (mRepeat) {
            sb.append("all ");
        } else {
            sb.append("once after ");
        }
        sb.append(mTimeout);
        sb.append(" ms for ");
        sb.append(mReceiver.toString());
        sb.append('.');
        return sb.toString();
    }

    /**
     * This methods flag to dismiss.
     */
    boolean trigger() throws CException {
        long time = CTimerManager.tick();

        // Example: started at tick 1000 with timeout 100 and the manager polling every 48 ms
        // (ticks 1048, 1096, 1144), the timer fires at 1144, not 1100.
        if (time >= mLastTime + mTimeout) {
            IKernel kernel = mTimerService.getKernel();
            CEnvelope env = new CEnvelope();
            CRecord rec = new CRecord(mMessageID);
            CRecordTimer.setParamOwner(rec, mReceiver);
            CRecordTimer.setParamRepeatedTimer(rec, mRepeat);
            CRecordTimer.setParamTimeout(rec, mTimeout);
            CRecordTimer.setParamTimerHandle(rec, mHandle);
            CRecordTimer.setParamCounter(rec, mCounter);
            if (mRecord != null) {
                rec.takeSlots(mRecord);
            }
            env.setSender(mTimerService.getSender());
            env.setReceiver(mReceiver);
            LOG.debug("Send Timer: ID={}, Timeout={}, Receiver={}.", mHandle, mTimeout, mReceiver);
            kernel.send(env, rec);
            kernel.getSignalRegistry().signal(CWellknownSignalIds.TIMER_TRIGGERD, null, mHandle);

            // The next period starts from the firing tick, not the due time, so in the example
            // above a repeating timer next fires at the first tick at or after 1244.
            mLastTime = time;
            mCounter++;

            // if no repeat required
            return !mRepeat;
        }
        return false;
    }
}
