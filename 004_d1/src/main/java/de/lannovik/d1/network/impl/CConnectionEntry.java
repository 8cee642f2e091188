/*
 * Holds one network connection's description: its ID, type, direction, cost, usage label and the
 * local and remote address texts, with the local port worked out once at construction. Fields
 * fixed at construction back the IConnectionEntry getters. The remote node ID, remote instance ID,
 * transport address and usage are filled in later through package-private setters. Identity rests
 * on the ID alone, so equals and hashCode ignore every other field.
 */
package de.lannovik.d1.network.impl;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.network.EConnectionType;
import de.lannovik.d1.network.IConnectionEntry;
import de.lannovik.d1.util.CUtilInteger;
import de.lannovik.d1.util.CUtilUuid;

import java.util.UUID;

final class CConnectionEntry implements IConnectionEntry {
	private final UUID mID;
	private final EConnectionType mType;

	private final ITargetAddress mConnectionAddress;

	private final String mLocalAddress;
	private final int mLocalPort;
	private final String mRemoteAddress;

	private final boolean mIncoming;
	private final int mCosts;
	private String mUsage;

	/**
	 * Null until setRemoteNodeID is called, so toString prints "null" for the node before then.
	 */
	private INodeID mRemoteNodeID;
	private UUID mRemoteInstanceID;

	private ITargetAddress mTransportAddress;

	CConnectionEntry(final UUID aID, final EConnectionType aType, final boolean aIncoming, final ITargetAddress aConnectionAddress, final String aLocalAddress,
			final String aRemoteAddress, final String aUsage, final int aCosts) {
		super();
		mID = aID;
		mType = aType;
		mIncoming = aIncoming;
		mConnectionAddress = aConnectionAddress;
		mLocalAddress = aLocalAddress;

		// The port is the text after the last colon, so "host:8080" gives 8080 and a bracketed
		// IPv6 text such as "[::1]:9000" gives 9000. Without any colon the port is 0.
		// aLocalAddress must not be null, since lastIndexOf is called on it directly.
		final int colonIndex = mLocalAddress.lastIndexOf(':');
		if (colonIndex >= 0) {
			final String portText = mLocalAddress.substring(colonIndex + 1);
			mLocalPort = CUtilInteger.fromString(portText);
		} else {
			mLocalPort = 0;
		}

		mRemoteAddress = aRemoteAddress;
		mUsage = aUsage;
		mCosts = aCosts;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) { return true; }
		if (obj == null) { return false; }
		if (!(obj instanceof CConnectionEntry)) { return false; }
		final CConnectionEntry other = (CConnectionEntry) obj;
		if (mID == null) {
			if (other.mID != null) { return false; }
		} else if (!mID.equals(other.mID)) { return false; }
		return true;
	}

	@Override
	public int getCosts() {
		return mCosts;
	}

	@Override
	public String getDetailedInfo() {
		final StringBuilder sb = new StringBuilder(100);
		sb.append(this.getClass().getSimpleName());
		sb.append(" ID=");
		sb.append(CUtilUuid.toString(mID));
		sb.append(" Type=");
		sb.append(mType);
		sb.append(" Usage=");
		sb.append(mUsage);
		sb.append(" TID=");
		// Needs a non-null connection address, because its TID is read here without a check.
		sb.append(mConnectionAddress.getTID().toString());
		sb.append(" Local=");
		sb.append(mLocalAddress);
		sb.append(" Remote=");
		sb.append(mRemoteAddress);
		return sb.toString();
	}

	@Override
	public UUID getID() {
		return mID;
	}

	@Override
	public String getLocalAddress() {
		return mLocalAddress;
	}

	@Override
	public int getLocalPort() {
		return mLocalPort;
	}

	@Override
	public String getRemoteAddress() {
		return mRemoteAddress;
	}

	@Override
	public UUID getRemoteInstanceID() {
		return mRemoteInstanceID;
	}

	@Override
	public INodeID getRemoteNodeID() {
		return mRemoteNodeID;
	}

	@Override
	public ITargetAddress getTargetAddress() {
		return mConnectionAddress;
	}

	/**
	 * Package-private and separate from getTargetAddress: it returns whatever setTransportAddress
	 * stored, or null before that call.
	 */
	ITargetAddress getTransportAddress() {
		return mTransportAddress;
	}

	@Override
	public EConnectionType getType() {
		return mType;
	}

	@Override
	public String getUsage() {
		return mUsage;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes only the ID, matching equals, so an entry stays findable in hash-based
		// collections while its setters change the remote fields.
		result = prime * result + (mID == null ? 0 : mID.hashCode());
		return result;
	}

	@Override
	public boolean isIncomingConnection() {
		return mIncoming;
	}

	void setRemoteInstanceID(final UUID aRemoteInstanceID) {
		mRemoteInstanceID = aRemoteInstanceID;
	}

	void setRemoteNodeID(final INodeID aRemoteNodeID) {
		mRemoteNodeID = aRemoteNodeID;
	}

	void setTransportAddress(final ITargetAddress aAddress) {
		mTransportAddress = aAddress;
	}

	void setUsage(final String aUsage) {
		mUsage = aUsage;
	}

	@Override
	public String toString() {
		// An entry without a remote address is printed as "Local Machine" instead of node and
		// address.
		if (mRemoteAddress == null) { return "Local Machine"; }

		final StringBuilder sb = new StringBuilder(100);
		sb.append(this.getRemoteNodeID());
		sb.append(" from ");
		sb.append(mRemoteAddress);
		return sb.toString();
	}
}
