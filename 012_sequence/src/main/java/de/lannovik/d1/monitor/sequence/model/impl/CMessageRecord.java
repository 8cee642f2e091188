/*
 * Wraps one received message with a display name that is resolved once, at creation; equality and
 * hashing follow the wrapped message only.
 */
package de.lannovik.d1.monitor.sequence.model.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.namedb.IMessageNameDb;

public final class CMessageRecord {

	private final CMessage mMessage;

	private final String mName;

	/**
	 * The name comes from the first record's ID. A missing ID gives "null". An envelope marked as
	 * answer gives the database name plus " (Answer)", so "Ping" becomes "Ping (Answer)".
	 * Otherwise the plain name is used. A null message yields null.
	 */
	static CMessageRecord create(final IMessageNameDb aNameDb, final CMessage aMessage) {
		if (aMessage == null) {
			return null;
		}
		final IId id = aMessage.getFirstRecord().getId();
		String name;
		if (id == null) {
			name = "null";
		} else if (aMessage.getEnvelope().isAnswer()) {
			final StringBuilder sb = new StringBuilder(200);
			sb.append(aNameDb.getName(id));
			sb.append(" (Answer)");
			name = sb.toString();
		} else {
			name = aNameDb.getName(id);
		}
		return new CMessageRecord(aMessage, name);
	}

	private CMessageRecord(final CMessage aMessage, final String aName) {
		mMessage = aMessage;
		mName = aName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final CMessageRecord other = (CMessageRecord) obj;
		// The cached name is not compared, so records of equal messages are equal.
		if (!mMessage.equals(other.mMessage)) {
			return false;
		}
		return true;
	}

	public CMessage getMessage() {
		return mMessage;
	}

	public String getName() {
		return mName;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mMessage.hashCode();
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return mMessage.toString();
	}
}
