/*
 * Runs a self-restarting timer under the fixed id CRecordTimerTarget003.ID and shows what a fired
 * timer record holds. On the start message it starts the timer with a null record and the flag set
 * to false. It also stores the name "Target003" for its own address in the kernel's target name
 * database. Each firing restarts the timer for another 7000. It then logs the counter, owner,
 * repeat flag, timeout and handle, read from the delivered record.
 */
package de.lannovik.d1.examples.node001.example002;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.timer.impl.CRecordTimer;

final class CTarget003 extends CTarget {

	
	//
	// Constants
	//

	private static final long TIMEOUT = 7000L;
	

	//
	// Functions
	//
	
	
	/**
	 * Constructor.
	 */
	CTarget003() {
		addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				getTimerManager().startTimer(CRecordTimerTarget003.ID, getAddress(), TIMEOUT, false, null);
				// Once this runs, the name is kept for this target's address in the kernel's
				// target name database.
				getKernel().getNameDb().getTargetNameDb().putName(getAddress(), "Target003");
				aEnvelope.setResult(null);
				return true;
			}
		});
		
		addMessageHandler(CRecordTimerTarget003.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				// Restarting before reading keeps the 7000 cycle going whatever the logging does.
				getTimerManager().startTimer(CRecordTimerTarget003.ID, getAddress(), TIMEOUT, false, null);
				
				// Read and log the timer parameters through the CRecordTimer getters.
				final long counter = CRecordTimer.getParamCounter(aRecord, 0);
				CConstants.LOG.trace("TimerTarget003 counter = {}", counter);
				
				final ITargetAddress owner = CRecordTimer.getParamOwner(aRecord, null);
				CConstants.LOG.trace("TimerTarget003 owner = {}", owner);
				
				final boolean repeatedTimer = CRecordTimer.getParamRepeatedTimer(aRecord, false);
				CConstants.LOG.trace("TimerTarget003 repeat = {}", repeatedTimer);
				
				final long timeout = CRecordTimer.getParamTimeout(aRecord, 0);
				CConstants.LOG.trace("TimerTarget003 timeout = {}", timeout);

				final long handle = CRecordTimer.getParamTimerHandle(aRecord, 0);
				CConstants.LOG.trace("TimerTarget003 handle = {}", handle);
				
				aEnvelope.setResult(null);
				return true;
			}
		});
	}
	
}
