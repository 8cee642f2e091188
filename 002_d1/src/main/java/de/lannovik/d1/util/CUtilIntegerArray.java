package de.lannovik.d1.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for int arrays. Null and empty inputs mostly map to the shared EMPTY instance. A
 * zero-length array has no writable elements, so sharing it exposes no state.
 */
public final class CUtilIntegerArray {
	/**
	 * Instance of empty array to avoid creating many different instances of empty array. 
	 */
	public final static int[] EMPTY = new int[0];
	
	/**
	 * Length reserved for a single item, when a string representation of the items is created. Used to calculate initial buffer size.
	 */
	private final static int ITEM_STRING_LENGTH = 6;

	/**
	 * Initial number of items allocated when an array is read from a stream. The array grows while further items are read.
	 */
	private final static int INITIAL_READ_CAPACITY = 1024;

	/**
	 * SLF4J instance for logging.
	 */
	private final static Logger LOG = LoggerFactory.getLogger(CUtilIntegerArray.class);
	
	/**
	 * Returns a copy of the given integer array.
	 *  
	 * You can use {@link #isEqual(int[], int[])} to check, if the copied array has the same content as the original array.
	 * 
	 * @param aValue Integer array to be copied.
	 * 
	 * @return Copied integer array.
	 */
	public static int[] createCopy(final int[] aValue) {
		int[] result = null;
		
		// Null and empty both return EMPTY, never null, so callers cannot tell the two apart after
		// copying.
		if ((aValue == null) || (aValue.length == 0)) {
			result = EMPTY;
		} else {
			// Non-empty results are new arrays, so writes to them never reach the caller's array.
			result = Arrays.copyOf(aValue, aValue.length);
		}
		
		return result;
	}

	/**
	 * Creates an integer array from the given list of objects.
	 * 
	 * @param aValue List of objects containing array of different types.
	 * 
	 * @return Integer array created from the given list.
	 */
	public static int[] createFromList(final List<?> aValue) {
		int[] result = null;
		
		if ((aValue == null) || (aValue.isEmpty())) {
			result = EMPTY;
		} else {
			List<Integer> list = new ArrayList<>();
			
			// Elements keep list order, and arrays are flattened in place. Null elements and
			// elements of any other type, such as Long, are skipped without notice.
			for (Object element : aValue) {
				if (element != null) {
					// Supports conversion of various types to integer array.
					if (element instanceof Integer) {
						Integer e = (Integer) element;
						list.add(e);
					} else if (element instanceof Integer[]) {
						Integer[] ee = (Integer[]) element;
						for (Integer e : ee) {
							if (e != null) {
								list.add(e);
							}
						}
					} else if (element instanceof int[]) {
						int[] ee = (int[]) element;
						for (int e : ee) {
							list.add(e);
						}
					} else if (element instanceof String) {
						String s = (String) element;
						// Strings are split on commas, and tokens that cannot be parsed become 0.
						// For example, "1,,2" contributes 1, 0, 2.
						int[] ee = fromString(s);
						
						for (int e : ee) {
							list.add(e);
						}
					}
				}
			}
			
			// If every element was skipped, the result is a new zero-length array, not EMPTY.
			int[] arr = new int[list.size()];
			
			int pos = 0;
			
			for (Integer element : list) {
				arr[pos] = element.intValue();
				pos++;
			}
			
			result = arr;
		}
		
		return result;
	}
	
	/**
	 * Creates an integer array from the given stream.
	 * 
	 * The stream must have been previously written by {@link #valueToStream(int[], DataOutputStream)}.
	 * 
	 * @param aStream Integer array in a stream representation.
	 * 
	 * @return Integer array created from the given stream.
	 */
	public static int[] createFromStream(final DataInputStream aStream) throws IOException  {
		// Read array length first.
		int len = CIntegerInStream.fromStream(aStream);
				
		// A length of zero or less returns EMPTY and reads no item data.
		if (len <= 0) {
			return EMPTY;
		} else {
			// Allocation starts at no more than 1024 items. A large length read from corrupt data
			// then allocates only as items actually arrive, and a truncated stream fails with
			// EOFException first.
			int[] array = new int[Math.min(len, INITIAL_READ_CAPACITY)]; 
			
			for (int i=0; i<len; i++) {
				if (i == array.length) {
					// Capacity doubles but never exceeds len. For len 3000 the sizes are 1024,
					// 2048, 3000. Long arithmetic keeps 2 * length from overflowing int above
					// 2^30.
					array = Arrays.copyOf(array, (int) Math.min((long) len, 2L * array.length));
				}
				array[i] = aStream.readInt();
			}
			
			return array;
		}
	}
	
