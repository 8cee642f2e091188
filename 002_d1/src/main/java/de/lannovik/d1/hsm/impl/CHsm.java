/*
 * Runs a hierarchical state machine whose states are stored in a map by name and linked upward to
 * their parents. startHSM must come first: it enters and starts the top state, then runs any
 * transitions requested meanwhile. handleHsmMessage offers each record of a message to the current
 * state and, while the record is unhandled, to that state's ancestors. A handler's
 * transitionToState call only sets mNextState. The move runs after the handler returns: it exits
 * states below the lowest common ancestor, enters down to the target, and sends the target a start
 * record. Many public methods synchronize on the machine.
 */
package de.lannovik.d1.hsm.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.hsm.CRecordEnterHsmState;
import de.lannovik.d1.hsm.CRecordLeaveHsmState;
import de.lannovik.d1.hsm.CRecordStartHsmState;
import de.lannovik.d1.hsm.IHsm;
import de.lannovik.d1.hsm.IHsmState;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

class CHsm implements IHsm {

	/**
	 * Initial capacity of the state map.
	 */
	private static final int INITIAL_LENGTH = 20;

	/**
	 * The active state; it stays null until startHSM runs.
	 */
	private IHsmState mCurrentState = null;

	/**
	 * The state that was current before the last change of state; a self-transition leaves it
	 * unchanged.
	 */
	private IHsmState mPreviousState = null;

	/**
	 * The root given to startHSM; after a failed dispatch it decides whether a pending target may
	 * still become current.
	 */
	private IHsmState mTopState = null;

	/**
	 * A transition requested by a handler but not yet carried out; while it is set, a second
	 * transitionToState call throws.
	 */
	private IHsmState mNextState = null;

	private final String mName;

	/**
	 * States keyed by their own name; adding another state with the same name replaces the earlier
	 * entry.
	 */
	private final HashMap<String, IHsmState> mStates;

	/**
	 * Switches per-record debug logging on; it starts as true.
	 */
	private boolean mVerbose = true;

	private final CHsmFactory mFactory;

	private final Object mOwnerOrLogger;

	/**
	 * The envelope and record being dispatched, used by exception logs and getters; they are reset
	 * to null only after a whole message is handled without an exception.
	 */
	private CEnvelope mLastEnvelope = null;

	private CRecord mLastRecord = null;

	CHsm(final CHsmFactory aFactory, final String aName, final Object aOwnerOrLogger) {

		this.mFactory = aFactory;
		this.mName = aName;
		this.mOwnerOrLogger = aOwnerOrLogger;

		this.mStates = new HashMap<>(CHsm.INITIAL_LENGTH);
	}

	@Override
	public IHsmState addChildState(final String aName, final IHsmState aParentState) {

		// This overload neither looks up nor checks the parent, which is used exactly as given.
		final CHsmState state = new CHsmState(this.mFactory, this, aParentState, aName);
		this.addState(state);

		return state;
	}

	@Override
	public IHsmState addChildState(final String aName, final String aParentStateName) {

		// Unlike the other overload, a missing or unknown parent name is logged as an error and
		// yields null instead of a state.
		if (aParentStateName == null || aParentStateName.isEmpty()) {
			CConstants.LOG.error("HSM {} State {}: Parent state is null.", this.mName, aName);
			return null; // NOSONAR
		}

		final IHsmState parent = this.getStateByName(aParentStateName);
		if (parent == null) {
			CConstants.LOG.error("HSM {} State {}: Could not find parent state {}", this.mName, aName, aParentStateName);
			return null; // NOSONAR
		}

		final CHsmState state = new CHsmState(this.mFactory, this, parent, aName);
		this.addState(state);

		return state;

	}

	private synchronized void addState(final IHsmState aState) {

		this.mStates.put(aState.getStateName(), aState);
	}

	@Override
	public IHsmState addTopState(final String aName) {

		final CHsmState state = new CHsmState(this.mFactory, this, null, aName);
		this.addState(state);

		return state;
	}

	@Override
	public final synchronized IHsmState getCurrentState() {

		return this.mCurrentState;
	}

	@Override
	public final String getHsmName() {

		return this.mName;
	}

	@Override
	public final synchronized CEnvelope getLastEnvelope() {

		return this.mLastEnvelope;
	}

