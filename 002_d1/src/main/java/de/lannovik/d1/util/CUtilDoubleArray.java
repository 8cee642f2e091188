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
 * Utility class for double arrays.
 */
public final class CUtilDoubleArray {
	/**
	 * An empty array.
	 */
	public static final double[] EMPTY = new double[0];
	
	/**
	 * Estimated length of a formatted item.
	 */
	private static final int ITEM_STRING_LENGTH = 15;
	
	/**
	 * Initial number of items allocated when reading an array from a stream.
	 */
	private static final int STREAM_CHUNK_ITEMS = 1024;
	
	/**
	 * Logger.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(CUtilDoubleArray.class);

	/**
	 * Return a copy of aValue.
	 * @param aValue Value to copy.
	 * @return A copy of aValue.
	 */
	public static double[] createCopy(double[] aValue) {
		// Null and empty input both yield the shared EMPTY instance, so callers must not rely on
		// getting a fresh array or on identity with the argument.
		if ((aValue == null) || (aValue.length == 0)) {
			return EMPTY;
		}

		return Arrays.copyOf(aValue, aValue.length);
	} // createCopy
	
	/**
	 * Create an array from a list. String items will be converted to double arrays.
	 * @param aValue List to create from.
	 * @return An array from list.
	 */
	public static double[] createFromList(List<?> aValue) {
		// Null and empty lists both give EMPTY. Null elements are skipped, and elements of any
		// type not handled below are dropped without notice.
		if ((aValue == null) || (aValue.isEmpty())) {
			return EMPTY;
		}		

		// convert list to ArrayList<Double>
		List<Double> list = new ArrayList<>();
		for (Object element : aValue) {
			if (element == null) {
				continue;
			}

			if (element instanceof Double) {
				Double d = (Double) element;
				list.add(d);
				continue;
			}

			if (element instanceof Double[]) {
				Double[] a = (Double[]) element;
				for (Double d : a) {
					if (d != null) {
						list.add(d);
					}
				}
			} else if (element instanceof double[]) {
				double[] a = (double[]) element;
				for (double item : a) {
					list.add(item);
				}
			} else if (element instanceof String) {
				String s = (String) element;
				double[] a = fromString(s);
				for (double item : a) {
					list.add(item);
				}
			}
		} // for (Object element : aValue)

		// convert items
		double[] arr = new double[list.size()];
		int pos = 0;
		for (double element : list) {
			arr[pos] = element;
			pos++;
		}

		return arr;
	} // createFromList

	/**
	 * Read double array from stream.
	 * @param aStream Input stream.
	 * @return The read double array.
	 * @throws IOException On eof.
	 */
	public static double[] createFromStream(DataInputStream aStream) throws IOException {
		int len = CIntegerInStream.fromStream(aStream);
		// A negative declared length is clamped to zero and yields an empty array.
		if (len < 0) {
			len = 0;
		}
		
		// The first allocation is capped at STREAM_CHUNK_ITEMS, so a large declared length costs
		// memory only as items actually arrive. A stream that ends early fails in readDouble with
		// an EOFException before the full buffer exists.
		double[] value = new double[Math.min(len, STREAM_CHUNK_ITEMS)];
		
		for (int i = 0; i < len; i++) {
			if (i == value.length) {
				// Capacity doubles but never past len; the long cast keeps the doubling from
				// overflowing int. Example: len 3000 grows 1024, 2048, 3000.
				value = Arrays.copyOf(value, (int) Math.min(len, (long) value.length * 2));
			}
			value[i] = aStream.readDouble();
		}
		
		return value;
	} // createFromStream
	
	/**
	 * Create a random array.
	 * @param aLength Length of array.
	 * @return A new random array.
	 */
	public static double[] createRandom(int aLength) {
		double[] array = new double[aLength];
		for (int i = 0; i < aLength; i++) {
			array[i] = CUtilRandom.getRandom().nextDouble();
		}
		
		return array;
	} // createRandom

	/**
	 * Create double array from a comma separated list of double numbers.
	 * @param aValue Value to convert.
	 * @return The double array.
	 */
	public static double[] fromString(String aValue) {
		return fromString(aValue, ",");
	} // fromString
	
	/**
	 * Create double array from a separated list of double values.
	 * @param aValue Value to convert.
	 * @param aDelimiter Delimiter.
	 * @return The double array.
	 */
	public static double[] fromString(String aValue, String aDelimiter) {
		double[] arr;
		if ((aValue == null) || (aValue.isEmpty())) {
			arr = new double[0];
		} else {
			// The delimiter is a regular expression. The limit -1 keeps trailing empty tokens, so
			// "1,2," gives three items; each empty token goes to CUtilDouble.fromString like any
			// other.
			String[] tokens = aValue.split(aDelimiter, -1);
			arr = new double[tokens.length];
			for (int i = 0; i < tokens.length; i++) {
				arr[i] = CUtilDouble.fromString(tokens[i]);
			}
		}
		
		return arr;
	} // fromString

