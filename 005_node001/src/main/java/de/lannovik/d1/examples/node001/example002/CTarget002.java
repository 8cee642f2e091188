/*
 * Keeps a timer going by restarting it on every firing. On the start message it starts a timer to
 * itself with the flag set to false. Each firing of TIMER_ID, a UUID made when the class loads,
 * starts the same timer again before logging a trace line. The result is a chain of 7000-long
 * intervals that lasts as long as the target receives the firings.
 */
package de.lannovik.d1.examples.node001.example002;

import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

final class CTarget002 extends CTarget {

	
	//
	// Constants
	//

	private static final IId TIMER_ID = CIdFactory.create(EIdType.UUID);
	
	private static final long TIMEOUT = 7000L;
	

	//
	// Functions
	//
	
	
	/**
	 * Constructor.
	 */
	CTarget002() {
		addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				getTimerManager().startTimer(TIMER_ID, getAddress(), TIMEOUT, false, null);
				aEnvelope.setResult(null);
				return true;
			}
		});
		
		addMessageHandler(TIMER_ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				// The timer is started again first, so the next firing is scheduled even if
				// logging fails; removing this line stops the chain after one firing.
				getTimerManager().startTimer(TIMER_ID, getAddress(), TIMEOUT, false, null);
				CConstants.LOG.trace("Timer of Node001 Example002 Target002. HiHo!");
				aEnvelope.setResult(null);
				return true;
			}
		});
	}
	
}