	@Override
	public final synchronized CRecord getLastRecord() {

		return this.mLastRecord;
	}

	@Override
	public Object getOwnerOrLogger() {

		return this.mOwnerOrLogger;
	}

	@Override
	public final synchronized IHsmState getPreviousCurrentState() {

		return this.mPreviousState;
	}

	@Override
	public final IHsmState getStateByName(final String aName) {

		return this.mStates.get(aName);
	}

	@Override
	public final synchronized IHsmState[] getStates() {

		// The array is presized so toArray fills it in place; the order follows the HashMap and is
		// not defined.
		IHsmState[] arr = new IHsmState[this.mStates.size()];
		arr = this.mStates.values().toArray(arr);

		return arr;
	}

	@Override
	public final synchronized void handleHsmMessage(final CMessage aMsg) throws Exception {

		// Each record of the message is dispatched on its own, in iterator order.
		for (final Iterator<CRecord> iterator = aMsg.iterator(); iterator.hasNext();) {

			final CRecord record = iterator.next();
			this.mLastRecord = record;

			CEnvelope env;
			if (iterator.hasNext()) {
				/* not the last record => use a copy of the envelope */
				env = aMsg.getEnvelope().getCopy();
			} else {
				/* the last record => simply use the original */
				env = aMsg.getEnvelope();
			}
			this.mLastEnvelope = env;

			try {
				// Bubbles the record upward until a state reports it handled. For example, with
				// current C under B under A: C returns false, B returns true, and A is never
				// asked. If no state handles the record, it is dropped without an error.
				for (IHsmState s = this.mCurrentState; s != null; s = s.getParentState()) {
					if (this.internalTrigger(s, env, record)) {
						// Entry and start handlers may request a further transition, so this loops
						// until no target is pending.
						while (this.mNextState != null) {
							this.internalTransition();
						}
						// Bubbling stops once a state handled the record, even if that state
						// requested no transition.
						break; // next loop for next record
					}
				}
			} catch (final Exception e) {
				// On failure, a pending target inside the top state's tree becomes current without
				// exit or entry handlers running. The request is cleared so that the next
				// transitionToState call is not rejected.
				if (this.mNextState != null) {
					if (this.mNextState == this.mTopState || this.isChildState(this.mTopState, this.mNextState)) {
						this.mCurrentState = this.mNextState;
					}
					this.mNextState = null;
				}
				// The remaining records are skipped, and mLastEnvelope and mLastRecord keep the
				// failing ones.
				throw e;
			}
		}

		this.mLastEnvelope = null;
		this.mLastRecord = null;
	}

	/**
	 * The envelope and record logged are the ones of the dispatched message, not the fresh ones
	 * built for entry, exit or start.
	 */
	private void internalLogException(final IHsmState aState, final Throwable aT) {

		final StringBuilder sb = new StringBuilder(400);
		sb.append("Exception in HSM="); // NOI18N
		sb.append(this.mName);
		sb.append(" State="); // NOI18N
		sb.append(aState == null ? "null" : aState.getStateName()); // NOI18N
		sb.append(" Envelope="); // NOI18N
		sb.append(this.mLastEnvelope == null ? "null" : this.mLastEnvelope.toString()); // NOI18N
		sb.append(" Record="); // NOI18N
		sb.append(this.mLastRecord == null ? "null" : this.mLastRecord.toString()); // NOI18N
		sb.append(" Throwable="); // NOI18N
		sb.append(aT);

		CConstants.LOG.error(sb.toString(), aT);
	}

	/**
	 * Exceptions are logged and swallowed so that a failing entry handler cannot stop a
	 * transition. Because mNextState is still set during a transition, a transitionToState call
	 * made here throws and is only logged.
	 */
	private void internalStateEntry(final IHsmState aState) {

		try {

			this.logText(aState, "ENTRY");

			aState.handleMessage(this, new CEnvelope(), CRecordEnterHsmState.create());

		} catch (final Exception e) {

			this.internalLogException(aState, e);
		}
	}

	private void internalStateExit(final IHsmState aState) {

		try {

			this.logText(aState, "EXIT"); // NOI18N

			aState.handleMessage(this, new CEnvelope(), CRecordLeaveHsmState.create());

		} catch (final Exception e) {

			this.internalLogException(aState, e);
		}
	}

