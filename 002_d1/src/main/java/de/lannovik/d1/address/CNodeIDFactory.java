package de.lannovik.d1.address;

import de.lannovik.d1.util.CIntegerInStream;
import de.lannovik.d1.util.CUtilStringArray;
import de.lannovik.d1.util.CUtilUuid;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * This class contains static utility methods for handling {@link INodeID} objects.
 */
public final class CNodeIDFactory {
	/**
	 * The single shared invalid id, returned by getInvalid, getNonNullNodeID and create for null
	 * or unsupported input.
	 */
	private static final INodeID INVALID = new CNodeID();
	/** Represents an empty array. */
	public static final INodeID[] EMPTYARRAY = new INodeID[]{};

	/**
	 * Checks, if the given NodeID is contained in the array of NodeIDs.
	 * @param aNodeID Value NodeID to be searched
	 * @param aArray Array for the search
	 * @return True, if the NodeID is contained in the array.
	 */
	public static boolean contains(final INodeID aNodeID, final INodeID[] aArray) {
		// A null array or a null id gives false. Null elements never match, because CNodeID.equals
		// returns false on null.
		if ((aArray != null) && (aNodeID != null)) {
			for (INodeID nodeID : aArray) {
				if (aNodeID.equals(nodeID)) {
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Creates a new NodeID. If aValue is an {@link INodeID}, the same instance 
	 * will be returned. If aValue is a {@link UUID} or a string, a NodeID with this UUID is created.<br> 
	 * If aValue is null or of any other type, the invalid instance is returned. 
	 * @param aValue The value
	 * @return A new instance
	 */
	public static INodeID create(final Object aValue) {
		INodeID nodeID = null;
		// Null input yields the shared invalid instance, never null.
		if (aValue == null) {
			nodeID = getInvalid();
		} else if (aValue instanceof INodeID) {
			// An existing id is returned as the same instance, not copied.
			nodeID = (INodeID) aValue;
		} else if (aValue instanceof UUID) {
			UUID uuid = (UUID) aValue;
			nodeID = new CNodeID(uuid);	
		} else if (aValue instanceof String) {
			String str = (String) aValue;
			UUID uuid = CUtilUuid.createFromString(str);
			nodeID = new CNodeID(uuid);	
		}
		// Types other than INodeID, UUID and String fall through to the invalid instance here.
		return (nodeID == null ? getInvalid() : nodeID);
	}
	
	/**
	 * Converts the elements of the list into a new array and returns it
	 * @param aList Source list
	 * @return A new array or {@link #EMPTYARRAY}, if the source list is null or empty
	 */
	public static INodeID[] createArrayFromList(final List<?> aList) {
		// Null and empty lists both return the shared zero-length EMPTYARRAY, not a new array.
		if ((aList == null) || aList.isEmpty()) {
			return CNodeIDFactory.EMPTYARRAY;
		}
		// Phase 1 - convert each value
		List<INodeID> nodeIDs = new ArrayList<>();
		for (Object value : aList) {
			// Null list entries are dropped, so the result can be shorter than the list. A nested
			// INodeID[] is flattened and its null elements are kept. For example [id1, null, {id2,
			// id3}] gives length 3.
			if (value != null) {
				if (value instanceof INodeID) {
					INodeID id = (INodeID) value;
					nodeIDs.add(id);
				} else if (value instanceof INodeID[]) {
					INodeID[] array = (INodeID[]) value;
					for (INodeID id : array) {
						nodeIDs.add(id);
					}
				} else {
					// Unsupported types are not skipped. They become the invalid id through
					// create().
					INodeID id = CNodeIDFactory.create(value);
					nodeIDs.add(id);
				}
			}
		}
		// Phase 2 - create array
		INodeID[] nArray = new INodeID[nodeIDs.size()];
		int i = 0;
		for (INodeID nID : nodeIDs) {
			nArray[i] = nID;
			i++;
		}
		return nArray;
	}
	
	/**
	 * Reads a NodeID[] from the given stream. If the array is empty, an{@link #EMPTYARRAY} is returned.
	 * The array has to be written by the method {@link #writeArraytoStream(INodeID[], DataOutputStream)}.
	 * @param aStream Source stream
	 * @return A new array or, if the array size is equal or less  zero, an array of zero size
	 * @throws IOException from stream operations
	 */
	public static INodeID[] createArrayFromStream(final DataInputStream aStream) throws IOException {
		final int len = CIntegerInStream.fromStream(aStream);
		// A zero or negative length prefix reads no elements and returns EMPTYARRAY.
		if (len <= 0) {
			return CNodeIDFactory.EMPTYARRAY;
		}
		final List<INodeID> list = new ArrayList<>();
		for (int i = 0; i < len; i++) {
			// Elements are read in the order writeArraytoStream wrote them.
			list.add(fromStream(aStream));
		}
		return list.toArray(new INodeID[list.size()]);
	}
	
	/**
	 * Converts a string into an INodeID array. The string must have the format of the {@link INodeID}
	 * values, which are separated by the character from {@link CUtilStringArray#DELIMITER}.
	 * @param aValue String
	 * @return Array
	 * @see #writeArrayToString(INodeID[])
	 */
	public static INodeID[] createArrayFromString(final String aValue) {
		String[] stringArray = CUtilStringArray.createFromString(aValue);
		INodeID[] array = createArrayFromStringArray(stringArray);
		return array;
	}
	
	/**
	 * Creates the NodeID array from the given string array.
	 * @param aList Source list 
	 * @return A new NodeID[]
	 */
	public static INodeID[] createArrayFromStringArray(final String[] aList) {
		// The output length always equals the input length. Each string goes through create(), so
		// no entry is dropped.
		if ((aList == null) || (aList.length == 0)) {
			return CNodeIDFactory.EMPTYARRAY;
		}
		final INodeID[] array = new INodeID[aList.length];
		int i = 0;
		for (String value : aList) {
			array[i] = create(value);
			i++;
		}
		return array;
	}
	
	/**
	 * Creates a a copy of NodeID[].
	 * @param aValue Source array
	 * @return A new NodeID[]
	 */
	public static INodeID[] createArrayFromValue(final INodeID[] aValue) {
		if (aValue == null) {
			return CNodeIDFactory.EMPTYARRAY;
		}
		// Shallow copy: the new array holds the same id instances.
		final INodeID[] newArray = Arrays.copyOf(aValue, aValue.length);
		return newArray;
	}
	
	/**
	 * Creates a new random CNodeID based on a random UUID.
	 * @return CNodeID
	 */
	public static INodeID createRandom() {
		return new CNodeID(UUID.randomUUID());
	}
	
	/**
	 * Checks, whether the two values are equal. Returns also true, if both are null.
	 * Returns false, if one of them is null. Otherwise the equals method will called.
	 * @param aId1 First objects
	 * @param aId2 Second object
	 * @return True, if alle id elements are equal
	 */
	public static boolean equals(final INodeID aId1, final INodeID aId2) {
		// Identity also covers both being null.
		if (aId1 == aId2) {
			return true;
		}
		if ((aId1 == null) || (aId2 == null)) {
			return false;
		}
		return aId1.equals(aId2);
	}
	
	/**
	 * Reads an {@link INodeID} from the stream. <br>
	 * Use the corresponding method {@link INodeID#toStream(DataOutputStream)} to write the {@link INodeID}!
	 * @param aStream Source stream
	 * @return NodeID
	 * @throws IOException From stream operations
	 */
	public static INodeID fromStream(final DataInputStream aStream) throws IOException {
		final UUID id = CUtilUuid.createFromStream(aStream);
		return new CNodeID(id);
	}
	
	/**
	 * Returns the invalid instance.
	 * @return Invalid instance
	 */
	public static INodeID getInvalid() {
		return INVALID;
	}
	
	/**
	 * Returns a non-null object. If aValue is null, the invalid instance of {@link #INVALID}
	 * is returned.
	 * @param aNodeID Source NodeID 
	 * @return A non-null instance
	 */
	public static INodeID getNonNullNodeID(final INodeID aNodeID) {
		if (aNodeID == null) {
			return INVALID;
		}
		return aNodeID;
	}
	
	/**
	 * Checks, whether the two arrays are equal. Returns also true, if both are null.
	 * Returns false, if one of them is null. Otherwise the equals method will called.
	 * @param aValue1 First objects
	 * @param aValue2 Second object
	 * @return True, if alle id elements are equal
	 */
	public static boolean isArrayEqual(final INodeID[] aValue1, final INodeID[] aValue2) {
		// Arrays.equals: both null gives true, one null gives false, otherwise lengths and each
		// element pair must be equal, with null elements allowed.
		return Arrays.equals(aValue1, aValue2);
	}
	
	/**
	 * Checks, whether the given NodeID is invalid. Returns also true, if aValue is null.
	 * @param aNodeID Value
	 * @return True, if the NodeID has an invalid UUID
	 */
	public static boolean isInvalid(final INodeID aNodeID) {
		return !isValid(aNodeID);
	}

	/**
	 * Checks, whether the given NodeID is valid. Returns also false, if aValue is null.
	 * @param aNodeID Value
	 * @return True, if the NodeID has a valid UUID
	 */
	public static boolean isValid(final INodeID aNodeID) {
		// Null counts as invalid.
		return (aNodeID != null) && aNodeID.isValid();
	}
	
	/**
	 * Writes an NodeID[] to the stream. This array can read by the method {@link #createArrayFromStream(DataInputStream)}.
	 * @param aValue Source array
	 * @param aStream Destination stream
	 * @throws IOException from stream operations
	 */
	public static void writeArraytoStream(final INodeID[] aValue, final DataOutputStream aStream) throws IOException {
		// Null and empty both write length 0. Reading that back gives EMPTYARRAY, so null does not
		// survive a round trip.
		if ((aValue == null) || (aValue.length == 0)) {
			CIntegerInStream.toStream(aStream, 0);
		} else {
			CIntegerInStream.toStream(aStream, aValue.length);
			for (INodeID element : aValue) {
				// Every element must be non-null. A null element throws a NullPointerException
				// after the length was already written.
				element.toStream(aStream);
			}
		}
	}
	
	/**
	 * Writes a NodeID[] as a single string.
	 * @param aValue Source array
	 * @return The string, empty if the array is null or empty
	 */
	public static String writeArrayToString(final INodeID[] aValue) {
		if ((aValue == null) || (aValue.length == 0)) {
			return "";
		}
		String[] arr = new String[aValue.length];
		for (int i = 0; i < aValue.length; i++) {
			// Uses the full valueToString, not the 6-character toString, so createArrayFromString
			// can parse the result back.
			arr[i] = aValue[i].valueToString();
		}
		return CUtilStringArray.valueToString(arr);
	}
	
	/**
	 * Writes a NodeID[] as a string array to a list
	 * @param aValue Source array
	 * @param aList Destination list
	 */
	public static void writeArrayToStringList(final INodeID[] aValue, final List<String> aList) {
		// With nothing to write, aList is left untouched and may be null. Otherwise it must be
		// non-null.
		if ((aValue == null) || (aValue.length == 0)) {
			return;
		}
		for (INodeID element : aValue) {
			String s = element.valueToString();
			// Full UUID form, appended in array order.
			aList.add(s);
		}
	}
	
	/**
	 * Static helpers only. Instances are never created.
	 */
	private CNodeIDFactory() {
	}
}
