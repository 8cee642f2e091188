package de.lannovik.d1.address.impl;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INamespaceAddress;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.util.CUtilRandom;
import de.lannovik.d1.util.CUtilStringArray;

import java.io.DataInputStream;
import java.io.IOException;

public final class CTargetAddressFactory {
	/**
	 * Part counts accepted by createFromString. Any other count gives a fully invalid address.
	 */
	private static final int PARAMCOUNT1 = 1;
	private static final int PARAMCOUNT2 = 2;
	private static final int PARAMCOUNT3 = 3;
	/**
	 * The shared invalid address, returned by getInvalidAddress and used to fill slots in
	 * createRandomArray.
	 */
	private static final ITargetAddress INVALID = new CTargetAddress(IId.INVALID, IId.INVALID,
			CNodeIDFactory.getInvalid());

	/**
	 * Upper limit on the length of arrays from createRandomArray.
	 */
	private static final int MAX_RANDOM_ARRAY_SIZE = 4000;
	/**
	 * nextInt(3) yields 0 to 2. Only 0 produces a null or INVALID slot, so about 100 of 300 slots.
	 */
	private static final int RANDOM_NULL = 3;

	/**
	 * Creates a new instance of a target address. The parameters can be null, then the corresponding element
	 * gets the INVALID value.
	 * @param aTID TID of the plugin, which is used for this address
	 * @param aNID N, the namespace
	 * @param aNodeID NodeID of the node or page in the namespace
	 * @return New instance
	 */	
	public static ITargetAddress createFromId(final IId aTID, final IId aNID, final INodeID aNodeID) {
		return new CTargetAddress(aTID, aNID, aNodeID);
	}

	/**
	 * Creates a new instance of a target address. If some of the parameters are null, 
	 * the corresponding element gets the INVALID value.
	 * @param aTID ID or TID
	 * @param aNamespaceAddress Namespace with the {@link INamespaceAddress#getNID()} and the 
	 * {@link INamespaceAddress#getNodeID()}
	 * @return New instance
	 */
	public static ITargetAddress createFromNamespace(final IId aTID, final INamespaceAddress aNamespaceAddress) {
		return new CTargetAddress(aTID, aNamespaceAddress);
	}

	/**
	 * Creates a TargetAddress from the given elements.
	 * @param aTID Value of the TID element
	 * @param aNID Value of the N element
	 * @param aNodeID Value of the NodeID element
	 * @return new instance
	 */
	public static ITargetAddress createFromObject(final Object aTID, final Object aNID,
			final Object aNodeID) {
		// Each argument goes through the matching create method. A node id of an unsupported type
		// becomes the invalid id.
		IId tid = CIdFactory.create(aTID);
		IId nid = CIdFactory.create(aNID);
		INodeID nodeID = CNodeIDFactory.create(aNodeID);
		return createFromId(tid, nid, nodeID);
	}

	/**
	 * Reads a new TargetAddress from the stream.
	 * @param aStream Source stream
	 * @return New object
	 * @throws IOException From reading values
	 */
	public static ITargetAddress createFromStream(final DataInputStream aStream) throws IOException {
		// TID first, then the namespace address, matching CTargetAddress.toStream.
		IId tid = CIdFactory.fromStream(aStream);
		INamespaceAddress na = CNamespaceAddressFactory.createFromStream(aStream);
		return createFromNamespace(tid, na);
	}
	
	/**
	 * Reads a new TargetAddress from the given string. The string must be written as defined by 
	 * {@link ITargetAddress#valueToString()}.
	 * @param aStr Source string
	 * @return New TargetAddress
	 */
	public static ITargetAddress createFromString(final String aStr) {
		final String[] arr = CUtilStringArray.createFromString(aStr, CTargetAddress.DELIMITER);
		IId tid = IId.INVALID;
		IId nid = IId.INVALID;
		INodeID nodeID = CNodeIDFactory.getInvalid();
		// Parts fill from the right: one part is the node id only, two parts are NID and node id.
		// The TID stays invalid when missing. For example "a.b" gives NID a and node id b.
		if (arr.length == PARAMCOUNT3) {
			nodeID = CNodeIDFactory.create(arr[2]);
			nid = CIdFactory.create(arr[1]);
			tid = CIdFactory.create(arr[0]);
		} else if (arr.length == PARAMCOUNT2) {
			nodeID = CNodeIDFactory.create(arr[1]);
			nid = CIdFactory.create(arr[0]);
		} else if (arr.length == PARAMCOUNT1) {
			nodeID = CNodeIDFactory.create(arr[0]);
		}
		return createFromId(tid, nid, nodeID);
	}
	
	/**
	 * Creates a new random TargetAddress. It is a combination of a TID of the type {@link EIdType#UUID}
	 * and {@link CNamespaceAddressFactory#createRandom()}.
	 * @return New TargetAddress
	 */
	public static ITargetAddress createRandom() {
		return new CTargetAddress(CIdFactory.create(EIdType.UUID), CNamespaceAddressFactory.createRandom());
	}
	
	/**
	 * Creates a new random array with the given length, limited to {@link #MAX_RANDOM_ARRAY_SIZE}.
	 * @param aSize Wanted size
	 * @param aWithNullValues If true, some of the elements are null, otherwise the value
	 * is at least an invalid TargetAddress.
	 * @return Array or null, if the size is less than zero.
	 */
	public static ITargetAddress[] createRandomArray(final int aSize, final boolean aWithNullValues) {
		// A negative size returns null, while zero gives an empty array.
		if (aSize < 0) {
			return null;
		}
		// Sizes above 4000 are capped without notice.
		int size = Math.min(aSize, MAX_RANDOM_ARRAY_SIZE);
		ITargetAddress[] array = new ITargetAddress[size];
		for (int i = 0; i < size; i++) {
			int r = CUtilRandom.getRandom().nextInt(RANDOM_NULL);
			if (r == 0) {
				if (aWithNullValues) {
					array[i] = null;
				} else {
					array[i] = INVALID;
				}
			} else {
				array[i] = createRandom();
			}
		}
		return array;
	}
	
	/**
	 * Returns the invalid Address. 
	 * @return Invalid address
	 */
	public static ITargetAddress getInvalidAddress() {
		return INVALID;
	}

	/**
	 * Checks, whether the object can be used as a target address. This is
	 * true, if the object is not null and has a valid ID.
	 * @param aAddress Target address
	 * @return True, if the target is useable
	 */
	public static boolean hasValidTID(final ITargetAddress aAddress) {
		// Null is never usable. NID and node id are not checked.
		return (aAddress != null) && CIdFactory.isValid(aAddress.getTID());
	}

	// Avoid instantiation.
	private CTargetAddressFactory() {
	}
	
}