	/**
	 * Creates an integer array of the given length containing random values.
	 * 
	 * @param aLength Length of the created integer array.
	 * 
	 * @return Integer array of the given length containing random values.
	 */
	public static int[] createRandom(final int aLength) {
		// A negative length makes the allocation throw NegativeArraySizeException.
		int[] array = new int[aLength]; 
		
		for (int i=0; i<aLength; i++) {
			// Values cover the full int range and come from the shared Random.
			array[i] = CUtilRandom.getRandom().nextInt();
		}
		
		return array;
	}
	
	/**
	 * Creates an integer array from a String containing integer values separated by a comma.
	 * 
	 * @param aValue String containing integer values separated by a comma.
	 * 
	 * @return Integer array created from the given String.
	 */
	public static int[] fromString(final String aValue) {
		return fromString(aValue, ",");
	}
	
	/**
	 * Creates an integer array from a String containing integer values separated by a custom delimiter String.
	 * 
	 * @param aValue  String containing integer values separated by the given delimiter.
	 * @param aDelimiter Delimiter used to extract the values from the String.
	 * 
	 * @return Integer array created from the given String containing integer values separated by the given delimiter String.
	 */
	public static int[] fromString(final String aValue, final String aDelimiter) {
		int[] arr;
		
		if ((aValue == null) || (aValue.isEmpty())) {
			arr = new int[0];
		} else {
			// The delimiter is a regular expression, as String.split treats it, so "." or "|" must
			// be escaped. Limit -1 keeps trailing empty tokens, so "1,2," gives three values, the
			// last being 0.
			String[] tokens = aValue.split(aDelimiter, -1);
			
			arr = new int[tokens.length];
			
			for (int i=0; i<tokens.length; i++) {
				// Tokens are parsed strictly. "1, 2" yields 1, 0 because the leading space fails
				// the regex.
				arr[i] = CUtilInteger.fromString(tokens[i]);
			}
		}
		
		return arr;
	}
	
	/**
	 * Compares two integer array and returns, if they are equal.
	 * 
	 * @param aValue1 Integer array compared to the second integer array.
	 * @param aValue2 Integer array compared to the first integer array.
	 * 
	 * @return {@code true}, if both arrays are equal, {@code false}, otherwise.
	 */
	public static boolean isEqual(final int[] aValue1, final int[] aValue2) {
		// Two null arrays are equal. A null array never equals a non-null one.
		return Arrays.equals(aValue1, aValue2);
	}
	
	/**
	 * Returns a string representation of the given integer array.
	 * 
	 * @param aValue Integer array converted to String.
	 * 
	 * @return String representation of the given integer array.
	 */
	public static String toString(final int[] aValue) {
	    // aValue must not be null, since its length is read before the null check of the full
	    // overload.
	    return toString(aValue, 0, aValue.length, ",", 0);
	}
	
	/**
	 * Returns the string representation of the given integer array and shortens it to the given maximum length in case the string representation is too long.
	 * 
	 * @param aValue Integer array converted to String.
	 * @param aMaxLen Maximum length of the String result. When the string representation is longer it will be shortened.
	 * 
	 * @return String representation of the given integer array, eventually shortened to fulfill the given maximum length.
	 */
	public static String toString(final int[] aValue, final int aMaxLen) {
		return toString(aValue, 0, aValue.length, ",", aMaxLen);
	}
	
	/**
	 * Returns a string representation of the given array part (integer array specified by starting position and length).
	 * 
	 * @param aValue Integer array containing the values.
	 * @param aPos Starting position of the array part converted to String.
	 * @param aLength Length of array part converted to String.
	 * 
	 * @return String representation of part of the given integer array.
	 */
	public static String toString(final int[] aValue, final int aPos, final int aLength) {
	    return toString(aValue, aPos, aLength, ",", 0);
	}
	
