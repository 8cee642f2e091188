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
 * Utility class for long arrays. It mirrors the int variant, with 8-byte stream items and lenient
 * parsing through CUtilLong.
 */
public final class CUtilLongArray {
	/**
	 * Instance of empty array to avoid creating many different instances of empty array. 
	 */
	public final static long[] EMPTY = new long[0];

	/**
	 * Length reserved for a single item, when a string representation of the items is created. Used to calculate initial buffer size.
	 */
	private final static int ITEM_STRING_LENGTH = 12;
	
	/**
	 * Initial number of items allocated when an array is read from a stream. The array grows while further items are read.
	 */
	private final static int INITIAL_READ_CAPACITY = 1024;
	
	/**
	 * SLF4J instance for logging.
	 */
	private final static Logger LOG = LoggerFactory.getLogger(CUtilLongArray.class);
	
	/**
	 * Returns a copy of the given long array.
	 *  
	 * You can use {@link #isEqual(long[], long[])} to check, if the copied array has the same content as the original array.
	 * 
	 * @param aValue Long array to be copied.
	 * 
	 * @return Copied long array.
	 */
	public static long[] createCopy(final long[] aValue) {
		long[] result = null;
		
		// Null and empty both return EMPTY, never null. Non-empty input always gets a new array.
		if ((aValue == null) || (aValue.length == 0)) {
			result = EMPTY;
		} else {
			result = Arrays.copyOf(aValue, aValue.length);
		}
		
		return result;
	}

	/**
	 * Creates a long array from the given list of objects.
	 * 
	 * @param aValue List of objects containing array of different types.
	 * 
	 * @return long array created from the given list.
	 */
	public static long[] createFromList(final List<?> aValue) {
		long[] result = null;
		
		if ((aValue == null) || (aValue.isEmpty())) {
			result = EMPTY;
		} else {
			List<Long> list = new ArrayList<>();
			
			// Elements keep list order, and arrays are flattened. Null elements and other types,
			// such as Integer, are skipped without notice.
			for (Object element : aValue) {
				if (element != null) {
					// Supports conversion of various types to long array.
					if (element instanceof Long) {
						Long e = (Long) element;
						list.add(e);
					} else if (element instanceof Long[]) {
						Long[] ee = (Long[]) element;
						for (Long e : ee) {
							if (e != null) {
								list.add(e);
							}
						}
					} else if (element instanceof long[]) {
						long[] ee = (long[]) element;
						for (long e : ee) {
							list.add(e);
						}
					} else if (element instanceof String) {
						String s = (String) element;
						// Strings are split on commas, and tokens that cannot be parsed become 0.
						// For example, "5,x" contributes 5, 0.
						long[] ee = fromString(s);
						
						for (long e : ee) {
							list.add(e);
						}
					}
				}
			}
			
			// If every element was skipped, the result is a new zero-length array, not EMPTY.
			long[] arr = new long[list.size()];
			
			int pos = 0;
			
			for (Long element : list) {
				arr[pos] = element.longValue();
				pos++;
			}
			
			result = arr;
		}
		
		return result;
	}
	
	/**
	 * Creates a long array from the given stream.
	 * 
	 * The stream must have been previously written by {@link #valueToStream(long[], DataOutputStream)}.
	 * 
	 * @param aStream Long array in a stream representation.
	 * 
	 * @return Long array created from the given stream.
	 */
	public static long[] createFromStream(final DataInputStream aStream) throws IOException {
		// Read array length first.
		int len = CIntegerInStream.fromStream(aStream);
		
		// A negative length is treated as 0. Unlike the int variant, the result is then a new
		// zero-length array, not EMPTY.
		if (len < 0) {
			len = 0;
		}
		
		// Allocation starts at no more than 1024 items. A large length from corrupt data then
		// allocates only as items arrive, and a truncated stream hits EOFException first.
		long[] value = new long[Math.min(len, INITIAL_READ_CAPACITY)];
		
		for (int i=0; i<len; i++) {
			if (i == value.length) {
				// Capacity doubles but never exceeds len. For len 3000 the sizes are 1024, 2048,
				// 3000. Long arithmetic keeps the doubling from overflowing int.
				value = Arrays.copyOf(value, (int) Math.min((long) len, 2L * value.length));
			}
			value[i] = aStream.readLong();
		}
		
		return value;
	}
	
