/*
 * Handles one record for a given machine and state, returning whether it was handled.
 */
package de.lannovik.d1.hsm;

import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;

public interface IHsmMessageHandler {

	boolean handleMessage(IHsm aHsm, IHsmState aState, CEnvelope aEnvelope, CRecord aRecord) throws Exception;

}
