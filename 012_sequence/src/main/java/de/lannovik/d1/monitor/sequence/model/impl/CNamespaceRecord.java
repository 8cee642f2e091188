/*
 * Pairs a namespace address with a connected flag that starts false. Equality and hashing use the
 * address only, so the flag can change while the record sits in a HashMap or TreeSet.
 */
package de.lannovik.d1.monitor.sequence.model.impl;

import de.lannovik.d1.address.INamespaceAddress;

public final class CNamespaceRecord {

	/** Namespace Address. */
	private final INamespaceAddress mNamespaceAddress;

	private boolean mIsConnected;

	CNamespaceRecord(final INamespaceAddress aAddress) {
		mNamespaceAddress = aAddress;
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
		final CNamespaceRecord other = (CNamespaceRecord) obj;
		final INamespaceAddress myAddress = mNamespaceAddress;
		final INamespaceAddress otherAddress = other.getAddress();
		return myAddress.equals(otherAddress);
	}

	public INamespaceAddress getAddress() {
		return mNamespaceAddress;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mNamespaceAddress.hashCode();
		return result;
	}

	public boolean isConnected() {
		return mIsConnected;
	}

	/**
	 * Returns true only on the change from disconnected to connected, so a second call returns
	 * false; setDisconnected works the same way in reverse.
	 */
	public boolean setConnected() {
		boolean recordChanged = false;
		if (!mIsConnected) {
			mIsConnected = true;
			recordChanged = true;
		}
		return recordChanged;
	}

	public boolean setDisconnected() {
		boolean recordChanged = false;
		if (mIsConnected) {
			mIsConnected = false;
			recordChanged = true;
		}
		return recordChanged;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Produces the address text followed by " (connected)" or " (not connected)".
		final StringBuilder sb = new StringBuilder(50);
		sb.append(mNamespaceAddress.toString());
		sb.append(' ');
		sb.append('(');
		if (!mIsConnected) {
			sb.append("not ");
		}
		sb.append("connected");
		sb.append(')');
		return sb.toString();
	}
}
