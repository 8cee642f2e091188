/*
 * Maps record IDs to handlers and dispatches a record with its envelope to them, returning whether
 * it was handled.
 */
package de.lannovik.d1.hsm;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;

public interface IHsmMessageHandlerRegistry {

	void addMessageHandler(IId aId, IHsmMessageHandler aHandler);

	boolean handleMessage(IHsm aHsm, CEnvelope aEnvelope, CRecord aRecord) throws Exception;

	boolean isVerbose();

	void removeMessageHandler(IId aMID);

	void setVerbose(final boolean aVerbose);

}
