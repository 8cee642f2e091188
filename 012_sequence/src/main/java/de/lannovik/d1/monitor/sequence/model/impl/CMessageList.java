/*
 * Keeps the received messages of one node in arrival order as CMessageRecord entries, each named
 * through the message name database given at construction.
 */
package de.lannovik.d1.monitor.sequence.model.impl;

import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsPublic;
import de.lannovik.d1.namedb.IMessageNameDb;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CMessageList {

	private final IMessageNameDb mMessageNameDb;

	private final List<CMessageRecord> mMessages;

	CMessageList(final IMessageNameDb aMessageNameDb) {
		mMessageNameDb = aMessageNameDb;
		mMessages = new ArrayList<CMessageRecord>();
	}

	/**
	 * Returns the new record, or null when create rejected the message; nothing is appended in
	 * that case.
	 */
	CMessageRecord add(final CMessage aMessage) {
		final CMessageRecord rec = CMessageRecord.create(mMessageNameDb, aMessage);
		if (rec != null) {
			mMessages.add(rec);
		}
		return rec;
	}

	/**
	 * Returns true only if at least one message was removed; an already empty list is left as is
	 * and nothing is logged.
	 */
	public boolean clear() {
		boolean changed = false;
		if (!mMessages.isEmpty()) {
			CConstantsPublic.LOG.trace("Clear message list.");
			mMessages.clear();
			changed = true;
		}
		return changed;
	}

	/**
	 * Live iterator over the backing ArrayList; adding or clearing during iteration makes it throw
	 * ConcurrentModificationException.
	 */
	public Iterator<CMessageRecord> iterator() {
		return mMessages.iterator();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Produces text such as "CMessageList: 3 Messages".
		final StringBuilder sb = new StringBuilder();
		sb.append(getClass().getSimpleName());
		sb.append(": ");
		sb.append(mMessages.size());
		sb.append(" Messages");
		return sb.toString();
	}
}
