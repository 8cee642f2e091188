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
 * Utility class for float arrays.
 */
public final class CUtilFloatArray {
	/**
	 * An empty array.
	 */
	public static final float[] EMPTY = new float[0];

	/**
	 * Estimated length of a formatted item.
	 */
	private static final int ITEM_STRING_LENGTH = 12;
	
	/**
	 * Initial number of items allocated when reading an array from a stream.
	 */
	private static final int STREAM_CHUNK_ITEMS = 1024;
	
	/**
	 * Logger.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(CUtilFloatArray.class);

	/**
	 * Return a copy of aValue.
	 * @param aValue Value to copy.
	 * @return A copy of aValue.
	 */
	public static float[] createCopy(float[] aValue) {
		// Null and empty input both return the shared EMPTY instance rather than a new array.
		if ((aValue == null) || (aValue.length == 0)) {
			return EMPTY;
		}

		return Arrays.copyOf(aValue, aValue.length);
	} // createCopy
	
	/**
	 * Create an array from a list. String items will be converted to float arrays.
	 * @param aValue List to create from.
	 * @return An array from list.
	 */
	public static float[] createFromList(List<?> aValue) {
		// Null and empty lists give EMPTY. Null elements are skipped; elements of unhandled types
		// are ignored without notice.
		if ((aValue == null) || (aValue.isEmpty())) {
			return EMPTY;
		}		

		// convert list to ArrayList<Float>
		List<Float> list = new ArrayList<>();
		for (Object element : aValue) {
			if (element == null) {
				continue;
			}

			if (element instanceof Float) {
				Float d = (Float) element;
				list.add(d);
			} else if (element instanceof Float[]) {
				Float[] a = (Float[]) element;
				for (Float d : a) {
					if (d != null) {
						list.add(d);
					}
				}
			} else if (element instanceof float[]) {
				float[] a = (float[]) element;
				for (float item : a) {
					list.add(item);
				}
			} else if (element instanceof String) {
				// Strings are split on commas, so "1,2" adds two items.
				String s = (String) element;
				float[] a = fromString(s);
				for (float item : a) {
					list.add(item);
				}
			}
		} // for (Object element : aValue)

		// convert items
		float[] arr = new float[list.size()];
		int pos = 0;
		for (float element : list) {
			arr[pos] = element;
			pos++;
		}

		return arr;
	} // createFromList

	/**
	 * Read float array from stream.
	 * @param aStream Input stream.
	 * @return The read float array.
	 * @throws IOException On eof.
	 */
	public static float[] createFromStream(DataInputStream aStream) throws IOException {
		int len = CIntegerInStream.fromStream(aStream);
		// Negative declared lengths are treated as zero.
		if (len < 0) {
			len = 0;
		}
		
		// The initial buffer is capped at STREAM_CHUNK_ITEMS so a large declared length is only
		// allocated as data actually arrives; a short stream throws an EOFException from
		// readFloat.
		float[] value = new float[Math.min(len, STREAM_CHUNK_ITEMS)];
		
		for (int i = 0; i < len; i++) {
			if (i == value.length) {
				// Doubling is bounded by len and done in long to avoid int overflow. Example: len
				// 1500 grows 1024, then 1500.
				value = Arrays.copyOf(value, (int) Math.min(len, (long) value.length * 2));
			}
			value[i] = aStream.readFloat();
		}
		
		return value;
	} // createFromStream
	
	/**
	 * Create a random array.
	 * @param aLength Length of array.
	 * @return A new random array.
	 */
	public static float[] createRandom(int aLength) {
		float[] array = new float[aLength];
		for (int i = 0; i < aLength; i++) {
			array[i] = CUtilRandom.getRandom().nextFloat();
		}
		
		return array;
	} // createRandom

	/**
	 * Create float array from a comma separated list of float numbers.
	 * @param aValue Value to convert.
	 * @return The float array.
	 */
	public static float[] fromString(String aValue) {
		return fromString(aValue, ",");
	} // fromString
	
	/**
	 * Create float array from a separated list of float values.
	 * @param aValue Value to convert.
	 * @param aDelimiter Delimiter.
	 * @return The float array.
	 */
	public static float[] fromString(String aValue, String aDelimiter) {
		float[] arr;
		if ((aValue == null) || (aValue.isEmpty())) {
			arr = new float[0];
		} else {
			// The delimiter is a regular expression. The limit -1 keeps trailing empty tokens:
			// "1,2," gives {1.0, 2.0, 0.0}, since CUtilFloat.fromString maps the empty token to
			// 0.0F.
			String[] tokens = aValue.split(aDelimiter, -1);
			arr = new float[tokens.length];
			for (int i = 0; i < tokens.length; i++) {
				arr[i] = CUtilFloat.fromString(tokens[i]);
			}
		}
		
		return arr;
	} // fromString

	/**
	 * Compare two float arrays.
	 * @param aValue1 First float array.
	 * @param aValue2 Second float array.
	 * @return True on equality. False otherwise.
	 */
	public static boolean isEqual(float[] aValue1, float[] aValue2) {
		// Two nulls are equal; NaN equals NaN and 0.0F differs from -0.0F because items are
		// compared bitwise.
		return Arrays.equals(aValue1, aValue2);
	} // isEqual
	
	/**
	 * Get array as comma separated string.
	 * <br>No maximal length is given; each item will be separated by a single comma.
	 * @param aValue Value to convert.
	 * @return A "," separated string.
	 */
	public static String toString(float[] aValue) {
		// aValue must not be null, since its length is read before the full overload checks for
		// null.
		return toString(aValue, 0, aValue.length, ",", 0);
	} // toString

