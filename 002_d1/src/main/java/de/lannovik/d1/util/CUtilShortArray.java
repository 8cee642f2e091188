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
 * Utility class for short arrays. It mirrors the int variant, with 2-byte stream items and parsing
 * through CUtilShort.
 */
public final class CUtilShortArray {
	/**
	 * Instance of empty array to avoid creating many different instances of empty array. 
	 */
	public final static short[] EMPTY = new short[0];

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
	private final static Logger LOG = LoggerFactory.getLogger(CUtilShortArray.class);
	
	/**
	 * Returns a copy of the given short array.
	 *  
	 * You can use {@link #isEqual(short[], short[])} to check, if the copied array has the same content as the original array.
	 * 
	 * @param aValue short array to be copied.
	 * 
	 * @return Copied short array.
	 */
	public static short[] createCopy(final short[] aValue) {
		short[] result = null;
		
		// Null and empty both return EMPTY, never null. Non-empty input always gets a new array.
		if ((aValue == null) || (aValue.length == 0)) {
			result = EMPTY;
		} else {
			result = Arrays.copyOf(aValue, aValue.length);
		}
		
		return result;
	}

	/**
	 * Creates a short array from the given list of objects.
	 * 
	 * @param aValue List of objects containing array of different types.
	 * 
	 * @return short array created from the given list.
	 */
	public static short[] createFromList(final List<?> aValue) {
		short[] result = null;
		
		if ((aValue == null) || (aValue.isEmpty())) {
			result = EMPTY;
		} else {
			List<Short> list = new ArrayList<>();
			
			// Elements keep list order, and arrays are flattened. Null elements and other types,
			// such as Integer, are skipped without notice.
			for (Object element : aValue) {
				if (element != null) {
					// Supports conversion of various types to short array.
					if (element instanceof Short) {
						Short e = (Short) element;
						list.add(e);
					} else if (element instanceof Short[]) {
						Short[] ee = (Short[]) element;
						for (Short e : ee) {
							if (e != null) {
								list.add(e);
							}
						}
					} else if (element instanceof short[]) {
						short[] ee = (short[]) element;
						for (short e : ee) {
							list.add(e);
						}
					} else if (element instanceof String) {
						String s = (String) element;
						// Strings are split on commas. Tokens that cannot be parsed or are out of
						// range become 0, so "1,99999" contributes 1, 0.
						short[] ee = fromString(s);
						
						for (short e : ee) {
							list.add(e);
						}
					}
				}
			}
			
			// If every element was skipped, the result is a new zero-length array, not EMPTY.
			short[] arr = new short[list.size()];
			
			int pos = 0;
			
			for (Short element : list) {
				arr[pos] = element.shortValue();
				pos++;
			}
			
			result = arr;
		}
		
		return result;
	}
	
	/**
	 * Creates a short array from the given stream.
	 * 
	 * The stream must have been previously written by {@link #valueToStream(short[], DataOutputStream)}.
	 * 
	 * @param aStream short array in a stream representation.
	 * 
	 * @return short array created from the given stream.
	 */
	public static short[] createFromStream(final DataInputStream aStream) throws IOException {
		// Read array length first.
		int len = CIntegerInStream.fromStream(aStream);
		
		// A negative length is treated as 0. The result is then a new zero-length array, not
		// EMPTY.
		if (len < 0) {
			len = 0;
		}
		
		// Allocation starts at no more than 1024 items. A large length from corrupt data then
		// allocates only as items arrive, and a truncated stream hits EOFException first.
		short[] value = new short[Math.min(len, INITIAL_READ_CAPACITY)];
		
		for (int i=0; i<len; i++) {
			if (i == value.length) {
				// Capacity doubles but never exceeds len. For len 3000 the sizes are 1024, 2048,
				// 3000. Long arithmetic keeps the doubling from overflowing int.
				value = Arrays.copyOf(value, (int) Math.min((long) len, 2L * value.length));
			}
			value[i] = aStream.readShort();
		}
		
		return value;
	}
	
	/**
	 * Creates a short array of the given length containing random values.
	 * 
	 * @param aLength Length of the created short array.
	 * 
	 * @return short array of the given length containing random values.
	 */
	public static short[] createRandom(final int aLength) {
		// A negative length makes the allocation throw NegativeArraySizeException.
		short[] array = new short[aLength]; 
		
		for (int i=0; i<aLength; i++) {
			// The cast keeps the low 16 bits of a random int, which covers the full short range.
			array[i] = (short) CUtilRandom.getRandom().nextInt();
		}
		
		return array;
	}
	
	/**
	 * Creates a short array from a String containing short values separated by a comma.
	 * 
	 * @param aValue String containing short values separated by a comma.
	 * 
	 * @return short array created from the given String.
	 */
	public static short[] fromString(final String aValue) {
		return fromString(aValue, ",");
	}
	
	/**
	 * Creates a short array from a String containing short values separated by a custom delimiter String.
	 * 
	 * @param aValue  String containing short values separated by the given delimiter.
	 * @param aDelimiter Delimiter used to extract the values from the String.
	 * 
	 * @return Short array created from the given String containing short values separated by the given delimiter String.
	 */
	public static short[] fromString(final String aValue, final String aDelimiter) {
		short[] arr;
		
		if ((aValue == null) || (aValue.isEmpty())) {
			arr = new short[0];
		} else {
			// The delimiter is a regular expression, as String.split treats it. Limit -1 keeps
			// trailing empty tokens, so "1,2," gives three values, the last being 0.
			String[] tokens = aValue.split(aDelimiter, -1);
			
			arr = new short[tokens.length];
			
			for (int i=0; i<tokens.length; i++) {
				// No regex check is made here. "+5" parses as 5, while " 5" and "40000" become 0.
				arr[i] = CUtilShort.fromString(tokens[i]);
			}
		}
		
		return arr;
	}
	
