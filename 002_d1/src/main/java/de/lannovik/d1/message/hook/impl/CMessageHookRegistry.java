/*
 * Runs as a target that lets other targets register as message loggers, and passes messages
 * through a set of hooks. Register and deregister records create, refilter or remove one
 * CAsyncMessageHook per observer address. Each hook is held both in a map keyed by observer and in
 * the hook set that invokeMessageHook walks. invokeMessageHook hands a message to each hook whose
 * address filter matches its sender or receiver, and feeds each returned message to the next hook.
 * An answer to a hook notification with a non-zero result code removes that observer's hook.
 */
package de.lannovik.d1.message.hook.impl;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.CRecordDeregisterMessageLogger;
import de.lannovik.d1.kernel.CRecordNotifyMessageHooked;
import de.lannovik.d1.kernel.CRecordRegisterMessageLogger;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.hook.EMessageHookCause;
import de.lannovik.d1.message.hook.IMessageHook;
import de.lannovik.d1.message.hook.IMessageHookRegistry;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CMessageHookRegistry extends CTarget implements IMessageHookRegistry {

	public CMessageHookRegistry() {

		LOG.info("--------- MessageHookRegistry 0");

		// On start the registry names itself and adds itself as observer of the register and
		// deregister logger records.
		this.addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				final ITargetAddress address = CMessageHookRegistry.this.getAddress();
				CMessageHookRegistry.this.getKernel().getNameDb().getTargetNameDb().putName(address, "MsgHookRegistry");

				CRecordRegisterMessageLogger.addObserver(CMessageHookRegistry.this);
				CRecordDeregisterMessageLogger.addObserver(CMessageHookRegistry.this);

				aEnvelope.setResult(null);
				return true;
			}
		});

		this.addMessageHandler(CRecordRegisterMessageLogger.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				CAsyncMessageHook hook;
				final ITargetAddress observer = CRecordRegisterMessageLogger.getParamObserver(aRecord, null);
				// A missing or invalid observer is answered with code 1006, and the request still
				// counts as handled.
				if (observer == null || !observer.isValid()) {
					aEnvelope.setResult(1006, "Observer invalid.");
					return true;
				}
				final ITargetAddress[] receiverFilter = CRecordRegisterMessageLogger.getParamReceiverFilter(aRecord,
						null);
				// An absent or empty receiver filter removes the observer instead of registering a
				// catch-all logger.
				if (receiverFilter == null || receiverFilter.length == 0) {
					CMessageHookRegistry.this.removeObserver(observer);
				} else {
					// One hook per observer: a repeated registration only replaces its filter
					// list, so the hook keeps its entry in mHooks.
					hook = mAsyncHooks.get(observer);
					if (hook == null) {
						hook = new CAsyncMessageHook(CMessageHookRegistry.this, observer, receiverFilter);
						mAsyncHooks.put(observer, hook);
						CMessageHookRegistry.this.registerMessageHook(hook);
						LOG.info("Message Logger {} added.", observer);
					} else {
						hook.setFilterList(receiverFilter);
						LOG.info("Message Logger {} changed to.", Arrays.toString(receiverFilter));
					}
				}

				aEnvelope.setResult(null);

				return true;
			}
		});

		this.addMessageHandler(CRecordDeregisterMessageLogger.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				final ITargetAddress observer = CRecordDeregisterMessageLogger.getParamObserver(aRecord, null);
				// Same 1006 answer as in registration for a missing or invalid observer.
				if (observer == null || !observer.isValid()) {
					aEnvelope.setResult(1006, "Observer invalid.");
					return true;
				}
				CMessageHookRegistry.this.removeObserver(observer);
				aEnvelope.setResult(null);
				return true;
			}
		});

		this.addMessageHandler(CRecordNotifyMessageHooked.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				// Only answers to the notifications sent by the hooks are processed; other
				// envelopes return false.
				if (!aEnvelope.isAnswer()) {
					return false;
				}
				final int resultCode = aEnvelope.getResultCode();
				// Code 0 means the observer took the notification. Any other code drops the hook
				// keyed by the answer's sender; for example, an answer with code 1006 from
				// observer X removes X's hook.
				if (resultCode == 0) {
					return true;
				}
				final ITargetAddress address = aEnvelope.getSender();
				final CAsyncMessageHook messageHook = mAsyncHooks.get(address);
				if (messageHook != null) {
					CMessageHookRegistry.this.removeObserver(address);
					LOG.error("MessageHook for {} deregistered (not reachable).", address);
				}
				return true;
			}
		});

		LOG.info("--------- MessageHookRegistry 1");
	}

	@Override
	public void deregisterMessageHook(final IMessageHook aHook) {
		LOG.debug("Remove Hook {}.", aHook);
		mHooks.remove(aHook);
	}

	@Override
	public CMessage invokeMessageHook(final CMessage aMsg, final EMessageHookCause aCause) {
		// With no hooks the message is returned untouched.
		if (mHooks.size() == 0) {
			return aMsg;
		}

		CMessage localMsg = aMsg;
		final Iterator<IMessageHook> it = mHooks.iterator();
		// A hook returning null ends the loop and null is returned; a hook that throws is logged,
		// and the message as it stood goes on to the next hook.
		while ((localMsg != null) && it.hasNext()) {
			final IMessageHook hook = it.next();
			final Iterator<ITargetAddress> itFilter = hook.getFilter();
			final CEnvelope envelope = localMsg.getEnvelope();
			// The envelope is read anew each round, since an earlier hook may have returned a
			// different message.
			if (match(envelope.getSender(), envelope.getReceiver(), itFilter)) {
				try {
					localMsg = hook.hook(localMsg, aCause);
				} catch (final Exception e) {
					LOG.error("Hook: Error on invoking message hook: MSG={} {}", aMsg, e);
				}
			}
		}
		return localMsg;
	}

	private boolean match(final IId aFilter, final IId aIdFromMsg) {
		// IId.INVALID in the filter acts as a wildcard and matches any id in the message.
		if (mInvalid.equals(aFilter)) {
			return true;
		}
		if (aFilter.equals(aIdFromMsg)) {
			return true;
		}
		return false;
	}

	private boolean match(final INodeID aFilter, final INodeID aIdFromMsg) {
		// Same wildcard rule, applied to node ids.
		if (mInvalid.equals(aFilter)) {
			return true;
		}
		if (aFilter.equals(aIdFromMsg)) {
			return true;
		}
		return false;
	}

	private boolean match(final ITargetAddress aFilter, final ITargetAddress aFromMsg) {
		// A filter address matches when TID, NID and node id are each equal or a wildcard; a null
		// message address never matches.
		if (aFromMsg == null) {
			return false;
		}
		if (!match(aFilter.getTID(), aFromMsg.getTID())) {
			return false;
		}
		if (!match(aFilter.getNID(), aFromMsg.getNID())) {
			return false;
		}
		if (!match(aFilter.getNodeID(), aFromMsg.getNodeID())) {
			return false;
		}
		return true;
	}

	boolean match(final ITargetAddress aSender, final ITargetAddress aReceiver, final Iterator<ITargetAddress> aIterator) {
		// An absent or empty filter matches every message; otherwise one filter entry matching
		// either the sender or the receiver is enough.
		if ((aIterator != null) && aIterator.hasNext()) {
			while (aIterator.hasNext()) {
				final ITargetAddress ta = aIterator.next();
				if (match(ta, aSender)) {
					return true;
				}
				if (match(ta, aReceiver)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}

	@Override
	public void registerMessageHook(final IMessageHook aHook) {
		LOG.debug("Add Hook {}.", aHook);
		mHooks.add(aHook);
	}

	// ---------------------------------------------------------------------------------------------
	// Methoden
	// ---------------------------------------------------------------------------------------------

	private void removeObserver(final ITargetAddress aObserver) {
		// Removes the hook from both collections so mAsyncHooks and mHooks stay in step; an
		// unknown observer is ignored.
		final CAsyncMessageHook hook = mAsyncHooks.remove(aObserver);
		if (hook != null) {
			this.deregisterMessageHook(hook);
			LOG.info("Message Logger {} removed.", aObserver);
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Private
	// ---------------------------------------------------------------------------------------------

	private final Map<ITargetAddress, CAsyncMessageHook> mAsyncHooks = new HashMap<>(10);

	/**
	 * Copy-on-write so invokeMessageHook can iterate while handlers add or remove hooks.
	 */
	private final Set<IMessageHook> mHooks = new CopyOnWriteArraySet<>();

	private final IId mInvalid = IId.INVALID;

	private static final Logger LOG = LoggerFactory.getLogger("d1.message.hook");

}
