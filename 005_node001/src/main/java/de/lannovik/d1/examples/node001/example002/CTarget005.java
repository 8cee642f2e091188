package de.lannovik.d1.examples.node001.example002;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

/**
 * Uses a short repeating trigger and a longer timeout timer that the triggers keep pushing back.
 * startTrigger starts a 3000 trigger timer and then starts or retriggers the 5000 timeout timer.
 * Each trigger firing raises mTriggerNumber; below 10 it calls startTrigger again, which also
 * pushes the timeout back. Once the count reaches 10, no new trigger is started. The timeout timer
 * then fires, logs the count, resets it to 0 and starts the cycle again. The handlers and both
 * methods share mTriggerNumber and mTimerHandle.
 */
final class CTarget005 extends CTarget {

	
	//
	// Constants
	//

	private static final long TRIGGER = 3000L;
	
	private static final int MAX_NUMBER = 10;
	
	private static final long TIMEOUT = 5000L;
	
	
	//
	// Members
	//
	
	private int mTriggerNumber = 0;
	/**
	 * Holds the handle of the running timeout timer; 0 means none is running, so the next
	 * startTimeoutTimer starts one instead of retriggering.
	 */
	private long mTimerHandle = 0;

	
	//
	// Functions
	//
	
	
	/**
	 * Constructor.
	 */
	CTarget005() {
		addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				startTrigger();
				aEnvelope.setResult(null);
				return true;
			}
		});
		
		addMessageHandler(CRecordTriggerTarget005.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				mTriggerNumber++;

				// Trace: firings 1 to 9 each start a new trigger. Firing 10 does not, so the
				// timeout last pushed back at firing 9 expires about 2000 after firing 10.
				if (mTriggerNumber < MAX_NUMBER) {
					startTrigger();
				}

				aEnvelope.setResult(null);
				return true;
			}
		});

		addMessageHandler(CRecordTimerTarget005.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				// The timer that just fired is the one this handle refers to; clearing it makes
				// startTrigger below start a fresh timeout timer.
				mTimerHandle = 0;
				
				CConstants.LOG.debug("Uh, timeout! TriggerNumber is {}", mTriggerNumber);
				
				// The count restarts from 0, so the next cycle again allows ten trigger firings
				// before the timeout ends it.
				mTriggerNumber = 0;
				startTrigger();

				aEnvelope.setResult(null);
				return true;
			}
		});
	}

	
	/**
	 * Starts a timeout timer.
	 * @throws CException
	 */
	protected void startTimeoutTimer() throws CException {
		// This branch relies on startTimer returning a non-zero handle; a returned 0 would make
		// the next call start another timer.
		if (mTimerHandle == 0) {
			mTimerHandle = getTimerManager().startTimer(CRecordTimerTarget005.ID, getAddress(), TIMEOUT, false, null);
		} else {
			getTimerManager().retrigger(mTimerHandle);
		}
	}

	
	/**
	 * Starts the trigger.
	 * @throws CException
	 */
	protected void startTrigger() throws CException {
		getTimerManager().startTimer(CRecordTriggerTarget005.ID, getAddress(), TRIGGER, false, null);
		// The trigger is started before the timeout is armed or retriggered, so every trigger
		// started here also gives the timeout another 5000.
		startTimeoutTimer();
	}
	
}
