package de.lannovik.d1.util;

import de.lannovik.d1.util.stringrecord.CStringRecord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Utility class for simple long number operations.
 */
public final class CUtilLong {
	/**
	 * Maximum unsigned integer value.
	 */
	private final static long MAX_INT = 4294967295L; // 2^32 - 1
	
	/**
	 * Converts a String to a long value.
	 * 
	 * Any invalid parameter will be translated to a default value of 0.
	 * 
	 * @param aValue String converted to long.
	 * 
	 * @return Long value of the given String. Default value 0 is returned, if the String argument is null or cannot be converted to long.
	 */
	public static long fromString(final String aValue) {
		long result = 0L;
		
		if (aValue != null) {
			try {
				// Long.parseLong accepts an optional sign and no whitespace. Empty text and values
				// beyond the long range both throw and yield 0, so 0 is ambiguous.
				result = Long.parseLong(aValue);
			} catch(NumberFormatException e) {
				// Invalid parameter: return default value.
				result = 0L;
			}
		}
		
		return result;
	}
	
	/**
	 * Reads an unsigned integer value from the given stream.
	 * 
	 * @param aStream Stream to read the unsigned integer value from.
	 * 
	 * @return Unsigned integer value from the given stream.
	 */
	public static long readUnsignedInt(final DataInputStream aStream) throws IOException {
		// readInt sign-extends when widened, and the mask keeps only the low 32 bits. For example,
		// bytes FF FF FF FF read as -1 become 4294967295.
		return ((long) aStream.readInt()) & 0xFFFFFFFFL;
	}
	
	/**
	 * Calls {@link Long#toString(long)} and returns the result String.
	 * 
	 * @param aValue Long value converted to String.
	 * 
	 * @return String representation of the given long value.
	 */
	public static String toString(final long aValue) {
		return Long.toString(aValue);
	}
	
	/**
	 * Returns the string representation of the given long value and shortens it to the given maximum length in case the string representation is too long.
	 * 
	 * @param aValue Long value converted to String.
	 * @param aMaxLen Maximum length of the String result. When the string representation is longer it will be shortened.
	 * 
	 * @return String representation of the given long value, eventually shortened to fulfill the given maximum length.
	 */
	public static String toString(final long aValue, final int aMaxLen) {
		String result = toString(aValue);
		
		result = CUtilString.shortenString(result, aMaxLen);
		
		return result;
	}
	
	/**
	 * Returns a key-value String representation of the given key-value pair.
	 * 
	 * @param aType Record key as numeric value.
	 * @param aValue Record value as long value.
	 * 
	 * @return String representation of the given key-value pair.
	 */
	public static String toStringRecord(short aType, long aValue) {
		String key = Short.toString(aType);
		String value = toString(aValue);
		// The record layout of key and value is defined by CStringRecord. Both parts are decimal
		// text here.
		CStringRecord r = new CStringRecord(key, value);
		
		return r.getRecordString();
	}
	
	/**
	 * Writes an unsigned integer value to the given stream.
	 * 
	 * @param aUnsignedInt Long value used to write an unsigned integer to the given stream.
	 * @param aStream Stream used to write unsigned integer value.
	 */
	public static void writeUnsignedInt(final long aUnsignedInt, final DataOutputStream aStream) throws IOException {
		// The cast keeps only the low 32 bits, so values outside 0 to 4294967295 wrap without
		// error. For example, 4294967296 is written as 0 and -1 reads back as 4294967295.
		int value = (int) aUnsignedInt;
		
		aStream.writeInt(value);
	}

	/**
	 * Disabled constructor.
	 */
	private CUtilLong() {
		// Disabled constructor.
	}
}
