/*
 * On the kernel's start message, starts a timer addressed to this target itself, passing true as
 * the flag before the record argument. The second handler is keyed by the same id and only writes
 * a trace line; unlike CTarget002, it never starts the timer again.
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

final class CTarget001 extends CTarget {

	
	//
	// Constants
	//

	private static final IId TIMER_ID = CIdFactory.create(EIdType.UUID);
	
	/**
	 * Passed as the timer's timeout: 10000, compared with 7000 in CTarget002 and CTarget003.
	 */
	private static final long TIMEOUT = 10000L;
	

	//
	// Functions
	//
	
	
	/**
	 * Constructor.
	 */
	CTarget001() {
		addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				getTimerManager().startTimer(TIMER_ID, getAddress(), TIMEOUT, true, null);
				aEnvelope.setResult(null);
				return true;
			}
		});
		
		addMessageHandler(TIMER_ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				CConstants.LOG.trace("Timer of Node001 Example002 Target001. Hi!");
				aEnvelope.setResult(null);
				return true;
			}
		});
	}
	
}
