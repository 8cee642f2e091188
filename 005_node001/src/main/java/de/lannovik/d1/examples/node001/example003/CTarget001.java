package de.lannovik.d1.examples.node001.example003;

import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

/**
 * Um die Nachrichten im Example 003 verarbeiten zu können,
 * braucht man ein Target (als Target001 bezeichnet).
 *
 */
final class CTarget001 extends CTarget {

	/**
	 * Konstruktor.
	 */
	CTarget001() {

		//
		// Beim Start des Targets wird die Nachricht ohne Ergebnis
		// beantwortet und als verarbeitet gemeldet.
		//
		addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
			public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
				// The start request is answered without a value, and returning true reports the
				// start message as handled.
				aEnvelope.setResult(null);
				return true;
			}
		});

	}

}