	/**
	 * The start record goes only to the state that becomes current, after all entries, never to
	 * its ancestors.
	 */
	private void internalStateStart(final IHsmState aState) {

		try {

			this.logText(aState, "START"); // NOI18N

			aState.handleMessage(this, new CEnvelope(), CRecordStartHsmState.create());

		} catch (final Exception e) {

			this.internalLogException(aState, e);
		}
	}

	/**
	 * Precondition: mNextState is non-null. Example: current A/B/C and target A/D/E give A as the
	 * lowest common ancestor. C and then B exit, D and then E enter, and E starts.
	 */
	private void internalTransition() throws Exception {

		if (this.mNextState != this.mCurrentState) {

			/* Find LCA state */
			IHsmState lcaState = null;
			IHsmState tempState = this.mCurrentState;
			// For each state up from the current one, walks up from the target; the first match is
			// the lowest common ancestor. If the two states share no ancestor, lcaState stays null
			// and every state on both paths is exited and entered. Moving to an ancestor exits the
			// states below it but does not re-enter the ancestor.
			searchLca: for (; tempState != null; tempState = tempState.getParentState()) {

				for (IHsmState t = this.mNextState; t != null; t = t.getParentState()) {
					if (tempState == t) {
						lcaState = tempState;
						/* found LCA */
						break searchLca;
					}
				}
			}

			/* for all states up to @ ex = LCA(current, next): Exit */
			for (tempState = this.mCurrentState; tempState != lcaState; tempState = tempState.getParentState()) {
				this.internalStateExit(tempState);
			}

			/* for all states from @ en = LCA(current, next) down to next: Entry */
			final LinkedList<IHsmState> list = new LinkedList<>();
			// addFirst reverses the upward walk, so entries run from the outermost state down to
			// the target.
			for (tempState = this.mNextState; tempState != lcaState; tempState = tempState.getParentState()) {
				list.addFirst(tempState);
			}
			for (final IHsmState state : list) {

				this.internalStateEntry(state);
			}

			// The previous state is recorded only when the state actually changes.
			this.mPreviousState = this.mCurrentState;
			this.mCurrentState = this.mNextState;

		} else {

			// A transition to the current state exits and re-enters only that state, not its
			// ancestors.
			this.internalStateExit(this.mCurrentState);
			this.internalStateEntry(this.mCurrentState);
		}

		// Cleared before the start handler runs, so a transition it requests is accepted and
		// picked up by the caller's loop.
		this.mNextState = null;

		this.internalStateStart(this.mCurrentState);
	}

	private boolean internalTrigger(final IHsmState aState, final CEnvelope aEnvelope, final CRecord aRecord)
			throws Exception {

		boolean handled = false;

		// Returns false without asking the state when the envelope, the record or the record ID is
		// null.
		if (aEnvelope == null || aRecord == null) {
			return handled;
		}

		final IId id = aRecord.getId();

		if (id == null) {
			return handled;
		}

		// logText checks mVerbose again and also requires debug level.
		if (this.mVerbose) {
			this.logText(aState, aEnvelope, aRecord);
		}

		try {
			handled = aState.handleMessage(this, aEnvelope, aRecord);
		} catch (final Exception e) {

			// Logged and rethrown, so handleHsmMessage's recovery runs and the caller sees the
			// exception.
			this.internalLogException(aState, e);
			throw e;
		}

		return handled;
	}

	@Override
	public final synchronized boolean isChildState(final IHsmState aStateToCheck, final IHsmState aChildState) {

		try {

			// True when aStateToCheck is aChildState itself or one of its ancestors. A null
			// aChildState, or any exception while walking parents, yields false.
			for (IHsmState s = aChildState; s != null; s = s.getParentState()) {
				if (s == aStateToCheck) {
					return true;
				}
			}

		} catch (final Exception e) {
			return false;
		}

		return false;
	}

	@Override
	public final synchronized boolean isStateActive(final IHsmState aState) {

		// Active means the state is current or an ancestor of the current state; before start this
		// is false.
		return this.isChildState(aState, this.mCurrentState);
	}

	@Override
	public final boolean isVerbose() {

		return this.mVerbose;
	}

