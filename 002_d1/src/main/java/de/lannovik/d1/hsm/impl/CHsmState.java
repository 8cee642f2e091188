package de.lannovik.d1.hsm.impl;

import de.lannovik.d1.hsm.IHsm;
import de.lannovik.d1.hsm.IHsmMessageHandler;
import de.lannovik.d1.hsm.IHsmState;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;

/**
 * A named state of an HSM. Its full name is the HSM name, a '.', and the state name. It is built
 * once in the constructor and never rebuilt.
 */
final class CHsmState implements IHsmState {
	/**
	 * A reference to the factory that created this state.
	 */
	private final CHsmFactory mFactory;
	
	/**
	 * A reference to the parent HSM.
	 */
	private final IHsm mHsm;
	
	/**
	 * The message handler registry of this state.
	 */
	private final CHsmMessageHandlerRegistry mMessageHandlerRegistry;
	
	/**
	 * The name of this state.
	 */
	private final String mName;
	
	/**
	 * The full name of this state.
	 */
	private String mFullName;
	
	/**
	 * The parent of this state.
	 */
	private final IHsmState mParent;
	
	/**
	 * Ctor.
	 * 
	 * @param aFactory   the reference to the factory.
	 * @param aHsm       the reference to the parent HSM.
	 * @param aParent    the parent of this state.
	 * @param aName      the name of this state.
	 */
	CHsmState(final CHsmFactory aFactory, final IHsm aHsm, final IHsmState aParent, final String aName) {
		mFactory = aFactory;
		mHsm = aHsm;
		mParent = aParent;
		// mHsm and mName must be assigned before createFullName runs, because it reads both.
		mName = aName;
		
		/*
		 * Create the full name of this state.
		 */
		createFullName();
		
		// The registry is created last and receives this state before the constructor returns.
		// Every other field is already set by then.
		mMessageHandlerRegistry = new CHsmMessageHandlerRegistry(mFactory, mHsm, this);
	}
	
	@Override
	public void addMessageHandler(final IId aMID, final IHsmMessageHandler aHandler) {
		mMessageHandlerRegistry.addMessageHandler(aMID, aHandler);
	}
	
	/**
	 * A helper method that creates and sets the full name of this state.
	 */
	private void createFullName() {
		// For example, HSM "TIMER" and state "idle" give "TIMER.idle". The value is fixed here, so
		// a later change of getHsmName is not reflected.
		StringBuilder sb = new StringBuilder(100);
		sb.append(mHsm.getHsmName());
		sb.append('.');
		sb.append(mName);
		
		mFullName = sb.toString();
	}
	
	@Override
	public String getFullName() {
		return mFullName;
	}
	
	@Override
	public IHsm getHSM() {
		return mHsm;
	}
	
	@Override
	public IHsmState getParentState() {
		return mParent;
	}
	
	@Override
	public String getStateName() {
		return mName;
	}
	
	@Override
	public boolean handleMessage(final IHsm aHsm, final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
		// The registry's result is returned unchanged. This method never falls back to the parent
		// state.
		return mMessageHandlerRegistry.handleMessage(aHsm, aEnvelope, aRecord);
	}
	
	@Override
	public void removeMessageHandler(final IId aMID) {
		mMessageHandlerRegistry.removeMessageHandler(aMID);
	}	
	
	@Override
	public String toString() {
		// Only the short state name is returned, not the full name.
		return mName;
	}
}
