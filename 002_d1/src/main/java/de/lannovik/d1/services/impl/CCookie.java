package de.lannovik.d1.services.impl;

import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.db.IRecordDatabase;
import de.lannovik.d1.services.ISendMessage;
import de.lannovik.d1.signal.ISignalRegistry;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Shared holder handed to the registry and its entries. The namespace is fixed at construction;
 * the other three can be set or replaced later.
 */
final class CCookie {

	private final INamespace mNamespace;
	/**
	 * Atomic references let these be set after construction and read from other threads. Each
	 * getter returns null until its setter has run.
	 */
	private final AtomicReference<ISendMessage> mDispatcher;
	private final AtomicReference<ISignalRegistry> mSignalRegistry;
	private final AtomicReference<IRecordDatabase> mMessageDatabase;

	/**
	 * Initializes the cookie class with a new namespace.
	 * 
	 * @param aNamespace - Namespace
	 */
	CCookie(final INamespace aNamespace) {
		super();

		mDispatcher = new AtomicReference<>();
		mSignalRegistry = new AtomicReference<>();
		mMessageDatabase = new AtomicReference<>();
		mNamespace = aNamespace;
	}

	/**
	 * @return the Dispatcher
	 */
	ISendMessage getDispatcher() {
		return mDispatcher.get();
	}

	/**
	 * @return the message database
	 */
	IRecordDatabase getMessageDb() {
		return mMessageDatabase.get();
	}

	/**
	 * @return the namespace
	 */
	INamespace getNamespace() {
		return mNamespace;
	}

	/**
	 * @param aDispatcher - the Dispatcher to set
	 */
	void setDispatcher(final ISendMessage aDispatcher) {
		mDispatcher.set(aDispatcher);
	}

	/**
	 * @param aDb - the message database
	 */
	void setMessageDb(final IRecordDatabase aDb) {
		mMessageDatabase.set(aDb);
	}

	/**
	 * @param aSig - the SignalRegistry
	 */
	void setSignalRegistry(final ISignalRegistry aSig) {
		mSignalRegistry.set(aSig);
	}

	/**
	 * Send a signal to the registry.
	 * 
	 * @param aID - the signal id
	 * @param aKey - the key
	 * @param aData - the data
	 */
	void signal(final UUID aID, final Object aKey, final Object aData) {
		// Read once so the null check and the call use the same registry. With no registry set,
		// the signal is dropped.
		final ISignalRegistry sig = mSignalRegistry.get();

		if (sig != null) {
			sig.signal(aID, aKey, aData);
		}
	}

}