	/**
	 * Compares two short array and returns, if they are equal.
	 * 
	 * @param aValue1 Short array compared to the second short array.
	 * @param aValue2 Short array compared to the first short array.
	 * 
	 * @return {@code true}, if both arrays are equal, {@code false}, otherwise.
	 */
	public static boolean isEqual(final short[] aValue1, final short[] aValue2) {
		// Two null arrays are equal. A null array never equals a non-null one.
		return Arrays.equals(aValue1, aValue2);
	}
	
	/**
	 * Returns a string representation of the given short array.
	 * 
	 * @param aValue Short array converted to String.
	 * 
	 * @return String representation of the given short array.
	 */
	public static String toString(final short[] aValue) {
	    // aValue must not be null, since its length is read before the null check of the full
	    // overload.
	    return toString(aValue, 0, aValue.length, ",", 0);
	}
	
	/**
	 * Returns the string representation of the given short array and shortens it to the given maximum length in case the string representation is too long.
	 * 
	 * @param aValue Short array converted to String.
	 * @param aMaxLen Maximum length of the String result. When the string representation is longer it will be shortened.
	 * 
	 * @return String representation of the given short array, eventually shortened to fulfill the given maximum length.
	 */
	public static String toString(final short[] aValue, final int aMaxLen) {
		return toString(aValue, 0, aValue.length, ",", aMaxLen);
	}
	
	/**
	 * Returns a string representation of the given array part (short array specified by starting position and length).
	 * 
	 * @param aValue Short array containing the values.
	 * @param aPos Starting position of the array part converted to String.
	 * @param aLength Length of array part converted to String.
	 * 
	 * @return String representation of part of the given short array.
	 */
	public static String toString(final short[] aValue, final int aPos, final int aLength) {
	    return toString(aValue, aPos, aLength, ",", 0);
	}
	
	/**
	 * Returns a string representation of the given short array, using the given delimiter to separate the values, 
	 * and shorten it to the given maximum length in case the string representation is too long.
	 * 
	 * @param aValue Short array converted to String.
	 * @param aPos Starting position of the array part converted to String.
	 * @param aLength Length of array part converted to String.
	 * @param aDelimiter Delimiter inserted between each short number.
	 * @param aMaxLen Maximum length of the String result. When the string representation is longer it will be shortened.
	 * 
	 * @return String representation of the given short array part.
	 */
	public static String toString(final short[] aValue, final int aPos, final int aLength, final String aDelimiter, final int aMaxLen) {
		String result;
		
		// Null or empty arrays give "" whatever range is requested.
		if ((aValue == null) || (aValue.length == 0)) {
			result = "";
		} else {
			int maxlen;
			
			// This is only a capacity hint. Six characters fit any short, "-32768" being the
			// longest. With a limit of 20 it reserves 26.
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
				// Truncation can cut a number mid-digits. For example, {-32768, 7} with limit 4
				// gives "-327".
				sb.setLength(aMaxLen);
			}
			
			result = sb.toString();
		}
		
		return result;
	}
	
	/**
	 * Executes {@link #toString(short[], String, int)} using the given delimiter and a maximum length of zero.
	 * 
	 * @param aValue Short array converted to String.
	 * @param aDelimiter Delimiter inserted between each short number.
	 * 
	 * @return String representation of the given short array.
	 */
	public static String toString(final short[] aValue, final String aDelimiter) {
		return toString(aValue, 0, aValue.length, aDelimiter, 0);
	}
	
	/**
	 * Returns a string representation of the given short array, using the given delimiter to separate the values, 
	 * and shorten it to the given maximum length in case the string representation is too long.
	 * 
	 * @param aValue Short array converted to String.
	 * @param aDelimiter Delimiter inserted between each short number.
	 * @param aMaxLen Maximum length of the String result. When the string representation is longer it will be shortened.
	 * 
	 * @return String representation of the given short array.
	 */
	public static String toString(final short[] aValue, final String aDelimiter, final int aMaxLen) {
	    return toString(aValue, 0, aValue.length, aDelimiter, aMaxLen);
	}
	
	/**
	 * Converts the given short array into a list of strings.
	 * 
	 * Each line of the String list will contain at most the given number of short values.
	 * 
	 * @param aValue Short array containing the values which will be converted into a list of strings.
	 * @param aMaxPerRow Maximum number of values in each String line.
	 * @param aList String list where the string representation is created to.
	 */
	public static void valueToList(final short[] aValue, final int aMaxPerRow, final List<String> aList) {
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
					
					String s = toString(aValue, pos, len);
					
					// Rows are appended to the caller's list, and entries already present remain.
					aList.add(s);
					
					pos += len;
				}
			}
		}
	}
	
	/**
	 * Writes the given short array to the given output stream.
	 * 
	 * Arrays can be restored by calling {@link #createFromStream(DataInputStream)}.
	 * 
	 * @param aValue Short array written to the output stream.
	 * @param aStream Stream used to write the given short array.
	 */
	public static void valueToStream(final short[] aValue, final DataOutputStream aStream) throws IOException {
		if ((aValue == null) || (aValue.length == 0)) {
			// Null and empty are both written as length 0. Reading back gives a zero-length array,
			// never null.
			CIntegerInStream.toStream(aStream, 0);
		} else {
			CIntegerInStream.toStream(aStream, aValue.length);
			
			for (short element : aValue) {
				// Each value is written as 2 big-endian bytes after the length prefix, matching
				// readShort in createFromStream.
				aStream.writeShort(element);
			}
		}
	}
	
	/**
	 * Disabled constructor.
	 */
	private CUtilShortArray() {
		// Disabled constructor.
	}
}
