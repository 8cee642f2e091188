/*
 * Holds one distinct message ID with its display name and the System.nanoTime() moment it was
 * recorded. Instances come only from create, which rejects null or invalid IDs.
 */
package de.lannovik.d1.monitor.sequence.model.impl;

import de.lannovik.d1.id.IId;

public final class CMessageIdRecord {

	private final IId mId;

	private final String mName;

	private final long mTimestamp;

	/**
	 * Returns null instead of a record when the ID is null or reports itself invalid, so callers
	 * must check the result before storing it.
	 */
	static CMessageIdRecord create(final IId aId, final String aName) {
		if (aId == null || !aId.isValid()) {
			return null;
		}
		return new CMessageIdRecord(aId, aName);
	}

	private CMessageIdRecord(final IId aId, final String aName) {
		mId = aId;
		// A null name becomes "", so toString falls back to the ID text.
		mName = (aName == null) ? "" : aName;
		mTimestamp = System.nanoTime();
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
		final CMessageIdRecord other = (CMessageIdRecord) obj;
		// Only the ID counts here; name and timestamp are ignored, which matches hashCode.
		return mId.equals(other.mId);
	}

	public IId getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public long getTimestamp() {
		return mTimestamp;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mId.hashCode();
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		if (mName != null && !mName.isEmpty()) {
			return mName;
		} else {
			return mId.toString();
		}
	}
}
