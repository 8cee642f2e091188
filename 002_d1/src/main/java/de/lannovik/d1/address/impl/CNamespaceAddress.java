package de.lannovik.d1.address.impl;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INamespaceAddress;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.util.CUtilStringArray;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An address in a namespace is a combination of a node and an ID in this node.<br>
 */
public class CNamespaceAddress implements INamespaceAddress {
	/**
	 * Separates NID and node id in both toNamespaceString and valueToString.
	 * CNamespaceAddressFactory.createFromString splits on it and expects exactly two parts.
	 */
	public static final char DELIMITER = '.';

	private final IId mNID; 
	private final INodeID mNodeID;
	
	/**
	 * Creates a new instance of this namespace address with the INVALID values
	 * for the NID and the NodeID.
	 */
	public CNamespaceAddress() {
		// Both parts are invalid, so this equals any other CNamespaceAddress built from nulls.
		mNID = IId.INVALID;
		mNodeID = CNodeIDFactory.getInvalid();
	}
	
	/**
	 * Creates a new instance of this namespace address. If some of the parameters is null,
	 * the corresponding INVALID value will be used.
	 * @param aNID N
	 * @param aNodeID mNodeID
	 */
	CNamespaceAddress(final IId aNID, final INodeID aNodeID) {
		// Nulls are replaced, so both fields are never null. equals, hashCode and the match
		// methods call them without null checks.
		if (aNID == null) {
			mNID = IId.INVALID;
		} else {
			mNID = aNID;
		}
		if (aNodeID == null) {
			mNodeID = CNodeIDFactory.getInvalid();
		} else {
			mNodeID = aNodeID;
		}
	}
	
	@Override
	public boolean equals(final Object aObject) {
		if (this == aObject) {
			return true;
		}
		if (aObject == null) {
			return false;
		}
		// Requires an exact class match, so a subclass instance never equals a CNamespaceAddress.
		if (getClass() != aObject.getClass()) {
			return false;
		}
		CNamespaceAddress other = (CNamespaceAddress) aObject;
		if (!mNodeID.equals(other.mNodeID)) {
			return false;
		}
		if (!mNID.equals(other.mNID)) {
			return false;
		}
		return true;
	}

	@Override
	public INodeID getNodeID() {
		return mNodeID;
	}
	
	@Override
	public IId getNID() {
		return mNID;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Node id first, then NID: 31 * (31 + h(node)) + h(nid), which is 961 + 31 * h(node) +
		// h(nid).
		result = prime * result + mNodeID.hashCode();
		result = prime * result + mNID.hashCode();
		return result;
	}

	@Override
	public boolean match(final IId aNID, final INodeID aNodeID) {
		return matchN(aNID) && matchNodeID(aNodeID);
	}

	@Override
	public boolean matchN(final IId aNID) {
		return mNID.equals(aNID);
	}
	
	@Override
	public boolean matchNH(final INamespaceAddress aOther) {
		return match(aOther.getNID(), aOther.getNodeID());
	}

	@Override
	public boolean matchNodeID(final INodeID aNodeID) {
		return mNodeID.equals(aNodeID);
	}

	/**
	 * Creates a new string of the form: NID.H.
	 * This representation should be used for printing!
	 * Use {@link #valueToString()} for writing values to a database.
	 * @return String
	 */
	@Override
	public String	toNamespaceString() {
		StringBuilder sb = new StringBuilder(20);
		sb.append(mNID.toString());
		sb.append(CNamespaceAddress.DELIMITER);
		// Appends the node id's toString, which for CNodeID is the 6-character form, so this text
		// cannot be parsed back.
		sb.append(mNodeID);
		return sb.toString();
	}
	
	@Override
	public void toStream(final DataOutputStream aStream) throws IOException {
		// NID first, then node id. CNamespaceAddressFactory.createFromStream reads in the same
		// order.
		mNID.toStream(aStream);
		mNodeID.toStream(aStream);
	}

	/**
	 * This representation should be used for printing!
	 * Use {@link #valueToString()} for writing values to a database.
	 */
	@Override
	public String toString() {	
		return toNamespaceString();
	}
	
	@Override
	public String valueToString() {
		String[] arr = new String[2];
		arr[0] = mNID.valueToString();
		arr[1] = mNodeID.valueToString();
		// Full values, which CNamespaceAddressFactory.createFromString splits back into two parts.
		return CUtilStringArray.valueToString(arr, CNamespaceAddress.DELIMITER);
	}
}