	private void logText(final IHsmState aState, final CEnvelope aEnvelope, final CRecord aRecord) {

		if (this.mVerbose && CConstants.LOG.isDebugEnabled()) {

			final StringBuilder sb = new StringBuilder(400);

			sb.append("HSM="); // NOI18N
			sb.append(this.mName);
			sb.append(" State="); // NOI18N
			sb.append(aState == null ? "null" : aState.getStateName()); // NOI18N
			sb.append(" Envelope="); // NOI18N
			sb.append(aEnvelope == null ? "null" : aEnvelope.toString()); // NOI18N
			sb.append(" Record="); // NOI18N
			sb.append(aRecord == null ? "null" : aRecord.toString()); // NOI18N

			CConstants.LOG.debug(sb.toString());
		}
	}

	private void logText(final IHsmState aState, final String aText) {

		if (this.mVerbose && CConstants.LOG.isDebugEnabled()) {

			final StringBuilder sb = new StringBuilder(400);

			sb.append("HSM="); // NOI18N
			sb.append(this.mName);
			sb.append(" State="); // NOI18N
			sb.append(aState == null ? "null" : aState.getStateName()); // NOI18N
			sb.append(" "); // NOI18N
			sb.append(aText);

			CConstants.LOG.debug(sb.toString());
		}
	}

	@Override
	public final void setVerbose(final boolean aVerbose) {

		this.mVerbose = aVerbose;
	}

	@Override
	public final synchronized void startHSM(final IHsmState aTopState) {

		// The top state is stored even if starting fails; errors, including a null top state, are
		// logged and not thrown.
		this.mTopState = aTopState;

		try {

			this.startHSMInternal();

		} catch (final Exception e) {

			CConstants.LOG.error("Exception on startHsm, top state is {}.", aTopState, e);
		}
	}

	@Override
	public final synchronized void startHSM(final String aNameOfTopState) {

		// An unknown name leaves mTopState null, so startHSMInternal throws and the error is
		// logged.
		this.mTopState = this.getStateByName(aNameOfTopState);

		try {

			this.startHSMInternal();

		} catch (final Exception e) {

			CConstants.LOG.error("Exception on startHsm, top state is {}.", aNameOfTopState, e);
		}
	}

	/**
	 * Calling this again restarts at the top state without exiting the current states and discards
	 * any pending transition.
	 */
	private void startHSMInternal() throws Exception {

		if (this.mTopState == null) {
			throw new CException(113).append("TopState is null.");
		}

		this.mCurrentState = this.mTopState;
		this.mNextState = null;

		// mNextState is null here, so an entry handler may request a transition; the loop below
		// runs it after the start record. The top state's ancestors, if any, are not entered.
		this.internalStateEntry(this.mCurrentState);

		this.internalStateStart(this.mCurrentState);

		while (this.mNextState != null) {
			this.internalTransition();
		}
	}

	@Override
	public final String toString() {

		final StringBuilder sb = new StringBuilder(100);

		sb.append("HSM "); // NOI18N
		sb.append(this.mName);
		sb.append("[currentState="); // NOI18N

		if (this.mCurrentState == null) {
			sb.append("null");
		} else {
			sb.append(this.mCurrentState.getStateName());
		}
		sb.append(']');

		return sb.toString();
	}

	@Override
	public final synchronized void transitionToState(final IHsmState aTarget) throws Exception {

		// A null target passes this check but then throws NullPointerException at the name lookup.
		if (this.mNextState != null) {
			throw new CException(19).append("nextState != null");
		}

		// Registration is checked by state name against the map, not by identity.
		if (!this.mStates.containsKey(aTarget.getStateName())) {

			throw new CException(113).append("Destination state <")
					.append(aTarget.getStateName())
					.append(">not registered in HSM: Use IHsm.addState().");
		}

		// Only records the target. If it is set outside a dispatch, it runs only after the next
		// record that some state handles.
		this.mNextState = aTarget;
	}

	@Override
	public final void transitionToState(final String aStateName) throws Exception {

		// This method is not synchronized itself; the lookup and the checks of the IHsmState
		// overload decide the outcome.
		final IHsmState state = this.getStateByName(aStateName);
		if (state == null) {
			throw new CException(113).append("Unknown state ").append(aStateName);
		}

		this.transitionToState(state);
	}

}
