/*
 * Answers ping records in place: its handler copies the record's loop parameter into the
 * loop-mirror parameter, clears the envelope result and reports the message handled. The kernel
 * registers it under the well-known PING ID.
 */
package de.lannovik.d1.kernel.impl;

import de.lannovik.d1.kernel.CRecordPing;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

/**
 * Create a target which handles PingPong requests.
 */
public final class CPingTarget extends CTarget {

	/** Constructor. */
	public CPingTarget() {
		setVerbose(false);
		addMessageHandler(CRecordPing.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception { // NOSONAR
				final int loop = CRecordPing.getParamLoop(aRecord, 0);
				CRecordPing.setParamLoopMirror(aRecord, loop);
				aEnvelope.setResult(null);
				return true;
			}
		});
	}
}
