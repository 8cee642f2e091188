/*
 * Keeps the node's timers in one list guarded by its own monitor and polls it every 48 ms on the
 * thread factory's scheduled pool. Each poll refreshes a shared millisecond tick, lets every entry
 * decide whether it expired, and dismisses and removes entries that finished. Public calls start,
 * stop, retrigger and look up timers by the handles entries hand out. Signal listeners registered
 * at construction drop the timers of targets and namespaces that are deregistered, including those
 * of namespaces started later.
 */
package de.lannovik.d1.timer.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.signal.CWellknownSignalIds;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.thread.IThreadFactory;
import de.lannovik.d1.timer.ITimerManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Timer manager. All timers are checked periodically by the scheduler and a
 * timer record is sent to the receiver when a timer expires.
 */
public final class CTimerManager implements Runnable, ITimerManager, ISignalListener {

    private static final Logger LOG = LoggerFactory.getLogger("d1.timer.manager");
    /**
     * Polling period; it is also the resolution of every timer, since expiry is only checked once
     * per period.
     */
    private static final long TIMEOUT = 48L; // ms
    /**
     * Peak count above which each new peak is logged as a warning.
     */
    private static final int WARNING_AFTER = 20;
    /**
     * Static and volatile: one tick is shared by all managers and by CTimerEntry, written only by
     * run and read without locking; before the first run it holds the class-load time.
     */
    private static volatile long mLastSystemTick = System.currentTimeMillis();
    /**
     * Highest list size seen so far; written under the mTimers lock in startTimer, read in
     * toString.
     */
    private int mPeak;
    private final ScheduledExecutorService mScheduler;
    private final ITargetAddress mSenderAddress;
    private final IKernel mKernel;
    private final IThreadFactory mThreadFactory;

    /**
     * Return the system tick which is actualized on each timeout.
     *
     * @return long
     */
    public static long tick() {
        return mLastSystemTick;
    }

    private final List<CTimerEntry> mTimers = new ArrayList<>();

    /**
     * Listeners are registered before the poll is scheduled; the poll starts immediately (initial
     * delay 0) while the list is still empty.
     */
    public CTimerManager(final IKernel aKernel, final IThreadFactory aThreadFactory) {
        super();
        LOG.info("--------- TimerManager 0");
        mKernel = aKernel;
        mThreadFactory = aThreadFactory;
        mPeak = 0;
        init();

        mScheduler = mThreadFactory.getScheduledThreadPool();
        mScheduler.scheduleAtFixedRate(this, 0, TIMEOUT, TimeUnit.MILLISECONDS);
        // Timer records are sent from this system address on the kernel's node, and it is entered
        // in the name database as TimerManager.
        mSenderAddress = CTargetAddressFactory.createFromId(CIdFactory.create(EIdType.STRING, "TimerManager"), CWellKnownNID.SYSTEM, mKernel.getNodeID());
        // NAMENSEINTRAG
        mKernel.getNameDb().getTargetNameDb().putName(mSenderAddress, "TimerManager");
        LOG.info("--------- TimerManager 1");
    }

    @Override
    public void dismiss() {
        // kill the scheduler
        mScheduler.shutdown();

        // Clearing after shutdown drops pending entries without calling their dismiss, so no
        // deregistered signals are raised for them.
        synchronized (mTimers) {
            mTimers.clear();
        }
    }

    IKernel getKernel() {
        return mKernel;
    }

    ITargetAddress getSender() {
        return mSenderAddress;
    }

    @Override
    public long getSystemTick() {
        return CTimerManager.mLastSystemTick;
    }

    @Override
    public long getTimerHandle(final IId aMID, final ITargetAddress aReceiver) {
        // Returns the first entry, in start order, whose message ID and receiver match; later
        // matches are not reported.
        synchronized (mTimers) {
            for (CTimerEntry t : mTimers) {
                if (t.matchMTN(aMID, aReceiver)) {
                    return t.getHandle();
                }
            }
        }
        return ITimerManager.INVALID;
    }

    @Override
    public void incomingSignal(final ISignal aSignal) {
        UUID id = aSignal.getID();
        if (CWellknownSignalIds.NAMESPACE_STARTED.equals(id)) {
            INamespace ns = (INamespace) aSignal.getData();
            ISignalRegistry signalRegistry = ns.getSignalRegistry();
            // For each namespace that starts, also listen for target deregistrations on that
            // namespace's own registry.
            signalRegistry.add(CWellknownSignalIds.TARGET_DEREGISTERED, this, false);
        } else if (CWellknownSignalIds.NAMESPACE_DEREGISTERED.equals(id)) {
            IId nid = (IId) aSignal.getKey();
            notifyNamespaceDeregistered(nid);
        } else if (CWellknownSignalIds.TARGET_DEREGISTERED.equals(id)) {
            ITargetAddress address = (ITargetAddress) aSignal.getKey();
            notifyTargetDeregistered(address.getTID(), address.getNID());
        }
    }

