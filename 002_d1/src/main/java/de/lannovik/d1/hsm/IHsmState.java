/*
 * Models a node of the state tree. It knows its machine, its parent and its name, holds handlers
 * per record ID, and reports whether it handled a record.
 */
package de.lannovik.d1.hsm;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;

public interface IHsmState {

	void addMessageHandler(IId aId, IHsmMessageHandler aHandler);

	String getFullName();

	IHsm getHSM();

	IHsmState getParentState();

	String getStateName();

	boolean handleMessage(IHsm aHsm, CEnvelope aEnvelope, CRecord aRecord) throws Exception;

	void removeMessageHandler(IId aId);

}
