package de.lannovik.d1.address.impl;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INamespaceAddress;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.util.CUtilStringArray;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A TargetAddress consists of the T (TID), the N (NID) and the H (NodeID). The NID and the
 * NodeID are held in a namespace address.<br>
 * <p>
 * If it is not possible, the class must return false!
 * </p><p>
 * Equal means, that ALL values of the class are equal!!!
 * </p>
 */
final class CTargetAddress implements ITargetAddress {
	/**
	 * Same character as CNamespaceAddress.DELIMITER, so valueToString gives three parts joined by
	 * dots.
	 */
	static final char DELIMITER = '.';

	/**
	 * One slot each for TID, NID and node id in valueToString.
	 */
	private static final int IDCOUNT = 3;
	
	private final IId mTID;
	private final INamespaceAddress mNamespaceAddress;
	
	/**
	 * Creates a new instance of a target address. The parameters can be null, then the corresponding element
	 * gets the INVALID value.
	 * @param aTID TID of the plugin, which is used for this address
	 * @param aNID N, the namespace
	 * @param aNodeID NodeID of the node or page in the namespace
	 */	
	CTargetAddress(final IId aTID, final IId aNID, final INodeID aNodeID) {
		// Only the TID is stored here. NID and node id go into a CNamespaceAddress, which replaces
		// nulls with invalid values.
		mTID = CIdFactory.getNonNullId(aTID);	
		mNamespaceAddress = CNamespaceAddressFactory.createFromId(aNID, aNodeID);
	}
	
	/**
	 * Creates a new instance of a target address. If some of the parameters are null, 
	 * the corresponding element gets the INVALID value.
	 * @param aTID ID or TID
	 * @param aAddress Namespace with the {@link INamespaceAddress#getNID()} and the 
	 * {@link INamespaceAddress#getNodeID()}
	 */
	CTargetAddress(final IId aTID, final INamespaceAddress aAddress) {
		mTID = CIdFactory.getNonNullId(aTID);	
		if (aAddress == null) {
			// A null address becomes a namespace address with invalid NID and node id, so
			// mNamespaceAddress is never null.
			mNamespaceAddress = new CNamespaceAddress(null, null);
		} else {
			mNamespaceAddress = aAddress;
		}
	}
	
	@Override
	public ITargetAddress changeNID(final IId aNID) {
		// The argument is normalised before comparing. An equal value returns this instance, which
		// is possible because all fields are final.
		final IId nid = CIdFactory.getNonNullId(aNID);
		if (!getNID().equals(nid)) {
			// Builds a fresh CNamespaceAddress even if the current one came from another
			// INamespaceAddress implementation.
			return new CTargetAddress(mTID, nid, getNodeID());
		} 
		return this;
	}

	@Override
	public ITargetAddress changeNodeID(final INodeID aNodeID) {
		final INodeID nodeID = CNodeIDFactory.getNonNullNodeID(aNodeID);
		if (!getNodeID().equals(nodeID)) {
			return new CTargetAddress(mTID, getNID(), nodeID);
		}
		return this;
	}

	@Override
	public ITargetAddress changeTID(final IId aTID) {
		final IId tid = CIdFactory.getNonNullId(aTID);
		if (!mTID.equals(tid)) {
			return new CTargetAddress(tid, getNID(), getNodeID());
		}
		return this;
	}

	@Override
	public boolean equals(final Object aObject) {
		if (this == aObject) {
			return true;
		}
		if (aObject == null) {
			return false;
		}
		// Uses instanceof, not getClass, so any ITargetAddress implementation with matching TID,
		// NID and node id is equal.
		if (!(aObject instanceof ITargetAddress)) {
			return false;
		}
		ITargetAddress other = (ITargetAddress) aObject;
		return matchTNH(other);
	}

	@Override
	public INodeID getNodeID() {
		return mNamespaceAddress.getNodeID();
	}
	
	@Override
	public IId getNID() {
		return mNamespaceAddress.getNID();
	}

	@Override
	public IId getTID() {
		return mTID;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// 31 * (31 + h(TID)) + h(namespace), which is 961 + 31 * h(TID) + h(namespace).
		result = prime * result + mTID.hashCode();
		result = prime * result + mNamespaceAddress.hashCode();
		return result;
	}
	
	@Override
	public boolean isValid() {
		// Only the TID decides validity. The NID and node id may still be invalid.
		return mTID.isValid();
	}

	@Override
	public boolean match(IId aNID, INodeID aNodeID) {
		return mNamespaceAddress.match(aNID, aNodeID);
	}

	@Override
	public boolean matchN(IId aNID) {
		return mNamespaceAddress.matchN(aNID);
	}
	
	@Override
	public boolean matchNH(final INamespaceAddress aOther) {
		return mNamespaceAddress.matchNH(aOther);
	}
	
	@Override
	public boolean matchNodeID(INodeID aNodeID) {
		return mNamespaceAddress.matchNodeID(aNodeID);
	}
	
	@Override
	public boolean matchT(IId aTID) {
		return mTID.equals(aTID);
	}
	
	@Override
	public boolean matchTNH(final IId aTID, final IId aNID, final INodeID aNodeID) {
		// Short-circuits. All three parts must match.
		return matchT(aTID) && matchN(aNID) && matchNodeID(aNodeID);
	}
	
	@Override
	public boolean matchTNH(final ITargetAddress aOther) {
		// Same instance matches at once, and null never matches.
		if (this == aOther) {
			return true;
		}
		if (aOther == null) {
			return false;
		}
		return matchTNH(aOther.getTID(), aOther.getNID(), aOther.getNodeID());
	}

	/**
	 * This string contains the data of the mNamespaceAddress, which combines the NID and the NodeID.
	 * The result is: NID.NodeID
	 * @return String
	 */
	@Override
	public String toNamespaceString() {
		return mNamespaceAddress.toNamespaceString();
	}
	
	@Override
	public void toStream(final DataOutputStream aStream) throws IOException {
		// TID first, then NID and node id through the namespace address.
		// CTargetAddressFactory.createFromStream reads in this order.
		mTID.toStream(aStream);
		mNamespaceAddress.toStream(aStream);
	}

	/**
	 * This representation should be used for printing! The string for 
	 * storing can be created with: {@link #valueToString()}.
	 * The result is: TID.NID.NodeID
	 * @return String
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(20);
		sb.append(mTID.toString());
		sb.append(CTargetAddress.DELIMITER);
		sb.append(getNID().toString());
		sb.append(CTargetAddress.DELIMITER);
		// For CNodeID this is the 6-character short form, so the result is for display only.
		sb.append(getNodeID().toString());
		return sb.toString();
	}
	
	@Override
	public String valueToString() {
		String[] arr = new String[IDCOUNT];
		arr[0] = mTID.valueToString();
		arr[1] = getNID().valueToString();
		arr[2] = getNodeID().valueToString();
		// Full values, which CTargetAddressFactory.createFromString can split back into TID, NID
		// and node id.
		return CUtilStringArray.valueToString(arr, CTargetAddress.DELIMITER);
	}
}
