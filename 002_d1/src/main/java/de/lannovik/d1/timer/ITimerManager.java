package de.lannovik.d1.timer;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.record.CRecord;

/**
 * The timer manager on node level.
 */
public interface ITimerManager {

    /**
     * Invalid handle.
     */
    public static final long INVALID = 0L;

    /**
     * Callback method for the shutdown. It must cancel all registered timers
     * from this service.
     */
    void dismiss();

    /**
     * Retrieve the system tick (valid for this node).
     *
     * @return long
     */
    public long getSystemTick();

    /**
     * Retrieve the timer handle for the given parameters.
     *
     * @param aMID of type <code>IId</code>
     * @param aAddress {@link ITargetAddress}
     * @return long // timer handle or INVALID
     */
    public long getTimerHandle(final IId aMID, final ITargetAddress aAddress);

    /**
     * Check that the required timer is active.
     *
     * @param aHandle of type long.
     * @return boolean // true if timer is active
     */
    public boolean isTimerActive(final long aHandle);

    /**
     * NOTIFY timer manager that a target has been deregistered.
     *
     * @param aTID of type {@link IId}.
     * @param aNID of type {@link IId}.
     */
    public void notifyTargetDeregistered(final IId aTID, final IId aNID);

    /**
     * RETRIGGER the timer by the timer handle.
     *
     * @param aHandle of type long.
     * @return boolean // returns true if successful.
     */
    public boolean retrigger(final long aHandle);

    /**
     * Start timer with the given attributes.
     *
     * @param aMID of type {@link IId}.
     * @param aAddress of type {@link ITargetAddress}.
     * @param aTimeout of type long.
     * @param aRepeat of type boolean. // repeating timer
     * @param aRecord of type {@link CRecord}.
     * @return long // handle or INVALID
     */
    public long startTimer(final IId aMID, final ITargetAddress aAddress, final long aTimeout, final boolean aRepeat, final CRecord aRecord);

    /**
     * Stop the required time by the handle.
     *
     * @param aHandle of type long.
     * @return boolean // true if timer was active
     */
    public boolean stopTimer(final long aHandle);
}
