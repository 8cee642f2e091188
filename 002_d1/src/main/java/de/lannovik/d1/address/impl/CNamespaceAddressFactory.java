package de.lannovik.d1.address.impl;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INamespaceAddress;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.util.CUtilStringArray;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Static utility methods for handling {@link INamespaceAddress}.
 */
public final class CNamespaceAddressFactory {
	
	// Avoid instantiation.
	private CNamespaceAddressFactory() {
	}
	
	/**
	 * Creates a new instance of this namespace address. If some of the parameters is null,
	 * the corresponding INVALID value will be used.
	 * @param aNID N
	 * @param aNodeID mNodeID
	 * @return The new instance
	 */
	public static INamespaceAddress createFromId(final IId aNID, final INodeID aNodeID) {
		// Null arguments become the invalid NID or node id.
		return new CNamespaceAddress(aNID, aNodeID);
	}
	
	/**
	 * Reads a new namespace address from the given string. The string must consist of
	 * the NID and the NodeID, separated by {@link CNamespaceAddress#DELIMITER}.
	 * @param aStr Source 
	 * @return New instance, or null if the string does not contain exactly two parts
	 */
	public static INamespaceAddress createFromString(final String aStr) {
		final String[] arr = CUtilStringArray.createFromString(aStr, CNamespaceAddress.DELIMITER);
		IId nid = IId.INVALID;
		INodeID nodeID = CNodeIDFactory.getInvalid();
		// Any part count other than two returns null, not an invalid address, so callers must
		// check for null.
		if (arr.length == 2) {
			nid = CIdFactory.create(arr[0]);
			nodeID = CNodeIDFactory.create(arr[1]);
			return new CNamespaceAddress(nid, nodeID);
		}
		// Unlike CTargetAddressFactory.createFromString, a malformed string yields null here.
		return null;
	}
	
	/**
	 * Creates a new NamespaceAddress from the stream
	 * @param aStream Source
	 * @return New NamespaceAddress
	 * @throws IOException From reading the stream
	 */
	public static INamespaceAddress createFromStream(final DataInputStream aStream) throws IOException {
		// The read order must match CNamespaceAddress.toStream: NID, then node id.
		final IId nid = CIdFactory.fromStream(aStream);
		final INodeID nodeID = CNodeIDFactory.fromStream(aStream);
		return new CNamespaceAddress(nid, nodeID);	
	}
	
	/**
	 * Creates a new random CNamespaceAddress. It has the id of a {@link EIdType#UUID} and 
	 * a random CNodeID.
	 * @return CNamespaceAddress
	 */
	public static INamespaceAddress createRandom() {
		// Both the NID and the node id are freshly random.
		return new CNamespaceAddress(CIdFactory.create(EIdType.UUID), CNodeIDFactory.createRandom());
	}
}
