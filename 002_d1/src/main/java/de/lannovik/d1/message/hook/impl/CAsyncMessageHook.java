/*
 * Forwards a new message made from each eligible message to an observer target, as a
 * CRecordNotifyMessageHooked notification sent through the registry. The original message is
 * always returned unchanged. A message qualifies only when it is not only-local, has logging
 * enabled and holds no CRecordNotifyMessageHooked record, so these notifications are not hooked in
 * turn. The filter list is copy-on-write, so the registry can iterate it while setFilterList
 * replaces its contents.
 */
package de.lannovik.d1.message.hook.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.CRecordNotifyMessageHooked;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.hook.EMessageHookCause;
import de.lannovik.d1.message.hook.IMessageHook;
import de.lannovik.d1.record.CRecord;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CAsyncMessageHook implements IMessageHook {

	CAsyncMessageHook(final CMessageHookRegistry aRegistry, final ITargetAddress aObserver,
			final ITargetAddress[] aFilterList) {
		super();
		mRegistry = aRegistry;
		mObserver = aObserver;
		mFilterList = new CopyOnWriteArrayList<>();
		setFilterList(aFilterList);
	}

	@Override
	public Iterator<ITargetAddress> getFilter() {
		return mFilterList.iterator();
	}

	@Override
	public CMessage hook(final CMessage aMsg, final EMessageHookCause aCause) {
		if (canHook(aMsg)) {
			try {
				// The notification carries a new CMessage made from aMsg, not aMsg itself, which
				// continues through the remaining hooks.
				final CMessage msgCopy = prepareCopy(aMsg);
				final CEnvelope env = new CEnvelope(mObserver);
				final CRecord rec = CRecordNotifyMessageHooked.create();
				CRecordNotifyMessageHooked.setParamMessage(rec, msgCopy);
				CRecordNotifyMessageHooked.setParamCause(rec, aCause.toString());
				mRegistry.sendNotification(env, rec);
			} catch (final CException e) {
				// A send failure is logged and swallowed, so the hooked message still goes on.
				LOG.error("Exception on send hooked message: {}", e.getMessage());
			}
		}
		return aMsg;
	}

	void setFilterList(final ITargetAddress[] aFilterList) {
		// Clearing first makes each call a full replacement; a null array leaves the list empty,
		// which the registry's match treats as matching every message.
		mFilterList.clear();
		if (aFilterList != null) {
			for (final ITargetAddress filterAddress : aFilterList) {
				mFilterList.add(filterAddress);
			}
		}
	}

	// ---------------------------------------------------------------------------------------------
	// Private
	// ---------------------------------------------------------------------------------------------

	private boolean canHook(final CMessage aMsg) {
		boolean result = false;
		if (aMsg != null) {
			final CEnvelope env = aMsg.getEnvelope();
			// Only-local or unlogged messages are never forwarded.
			if (env.isOnlyLocal() || !env.isLogEnabled()) {
				return result;
			}
			result = true;
			// A single record with an excluded id rejects the whole message; a message with no
			// records passes.
			for (final CRecord rec : aMsg) {
				final IId id = rec.getId();
				if (!isIdHookable(id)) {
					result = false;
					break;
				}
			}
		}
		return result;
	}

	private boolean isIdHookable(final IId aId) {
		for (final IId id : THESE_NOT) {
			if (id.equals(aId)) {
				return false;
			}
		}
		return true;
	}

	private CMessage prepareCopy(final CMessage aMsg) {
		final CMessage msgCopy = new CMessage(aMsg);
		return msgCopy;
	}

	private final List<ITargetAddress> mFilterList;
	private final ITargetAddress mObserver;
	private final CMessageHookRegistry mRegistry;

	private static final Logger LOG = LoggerFactory.getLogger("d1.message.hook");

	/**
	 * Holding the notification's own id here keeps notifications about hooked messages from being
	 * hooked again.
	 */
	private static final IId[] THESE_NOT = { CRecordNotifyMessageHooked.ID };
}