	/**
	 * Get array as comma separated string with a max length.
	 * <br>Each item will be separated by a single comma.
	 * @param aValue Value to convert.
	 * @param aMaxLen Max length of the string.
	 * @return A "," separated string.
	 */
	public static String toString(float[] aValue, int aMaxLen) {
		return toString(aValue, 0, aValue.length, ",", aMaxLen);
	} // toString

	/**
	 * Get part of the array as comma separated string.
	 * <br>No maximal length is given; each item will be separated by a single comma.
	 * @param aValue Value to convert.
	 * @param aPos Start pos.
	 * @param aLength Length of part. Note: no error checking!
	 * @return A "," separated string.
	 */
	public static String toString(float[] aValue, int aPos, int aLength) {
		return toString(aValue, aPos, aLength, ",", 0);
	} // toString

	/**
	 * Get part of the array as comma separated string.
	 * <br>Max length of the string is given; each item will be separated by a single comma.
	 * @param aValue Value to convert.
	 * @param aPos Start pos.
	 * @param aLength Length of part. Note: no error checking!
	 * @param aDelimiter Delimiter.
	 * @param aMaxLen Max length of string.
	 * @return A "," separated string.
	 */
	public static String toString(float[] aValue, int aPos, int aLength, String aDelimiter, int aMaxLen) {
		String result;
		if ((aValue == null) || (aValue.length == 0)) {
			result = "";
		} else {
			int maxlen;
			if (aMaxLen > 0) {
				// The extra item length leaves room for the item that crosses the limit. Example:
				// aMaxLen 20 gives capacity 32.
				maxlen = aMaxLen + ITEM_STRING_LENGTH;
			} else {
				maxlen = aValue.length * ITEM_STRING_LENGTH;
			}

			StringBuilder sb = new StringBuilder(maxlen);
			boolean first = true;
			// The range is not checked against the array; an out-of-range part throws
			// ArrayIndexOutOfBoundsException.
			for (int pos = aPos; pos < aPos + aLength; pos++) {
				if (first) {
					first = false;
				} else {
					sb.append(aDelimiter);
				}

				sb.append(aValue[pos]);
				
				if ((aMaxLen > 0) && (sb.length() >= aMaxLen)) {
					break;
				}
			} // for (int pos = aPos; pos < aPos + aLength; pos++)
			
			// The result is cut to exactly aMaxLen characters, possibly in the middle of a number.
			if ((aMaxLen > 0) && (sb.length() > aMaxLen)) {
				sb.setLength(aMaxLen);
			}
			
			result = sb.toString();
		}

		return result;
	} // toString

	/**
	 * Get array as string separated with a custom separator.
	 * <br>No maximal length is given; each item will be separated by a single separator.
	 * @param aValue Value to convert.
	 * @param aDelimiter Item delimiter.
	 * @return Delimiter separated string.
	 */
	public static String toString(float[] aValue, String aDelimiter) {
		return toString(aValue, 0, aValue.length, aDelimiter, 0);
	} // toString
	
	/**
	 * Get array as string separated with a custom separator.
	 * <br>Max length of the string is given; each item will be separated by a single separator.
	 * @param aValue Value to convert.
	 * @param aDelimiter Item delimiter.
	 * @param aMaxLen Max. length of string.
	 * @return Delimiter separated string.
	 */
	public static String toString(float[] aValue, String aDelimiter, int aMaxLen) {
		return toString(aValue, 0, aValue.length, aDelimiter, aMaxLen);
	} // toString
	
	/**
	 * Split array and convert it into a list of comma separated strings.
	 * @param aValue Value to convert.
	 * @param aMaxPerRow Max. item count per row.
	 * @param aList The result list.
	 */
	public static void valueToList(float[] aValue, int aMaxPerRow, List<String> aList) {
		if ((aValue == null) || (aValue.length == 0)) {
			return;
		}
		
		if (aMaxPerRow <= 0) {
			LOG.error("valueToList: invalid argument aMaxPerRow: {}", aMaxPerRow);
			return;
		}
		
		int len;
		// Rows are added to the existing content of aList. Example: 5 items with aMaxPerRow 2 add
		// rows of 2, 2 and 1.
		for (int pos = 0; pos < aValue.length; pos += len) {
			len = aMaxPerRow;
			
			if (pos + len > aValue.length) {
				len = aValue.length - pos;
			}
			
			if (len <= 0) {
				break;
			}
			
			String s = toString(aValue, pos, len);
			aList.add(s);
		} // for (int pos = 0; pos < aValue.length; pos += len)
	} // valueToList
	
	/**
	 * Writes a float array to a stream.
	 * @param aValue Array to write.
	 * @param aStream Output stream.
	 * @throws IOException On write error.
	 */
	public static void valueToStream(float[] aValue, DataOutputStream aStream) throws IOException {
		// Null is written like an empty array, as length 0, so it reads back as an empty array.
		if ((aValue == null) || (aValue.length == 0)) {
			CIntegerInStream.toStream(aStream, 0);
		} else {
			// write len
			CIntegerInStream.toStream(aStream, aValue.length);

			// write data
			for (float element : aValue) {
				aStream.writeFloat(element);
			}
		}
	} // valueToStream
	
	/**
	 * Private constructor ==> class can't be instantiated.
	 */
	private CUtilFloatArray() {
	}
} // class