	/**
	 * Returns a string representation of the given integer array, using the given delimiter to separate the values, 
	 * and shorten it to the given maximum length in case the string representation is too long.
	 * 
	 * @param aValue Integer array converted to String.
	 * @param aPos Starting position of the array part converted to String.
	 * @param aLength Length of array part converted to String.
	 * @param aDelimiter Delimiter inserted between each integer number.
	 * @param aMaxLen Maximum length of the String result. When the string representation is longer it will be shortened.
	 * 
	 * @return String representation of the given integer array part.
	 */
	public static String toString(final int[] aValue, final int aPos, final int aLength, final String aDelimiter, final int aMaxLen) {
		String result;
		
		// Null or empty arrays give "" whatever range is requested.
		if ((aValue == null) || (aValue.length == 0)) {
			result = "";
		} else {
			int maxlen;
			
			// This is only a capacity hint. With a limit it is the limit plus one item of slack,
			// e.g. 20 gives 26. Otherwise it is 6 characters per element of the whole array, not
			// just the range.
			if (aMaxLen > 0) {
				maxlen = aMaxLen + ITEM_STRING_LENGTH;
			} else {
				maxlen = ITEM_STRING_LENGTH * aValue.length;
			}
			
			StringBuilder sb = new StringBuilder(maxlen);
			boolean first = true;
			
			// aPos and aLength are not checked. A range beyond the array throws
			// ArrayIndexOutOfBoundsException.
			for (int pos=aPos; pos<(aPos + aLength); pos++) {
				if (first) {
					first = false;
				} else {
					sb.append(aDelimiter);
				}
				
				sb.append(aValue[pos]);
				
				// Once the limit is reached, later items are never formatted. The last item
				// appended may overshoot the limit, and it is trimmed below.
				if ((aMaxLen > 0) && (sb.length() >= aMaxLen)) {
					break;
				}
			}
			
			// Protect the given maximum string length.
			if ((aMaxLen > 0) && (sb.length() > aMaxLen)) {
				// Truncation can cut a number mid-digits. For example, {12345, 678} with limit 8
				// gives "12345,67".
				sb.setLength(aMaxLen);
			}
			
			result = sb.toString();
		}
		
		return result;
	}
	
	/**
	 * Executes {@link #toString(int[], String, int)} using the given delimiter and a maximum length of zero.
	 * 
	 * @param aValue Integer array converted to String.
	 * @param aDelimiter Delimiter inserted between each integer number.
	 * 
	 * @return String representation of the given integer array.
	 */
	public static String toString(final int[] aValue, final String aDelimiter) {
		return toString(aValue, 0, aValue.length, aDelimiter, 0);
	}
	
	/**
	 * Returns a string representation of the given integer array, using the given delimiter to separate the values, 
	 * and shorten it to the given maximum length in case the string representation is too long.
	 * 
	 * @param aValue Integer array converted to String.
	 * @param aDelimiter Delimiter inserted between each integer number.
	 * @param aMaxLen Maximum length of the String result. When the string representation is longer it will be shortened.
	 * 
	 * @return String representation of the given integer array.
	 */
	public static String toString(final int[] aValue, final String aDelimiter, final int aMaxLen) {
	    return toString(aValue, 0, aValue.length, aDelimiter, aMaxLen);
	}
	
	/**
	 * Converts the given integer array into a list of strings.
	 * 
	 * Each line of the String list will contain at most the given number of integer values.
	 * 
	 * @param aValue Integer array containing the values which will be converted into a list of strings.
	 * @param aMaxPerRow Maximum number of values in each String line.
	 * @param aList String list where the string representation is created to.
	 */
	public static void valueToList(final int[] aValue, final int aMaxPerRow, final List<String> aList) {
		if ((aValue != null) && (aValue.length != 0)) {
			// A row size of zero or less only logs an error and adds nothing to the list.
			if (aMaxPerRow <= 0) {
				LOG.error("valueToList: invalid argument aMaxPerRow: {}", aMaxPerRow);
			} else {
				int pos = 0;
				int len;
				
				while (pos < aValue.length) {
					len = aMaxPerRow;
					
					// The last row takes the remainder. For example, 7 values with 3 per row give
					// rows of 3, 3 and 1 values.
					if ((pos + len) > aValue.length) {
						len = aValue.length - pos;
					}
					
					if (len <= 0) {
						break;
					}
					
					String s = toString(aValue, pos, len, ",", 0);
					
					// Rows are appended to the caller's list, and entries already present remain.
					aList.add(s);
						
					pos += len;
				}
			}
		}
	}
	
	/**
	 * Writes the given integer array to the given output stream.
	 * 
	 * Arrays can be restored by calling {@link #createFromStream(DataInputStream)}.
	 * 
	 * @param aValue Integer array written to the output stream.
	 * @param aStream Stream used to write the given integer array.
	 */
	public static void valueToStream(final int[] aValue, final DataOutputStream aStream) throws IOException {
		if ((aValue == null) || (aValue.length == 0)) {
			// Null and empty are both written as length 0, so reading back gives EMPTY, never
			// null.
			CIntegerInStream.toStream(aStream, 0);
		} else {
			CIntegerInStream.toStream(aStream, aValue.length);
			
			for (int element : aValue) {
				// Each value is written as 4 big-endian bytes after the length prefix.
				// createFromStream must read the same layout.
				aStream.writeInt(element);
			}
		}
	}
	
	private CUtilIntegerArray() {
		// Disabled constructor.
	}
}
