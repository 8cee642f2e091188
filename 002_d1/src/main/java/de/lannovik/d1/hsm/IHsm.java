/*
 * Defines a hierarchical state machine. States are registered by name, either as top states or
 * under a parent. The machine is started on a top state. Incoming messages are dispatched record
 * by record to the current state and then to its ancestors.
 */
package de.lannovik.d1.hsm;

import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;

public interface IHsm {

	IHsmState addChildState(String aName, IHsmState aParentState);

	IHsmState addChildState(String aName, String aParentStateName);

	IHsmState addTopState(String aName);

	IHsmState getCurrentState();

	String getHsmName();

	CEnvelope getLastEnvelope();

	CRecord getLastRecord();

	Object getOwnerOrLogger();

	IHsmState getPreviousCurrentState();

	IHsmState getStateByName(String aName);

	IHsmState[] getStates();

	void handleHsmMessage(CMessage aMsg) throws Exception;

	boolean isChildState(IHsmState aStateToCheck, IHsmState aChildState);

	boolean isStateActive(IHsmState aState);

	boolean isVerbose();

	void setVerbose(final boolean aVerbose);

	void startHSM(IHsmState aTopState);

	void startHSM(String aNameOfTopState);

	/**
	 * In CHsm this only records the target; the move itself runs after the current handler
	 * returns.
	 */
	void transitionToState(IHsmState aTarget) throws Exception;

	void transitionToState(String aStateName) throws Exception;

}