	/**
	 * Creates a long array of the given length containing random values.
	 * 
	 * @param aLength Length of the created long array.
	 * 
	 * @return long array of the given length containing random values.
	 */
	public static long[] createRandom(final int aLength) {
		// A negative length makes the allocation throw NegativeArraySizeException.
		long[] array = new long[aLength]; 
		
		for (int i=0; i<aLength; i++) {
			array[i] = CUtilRandom.getRandom().nextLong();
		}
		
		return array;
	}
	
	/**
	 * Creates a long array from a String containing long values separated by a comma.
	 * 
	 * @param aValue String containing long values separated by a comma.
	 * 
	 * @return long array created from the given String.
	 */
	public static long[] fromString(final String aValue) {
		return fromString(aValue, ",");
	}
	
	/**
	 * Creates a long array from a String containing long values separated by a custom delimiter String.
	 * 
	 * @param aValue  String containing long values separated by the given delimiter.
	 * @param aDelimiter Delimiter used to extract the values from the String.
	 * 
	 * @return Long array created from the given String containing long values separated by the given delimiter String.
	 */
	public static long[] fromString(final String aValue, final String aDelimiter) {
		long[] arr;
		
		if ((aValue == null) || (aValue.isEmpty())) {
			arr = new long[0];
		} else {
			// The delimiter is a regular expression, as String.split treats it. Limit -1 keeps
			// trailing empty tokens, so "1,2," gives three values, the last being 0.
			String[] tokens = aValue.split(aDelimiter, -1);
			
			arr = new long[tokens.length];
			
			for (int i=0; i<tokens.length; i++) {
				// No regex check is made here. "+5" parses as 5, while " 5" and values beyond the
				// long range become 0.
				arr[i] = CUtilLong.fromString(tokens[i]);
			}
		}
		
		return arr;
	}
	
	/**
	 * Compares two long array and returns, if they are equal.
	 * 
	 * @param aValue1 Long array compared to the second long array.
	 * @param aValue2 Long array compared to the first long array.
	 * 
	 * @return {@code true}, if both arrays are equal, {@code false}, otherwise.
	 */
	public static boolean isEqual(final long[] aValue1, final long[] aValue2) {
		// Two null arrays are equal. A null array never equals a non-null one.
		return Arrays.equals(aValue1, aValue2);
	}
	
	/**
	 * Returns a string representation of the given long array.
	 * 
	 * @param aValue Long array converted to String.
	 * 
	 * @return String representation of the given long array.
	 */
	public static String toString(final long[] aValue) {
	    // aValue must not be null, since its length is read before the null check of the full
	    // overload.
	    return toString(aValue, 0, aValue.length, ",", 0);
	}
	
	/**
	 * Returns the string representation of the given long array and shortens it to the given maximum length in case the string representation is too long.
	 * 
	 * @param aValue Long array converted to String.
	 * @param aMaxLen Maximum length of the String result. When the string representation is longer it will be shortened.
	 * 
	 * @return String representation of the given long array, eventually shortened to fulfill the given maximum length.
	 */
	public static String toString(final long[] aValue, final int aMaxLen) {
		return toString(aValue, 0, aValue.length, ",", aMaxLen);
	}
	
	/**
	 * Returns a string representation of the given array part (long array specified by starting position and length).
	 * 
	 * @param aValue Long array containing the values.
	 * @param aPos Starting position of the array part converted to String.
	 * @param aLength Length of array part converted to String.
	 * 
	 * @return String representation of part of the given long array.
	 */
	public static String toString(final long[] aValue, final int aPos, final int aLength) {
	    return toString(aValue, aPos, aLength, ",", 0);
	}
	