	/**
	 * Compare two double arrays.
	 * @param aValue1 First double array.
	 * @param aValue2 Second double array.
	 * @return True on equality. False otherwise.
	 */
	public static boolean isEqual(double[] aValue1, double[] aValue2) {
		// Two nulls compare equal. Items are compared by their bit patterns, so NaN equals NaN
		// while 0.0 and -0.0 differ.
		return Arrays.equals(aValue1, aValue2);
	} // isEqual
	
	/**
	 * Get array as comma separated string.
	 * <br>No maximal length is given; each item will be separated by a single comma.
	 * @param aValue Value to convert.
	 * @return A "," separated string.
	 */
	public static String toString(double[] aValue) {
		// aValue must not be null here, because its length is read before the null check in the
		// full overload.
		return toString(aValue, 0, aValue.length, ",", 0);
	} // toString

	/**
	 * Get array as comma separated string with a max length.
	 * <br>Each item will be separated by a single comma.
	 * @param aValue Value to convert.
	 * @param aMaxLen Max length of the string.
	 * @return A "," separated string.
	 */
	public static String toString(double[] aValue, int aMaxLen) {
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
	public static String toString(double[] aValue, int aPos, int aLength) {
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
	public static String toString(double[] aValue, int aPos, int aLength, String aDelimiter, int aMaxLen) {
		String result;
		if ((aValue == null) || (aValue.length == 0)) {
			result = "";
		} else {
			int maxlen;
			if (aMaxLen > 0) {
				// With a limit, the capacity adds one item's estimated length because the loop
				// stops only after the limit has been reached or passed. Example: aMaxLen 20 gives
				// capacity 35.
				maxlen = aMaxLen + ITEM_STRING_LENGTH;
			} else {
				maxlen = aValue.length * ITEM_STRING_LENGTH;
			}

			StringBuilder sb = new StringBuilder(maxlen);
			boolean first = true;
			// aPos and aLength are not checked; a range beyond the array throws
			// ArrayIndexOutOfBoundsException.
			for (int pos = aPos; pos < aPos + aLength; pos++) {
				if (first) {
					first = false;
				} else {
					sb.append(aDelimiter);
				}

				sb.append(aValue[pos]);
				
				// Stop as soon as the limit is reached so no further items are formatted.
				if ((aMaxLen > 0) && (sb.length() >= aMaxLen)) {
					break;
				}
			} // for (int pos = aPos; pos < aPos + aLength; pos++)
			
			// The cut is by characters and may end inside a number or right after a delimiter.
			// Example: {1.5, 2.25} with limit 6 gives "1.5,2.".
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
	public static String toString(double[] aValue, String aDelimiter) {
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
	public static String toString(double[] aValue, String aDelimiter, int aMaxLen) {
		return toString(aValue, 0, aValue.length, aDelimiter, aMaxLen);
	} // toString
	
	/**
	 * Split array and convert it into a list of comma separated strings.
	 * @param aValue Value to convert.
	 * @param aMaxPerRow Max. item count per row.
	 * @param aList The result list.
	 */
	public static void valueToList(double[] aValue, int aMaxPerRow, List<String> aList) {
		if ((aValue == null) || (aValue.length == 0)) {
			return;
		}
		
		if (aMaxPerRow <= 0) {
			LOG.error("valueToList: invalid argument aMaxPerRow: {}", aMaxPerRow);
			return;
		}
		
		int len;
		// Rows are appended to aList without clearing it. Example: 10 items with aMaxPerRow 4 add
		// rows of 4, 4 and 2 items.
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
	 * Writes a double array to a stream.
	 * @param aValue Array to write.
	 * @param aStream Output stream.
	 * @throws IOException On write error.
	 */
	public static void valueToStream(double[] aValue, DataOutputStream aStream) throws IOException {
		// Null and empty arrays are both written as length 0, so reading back yields an empty
		// array, never null.
		if ((aValue == null) || (aValue.length == 0)) {
			CIntegerInStream.toStream(aStream, 0);
		} else {
			// write len
			CIntegerInStream.toStream(aStream, aValue.length);

			// write data
			for (double element : aValue) {
				aStream.writeDouble(element);
			}
		}
	} // valueToStream

	/**
	 * Private constructor ==> class can't be instantiated.
	 */
	private CUtilDoubleArray() {
	}
} // class
