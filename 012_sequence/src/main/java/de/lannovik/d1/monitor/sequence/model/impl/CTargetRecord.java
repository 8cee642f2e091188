package de.lannovik.d1.monitor.sequence.model.impl;

import de.lannovik.d1.address.ITargetAddress;

/**
 * A target seen as sender or receiver on a node. Equality and hash use the address alone.
 */
public final class CTargetRecord {

	private final ITargetAddress mAddress;

	private final String mName;

	private final long mTimestamp;

	/**
	 * The timestamp marks when the target was first seen (System.nanoTime).
	 */
	CTargetRecord(final ITargetAddress aAddress, final String aName, final long aTimestamp) {
		mAddress = aAddress;
		mName = (aName == null) ? "" : aName;
		mTimestamp = aTimestamp;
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
		final CTargetRecord other = (CTargetRecord) obj;
		return mAddress.equals(other.mAddress);
	}

	public ITargetAddress getAddress() {
		return mAddress;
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
		result = prime * result + mAddress.hashCode();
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
			return mAddress.toString();
		}
	}
}