    private void init() {
        ISignalRegistry sr = mKernel.getSignalRegistry();
        sr.add(CWellknownSignalIds.NAMESPACE_STARTED, this, false);
        sr.add(CWellknownSignalIds.NAMESPACE_DEREGISTERED, this, false);
        sr.add(CWellknownSignalIds.TARGET_DEREGISTERED, this, false);
    }

    @Override
    public boolean isTimerActive(final long aHandle) {
        // Handles are positive, so zero (INVALID) and negatives are answered false without taking
        // the lock.
        if (aHandle > 0) {
            synchronized (mTimers) {
                for (CTimerEntry t : mTimers) {
                    if (t.getHandle() == aHandle) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void notifyNamespaceDeregistered(final IId aNID) {
        synchronized (mTimers) {
            Iterator<CTimerEntry> it = mTimers.iterator();
            while (it.hasNext()) {
                CTimerEntry t = it.next();
                // A null TID makes match compare only the namespace, so every timer of that
                // namespace is removed.
                if (t.match(null, aNID)) {
                    t.dismiss();
                    it.remove();
                }
            }
        }
    }

    @Override
    public void notifyTargetDeregistered(final IId aTID, final IId aNID) {
        synchronized (mTimers) {
            Iterator<CTimerEntry> it = mTimers.iterator();
            while (it.hasNext()) {
                CTimerEntry t = it.next();
                if (t.match(aTID, aNID)) {
                    t.dismiss();
                    it.remove();
                }
            }
        }
    }

    @Override
    public boolean retrigger(final long aHandle) {
        // Restarts the period of the matching timer from the current cached tick; returns false
        // for an unknown or already removed handle.
        synchronized (mTimers) {
            for (CTimerEntry t : mTimers) {
                if (t.getHandle() == aHandle) {
                    t.retrigger();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void run() {
        // LAST SYSTEM TICK IN MS
        mLastSystemTick = System.currentTimeMillis();

        // Only CException is caught per entry; any other exception leaving run makes the scheduled
        // executor cancel the periodic task, after which no timer fires.
        synchronized (mTimers) {
            Iterator<CTimerEntry> it = mTimers.iterator();
            while (it.hasNext()) {
                CTimerEntry t = it.next();
                boolean result = false;
                try {
                    result = t.trigger();
                } catch (CException e) {
                    e.printStackTrace();
                    // A failed send restarts the period; a one-shot timer ends here.
                    t.retrigger();
                    result = !t.isRepeat();
                }
                // es werden keine Repeat Timer entfernt
                if (result) {
                    t.dismiss();
                    it.remove();
                }
            }
        }
    }

    @Override
    public long startTimer(final IId aMID, final ITargetAddress aAddress, final long aTimeout, final boolean aRepeat, final CRecord aRecord) {
        // Each invalid argument is logged and answered with INVALID; no entry is created and no
        // signal raised.
        if (!CIdFactory.isValid(aMID)) {
            LOG.error("startTimer with invalid arguments [MID={}]", aMID);
            return ITimerManager.INVALID;
        }
        if (aAddress == null) {
            LOG.error("startTimer with invalid arguments [Adress=null]");
            return ITimerManager.INVALID;
        }
        if (!aAddress.getTID().isValid()) {
            LOG.error("startTimer with invalid arguments [TID={}]", aAddress.getTID());
            return ITimerManager.INVALID;
        }
        if (!aAddress.getNID().isValid()) {
            LOG.error("startTimer with invalid arguments [NID={}]", aAddress.getNID());
            return ITimerManager.INVALID;
        }
        // A zero or negative timeout is rejected; a positive timeout below 48 ms still fires only
        // on a later poll.
        if (aTimeout <= 0) {
            LOG.error("startTimer with invalid timeout [timeout={}]", aTimeout);
            return ITimerManager.INVALID;
        }

        // The entry is built outside the lock, so its registered signal is raised before the timer
        // is in the list.
        CTimerEntry timer = new CTimerEntry(this, aAddress, aMID, aTimeout, aRepeat, aRecord);
        int size;
        synchronized (mTimers) {
            mTimers.add(timer);
            size = mTimers.size();
            // Sizes grow by one per add, so raising the peak by one keeps it equal to the largest
            // size seen; e.g. with 20 timers a 21st logs a warning.
            if (size > mPeak) {
                mPeak++;
                if (mPeak > WARNING_AFTER) {
                    LOG.warn("> {} Timer allocated!", mPeak);
                }
            }
        }
        return timer.getHandle();
    }

    @Override
    public boolean stopTimer(final long aHandle) {
        // Dismisses and removes the first entry with this handle; handles are unique, so at most
        // one entry matches.
        synchronized (mTimers) {
            Iterator<CTimerEntry> it = mTimers.iterator();
            while (it.hasNext()) {
                CTimerEntry t = it.next();
                if (t.getHandle() == aHandle) {
                    t.dismiss();
                    it.remove();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String toString() {
        // The size is read under the lock; mPeak is read without it.
        int size;
        synchronized (mTimers) {
            size = mTimers.size();
        }
        StringBuilder sb = new StringBuilder(40);
        sb.append("TimerServer: ");
        sb.append(size);
        sb.append(" used, Peak is ");
        sb.append(mPeak);
        return sb.toString();
    }

}
