/*
 * Keeps, for one state of one machine, an array of handlers per record ID plus an optional
 * catch-all handler, and dispatches a record to them. Every matching handler is called in the
 * order it was added, and the results are ORed. The outcome is written onto the envelope as
 * handled or as result 1 "Not handled.". Each handler call gets a running number and is traced
 * before and after through a message logger chosen from the machine's owner, but only when tracing
 * is enabled.
 */
package de.lannovik.d1.hsm.impl;

import de.lannovik.d1.hsm.IHsm;
import de.lannovik.d1.hsm.IHsmMessageHandler;
import de.lannovik.d1.hsm.IHsmMessageHandlerRegistry;
import de.lannovik.d1.hsm.IHsmState;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.logger.IMessageLogger;
import de.lannovik.d1.record.CRecord;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

class CHsmMessageHandlerRegistry implements IHsmMessageHandlerRegistry {

	/**
	 * Arrays are replaced on each add and never changed in place, so an add made during a dispatch
	 * does not alter the array being iterated.
	 */
	private final Map<IId, IHsmMessageHandler[]> mHandlerMap;

	/**
	 * Called when a record's ID has no entry; it is set by adding a handler with a null or invalid
	 * ID, and a later such add replaces it.
	 */
	private IHsmMessageHandler mNullMessageHandler = null;

	private boolean mVerbose = true;

	/**
	 * Numbers each handler call, starting at 1, for the trace.
	 */
	private final AtomicInteger mMessageNumber;

	private final IHsmState mState;

	private final CHsmFactory mFactory;

	private final IHsm mHsm;

	private final IMessageLogger mMessageLogger;

	CHsmMessageHandlerRegistry(final CHsmFactory aFactory, final IHsm aHsm, final IHsmState aState) {

		this.mMessageNumber = new AtomicInteger(0);

		this.mFactory = aFactory;
		this.mHsm = aHsm;
		this.mState = aState;

		this.mHandlerMap = new HashMap<>();

		// Without an owner the factory's shared logger is used; otherwise a logger is created for
		// that owner.
		final Object owner = this.mHsm.getOwnerOrLogger();
		if (owner == null) {
			this.mMessageLogger = this.mFactory.getMessageLogger();
		} else {
			this.mMessageLogger = this.mFactory.createMessageLogger(owner);
		}
	}

	@Override
	public final void addMessageHandler(final IId aId, final IHsmMessageHandler aHandler) {

		if (aId == null || !aId.isValid()) {
			this.mNullMessageHandler = aHandler;
			return;
		}

		final IHsmMessageHandler[] handler1 = this.mHandlerMap.get(aId);

		IHsmMessageHandler[] handler2;

		// The first handler for an ID gets a one-element array. Otherwise the array grows by one
		// and the new handler goes last: [h1,h2] plus h3 gives [h1,h2,h3]. Adding the same handler
		// twice makes it run twice.
		if (handler1 == null) {

			handler2 = new IHsmMessageHandler[1];

			handler2[0] = aHandler;

		} else {

			// -- expand array

			handler2 = new IHsmMessageHandler[handler1.length + 1];

			System.arraycopy(handler1, 0, handler2, 0, handler1.length);

			// -- inject given

			handler2[handler2.length - 1] = aHandler;
		}

		// -- put

		this.mHandlerMap.put(aId, handler2);
	}

	private IMessageLogger getLogger(final boolean aIsLogEnabled) {

		// Tracing requires verbose mode, logging enabled on the envelope, a logger present, and
		// its trace level enabled; otherwise null disables logging.
		if (this.mVerbose && aIsLogEnabled && this.mMessageLogger != null && this.mMessageLogger.isTraceEnabled()) {

			return this.mMessageLogger;
		}

		return null;
	}

	@Override
	public final boolean handleMessage(final IHsm aHsm, final CEnvelope aEnvelope, final CRecord aRecord)
			throws Exception {

		boolean handled = false;

		// A null record throws NullPointerException here.
		final IId id = aRecord.getId();

		final IHsmMessageHandler[] handler = this.mHandlerMap.get(id);

		// The catch-all handler is used whenever the ID has no entry, which includes an ID removed
		// with removeMessageHandler.
		if (handler == null) {

			// -- call handler for all messages?
			if (this.mNullMessageHandler != null) {
				handled = this.handleMessage(this.mNullMessageHandler, aEnvelope, aRecord);
			} else {
				this.logNotHandled(aEnvelope, aRecord, this.mState);
			}
		} else {

			// The |= operator still calls every handler after one returns true; results false,
			// true, false give true.
			for (final IHsmMessageHandler h : handler) {

				handled |= this.handleMessage(h, aEnvelope, aRecord);
			}
		}

		// The envelope is written on every call, whether the record was handled or not.
		if (handled) {
			aEnvelope.setHandled();
		} else {
			aEnvelope.setResult(1, "Not handled."); // NOI18N
		}

		return handled;
	}

	private boolean handleMessage(final IHsmMessageHandler aHandler, final CEnvelope aEnvelope, final CRecord aRecord)
			throws Exception {

		boolean handled = false;

		final int no = this.mMessageNumber.incrementAndGet();

		// The name for the record's ID serves only as a label in the before-trace, but it is
		// looked up even when tracing is off.
		final String text = this.mFactory.getNameDb().getMessageNameDb().getName(aRecord.getId());

		this.logBefore(text, no, aEnvelope, aRecord);

		handled |= aHandler.handleMessage(this.mHsm, this.mState, aEnvelope, aRecord);

		this.logAfter(aEnvelope, aRecord, handled);

		return handled;
	}

	@Override
	public final boolean isVerbose() {

		return this.mVerbose;
	}

	private void logAfter(final CEnvelope aEnvelope, final CRecord aRecord, final boolean aHandled) {

		final IMessageLogger logger = this.getLogger(aEnvelope.isLogEnabled());
		if (logger != null) {

			final String string1 = logger.logAfter(aEnvelope, aRecord, aHandled);

			logger.getLogger().trace(string1);
		}
	}

	private void logBefore(final String aHandlerName, final int aNo, final CEnvelope aEnvelope, final CRecord aRecord) {

		final IMessageLogger logger = this.getLogger(aEnvelope.isLogEnabled());
		if (logger != null) {

			final String string1 = logger.logBefore(null, this.mState, aHandlerName, aEnvelope, aRecord);

			final String string2 = logger.logMessage(aEnvelope, aRecord);

			logger.getLogger().trace("{} ------> {}", string1, string2); // NOI18N
		}
	}

	private void logNotHandled(final CEnvelope aEnvelope, final CRecord aRecord, final IHsmState aState) {

		final IMessageLogger logger = this.getLogger(aEnvelope.isLogEnabled());
		if (logger != null) {

			final String string1 = logger.logNotHandled(null, this.mState, aEnvelope, aRecord);

			final String string2 = logger.logMessage(aEnvelope, aRecord);

			logger.getLogger().trace("{} ------> {}", string1, string2); // NOI18N
		}
	}

	@Override
	public final void removeMessageHandler(final IId aMID) {

		// Removes all handlers for the ID at once; the catch-all handler is not affected.
		this.mHandlerMap.remove(aMID);
	}

	@Override
	public final void setVerbose(final boolean aVerbose) {

		this.mVerbose = aVerbose;
	}

}
