package de.lannovik.d1.address;

import de.lannovik.d1.constants.CConstants;
import de.lannovik.d1.util.CUtilUuid;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Identifier for a node. It is based on a UUID.
 */
final class CNodeID implements INodeID {
	/**
	 * toString() keeps only the characters from this index on. UUID.toString() is always 36
	 * characters, so the short form is its last 6 hex digits.
	 */
	private static final int MAXLEN = 30;

	private final UUID mUuid;
	private String mLongString;
	private String mShortString;
	private final int mHashCode;
	
	/**
	 * Creates a new instance of {@link CNodeID}. The new instance has mUuid to an invalid element
	 */
	CNodeID() {
		mUuid = CUtilUuid.UUID_INVALID;
		// The hash is computed once, because mUuid never changes. Both constructors use the same
		// formula.
		mHashCode = CConstants.HASH_PRIM + mUuid.hashCode();
	}

	/**
	 * Creates a new instance of {@link CNodeID}. The new instance is initialised with the value of the given Uuid.
	 * @param aUuid The value of the UUID
 	 * @throws NullPointerException If the Uuid is null
	 */
	CNodeID(final UUID aUuid) {
		mUuid = aUuid;
		// A null aUuid fails here with a NullPointerException, as the Javadoc states.
		mHashCode = CConstants.HASH_PRIM + mUuid.hashCode();
	}
	
	@Override
	public int compareTo(final INodeID aOther) {
		return CUtilUuid.compare(mUuid, aOther.getUuid());
	}
	
	/**
	 * Creates string representation of the UUID. If the string representation is already created, nothing happens.
	 */
	private void createStrings() {
		// Both strings are set together, so checking mLongString alone tells whether they exist.
		if (mLongString == null) {
			mLongString = mUuid.toString();
			// Index 30 of the 36-character UUID string leaves 6 characters for display only.
			// Different ids can share them.
			mShortString = mLongString.substring(MAXLEN);
		}
	}
	
	@Override
	public boolean equals(final Object aObj) {
		if (this == aObj) {
			return true;
		}
		if (aObj == null) {
			return false;
		}
		// Requires an exact class match, so no other INodeID implementation ever equals a CNodeID,
		// even with the same UUID.
		if (getClass() != aObj.getClass()) {
			return false;
		}
		CNodeID other = (CNodeID) aObj;
		return CUtilUuid.equals(mUuid, other.mUuid);
	}

	@Override
	public UUID getUuid() {
		return mUuid;
	}
	
	@Override
	public int hashCode() {
		return mHashCode;
	}
	
	@Override
	public boolean isValid() {
		return !CUtilUuid.isEmpty(mUuid);
	}

	@Override
	public void toStream(final DataOutputStream aStream) throws IOException {
		CUtilUuid.valueToStream(mUuid, aStream);
	}
	
	/**
	 * Returns the string representation of the id. This representation should not be used to write the mUuid in any 
	 * stream, because it is a shortened version of the mUuid.
	 * @return The short string representation of the mUuid
	 */
	@Override
	public String toString() {
		createStrings();
		return mShortString;
	}

	@Override
	public String valueToString() {
		createStrings();
		return mLongString;
	}
}
