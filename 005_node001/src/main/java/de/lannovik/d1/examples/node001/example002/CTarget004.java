/*
 * Runs two independent timer chains, each carrying a growing "work" string. On the start message
 * it starts one chain with "0" after 6000 and another with "1" after 10000. Each firing reads the
 * work text and timeout from the delivered record and appends one random digit. It then starts a
 * new timer with the longer text and that timeout. Both chains share CRecordTimerTarget004.ID and
 * are told apart only by their text.
 */
package de.lannovik.d1.examples.node001.example002;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.timer.impl.CRecordTimer;
import de.lannovik.d1.util.CUtilRandom;

final class CTarget004 extends CTarget {

	
	//
	// Constants
	//

	private static final long TIMEOUT1 = 6000L;

	private static final long TIMEOUT2 = 10000L;
	
	/**
	 * Passed as the bound to nextInt, which picks the digit added on each firing.
	 */
	private static final int MAXDIGIT = 9;
	
	
	//
	// Functions
	//
	
	
	/**
	 * Constructor.
	 */
	CTarget004() {
		addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				startTimer("0", TIMEOUT1);
				startTimer("1", TIMEOUT2);
				aEnvelope.setResult(null);
				return true;
			}
		});
		
		addMessageHandler(CRecordTimerTarget004.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				String work = CRecordTimerTarget004.getParamWork(aRecord, "");
				// The timeout comes from the fired record with a default of 0, so a record without
				// it restarts the chain with a timeout of 0.
				long timeout = CRecordTimer.getParamTimeout(aRecord, 0);
				
				// Appending one digit per firing grows the text by one character each time; for
				// example, "0" becomes "03" and then "037".
				work += CUtilRandom.getRandom().nextInt(MAXDIGIT);
				
				CConstants.LOG.trace("work Node001Example002Target004={}", work);
				
				startTimer(work, timeout);
				
				aEnvelope.setResult(null);
				return true;
			}
		});
	}

	
	/**
	 * Starts a timer
	 * @param aWork
	 * @param aTimeout
	 * @throws CException
	 */
	protected void startTimer(final String aWork, final long aTimeout) throws CException {
		// Each call builds a new record, so each started timer carries its own work text and the
		// two chains never share state.
		final CRecord timerRecord = CRecordTimerTarget004.create();
		CRecordTimerTarget004.setParamWork(timerRecord, aWork);
		getTimerManager().startTimer(CRecordTimerTarget004.ID, getAddress(), aTimeout, false, timerRecord);
	}
	
}