	/**
	 * Returns a string representation of the given long array, using the given delimiter to separate the values, 
	 * and shorten it to the given maximum length in case the string representation is too long.
	 * 
	 * @param aValue Long array converted to String.
	 * @param aPos Starting position of the array part converted to String.
	 * @param aLength Length of array part converted to String.
	 * @param aDelimiter Delimiter inserted between each long number.
	 * @param aMaxLen Maximum length of the String result. When the string representation is longer it will be shortened.
	 * 
	 * @return String representation of the given long array part.
	 */
	public static String toString(final long[] aValue, final int aPos, final int aLength, final String aDelimiter, final int aMaxLen) {
		String result;
		
		// Null or empty arrays give "" whatever range is requested.
		if ((aValue == null) || (aValue.length == 0)) {
			result = "";
		} else {
			int maxlen = 0;
			
			// This is only a capacity hint. The builder grows past it, since a long can need up to
			// 20 characters. With a limit of 30 it reserves 42.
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
				
				// Once the limit is reached, later items are never formatted. The overshoot of the
				// last item is trimmed below.
				if ((aMaxLen > 0) && (sb.length() >= aMaxLen)) {
					break;
				}
			}
			
			// Protect the given maximum string length.
			if ((aMaxLen > 0) && (sb.length() > aMaxLen)) {
				// Truncation can cut a number mid-digits. For example, {123456789, 5} with limit
				// 10 gives "123456789,".
				sb.setLength(aMaxLen);
			}
			
			result = sb.toString();
		}
		
		return result;
	}
	
	/**
	 * Executes {@link #toString(long[], String, int)} using the given delimiter and a maximum length of zero.
	 * 
	 * @param aValue Long array converted to String.
	 * @param aDelimiter Delimiter inserted between each long number.
	 * 
	 * @return String representation of the given long array.
	 */
	public static String toString(final long[] aValue, final String aDelimiter) {
		return toString(aValue, 0, aValue.length, aDelimiter, 0);
	}
	
	/**
	 * Returns a string representation of the given long array, using the given delimiter to separate the values, 
	 * and shorten it to the given maximum length in case the string representation is too long.
	 * 
	 * @param aValue Long array converted to String.
	 * @param aDelimiter Delimiter inserted between each long number.
	 * @param aMaxLen Maximum length of the String result. When the string representation is longer it will be shortened.
	 * 
	 * @return String representation of the given long array.
	 */
	public static String toString(final long[] aValue, final String aDelimiter, final int aMaxLen) {
	    return toString(aValue, 0, aValue.length, aDelimiter, aMaxLen);
	}
	
	/**
	 * Converts the given long array into a list of strings.
	 * 
	 * Each line of the String list will contain at most the given number of long values.
	 * 
	 * @param aValue Long array containing the values which will be converted into a list of strings.
	 * @param aMaxPerRow Maximum number of values in each String line.
	 * @param aList String list where the string representation is created to.
	 */
	public static void valueToList(final long[] aValue, final int aMaxPerRow, final List<String> aList) {
		if ((aValue != null) && (aValue.length != 0)) {
			// A row size of zero or less only logs an error and adds nothing to the list.
			if (aMaxPerRow <= 0) {
				LOG.error("valueToList: invalid argument aMaxPerRow: {}", aMaxPerRow);
			} else {
				int pos = 0;
				
				while (pos < aValue.length) {
					int len = aMaxPerRow;
					
					// The last row takes the remainder. For example, 5 values with 2 per row give
					// rows of 2, 2 and 1 values.
					if ((pos + len) > aValue.length) {
						len = aValue.length - pos;
					}
					
					if (len <= 0) {
						break;
					}
					
					String s = toString(aValue, pos, len);
					
					// Rows are appended to the caller's list, and entries already present remain.
					aList.add(s);
						
					pos += len;
				}
			}
		}
	}
	
	/**
	 * Writes the given long array to the given output stream.
	 * 
	 * Arrays can be restored by calling {@link #createFromStream(DataInputStream)}.
	 * 
	 * @param aValue Long array written to the output stream.
	 * @param aStream Stream used to write the given long array.
	 */
	public static void valueToStream(final long[] aValue, final DataOutputStream aStream) throws IOException {
		if ((aValue == null) || (aValue.length == 0)) {
			// Null and empty are both written as length 0. Reading back gives a zero-length array,
			// never null.
			CIntegerInStream.toStream(aStream, 0);
		} else {
			CIntegerInStream.toStream(aStream, aValue.length);
			
			for (long element : aValue) {
				// Each value is written as 8 big-endian bytes after the length prefix, matching
				// readLong in createFromStream.
				aStream.writeLong(element);
			}
		}
	}
	
	/**
	 * Disabled constructor.
	 */
	private CUtilLongArray() {
		// Disabled constructor.
	}
}
