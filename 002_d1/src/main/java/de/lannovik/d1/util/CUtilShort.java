package de.lannovik.d1.util;

import de.lannovik.d1.util.stringrecord.CStringRecord;

/**
 * Utility class for short conversions. Every input that cannot be parsed, including null, yields
 * 0.
 */
public final class CUtilShort {
	/**
	 * Converts a String to a short value.
	 * 
	 * @param aValue String converted to short.
	 * 
	 * @return Short value of the given String. Default value 0 is returned, if the String argument is null or cannot be converted to short.
	 */
	public static short fromString(final String aValue) {
		short result = 0;
		
		if (aValue != null) {
			try {
				// Short.parseShort accepts an optional sign and no whitespace. Values outside
				// -32768 to 32767, e.g. "40000", throw and fall back to 0 like any text that
				// cannot be parsed.
				result = Short.parseShort(aValue);
			} catch(final NumberFormatException e) {
				result = 0;
			}
		}
		
		return result;
	}

	/**
	 * Returns a string representation of the given short value.
	 * 
	 * @param aValue Short value converted to String.
	 * 
	 * @return String representation of the given short value.
	 */
	public static String toString(final short aValue) {
		return Short.toString(aValue);
	}

	/**
	 * Returns a string representation of the given short value and shortens the result to the given maximum length in case the string representation is too long.
	 * 
	 * @param aValue Short value converted to String.
	 * @param aMaxLen Maximum length of the String result. When the string representation is longer it will be shortened.
	 * 
	 * @return String representation of the given short value, eventually shortened to fulfill the given maximum length.
	 */
	public static String toString(final short aValue, final int aMaxLen) {
		String result = toString(aValue);
		
		// The length limit is applied by CUtilString.shortenString to the decimal text.
		result = CUtilString.shortenString(result, aMaxLen);
		
		return result;
	}
	
	/**
	 * Returns a key-value String representation of the given key-value pair.
	 * 
	 * @param aType Record key as numeric value.
	 * @param aValue Record value as short value.
	 * 
	 * @return String representation of the given key-value pair.
	 */
	public static String toStringRecord(final short aType, final short aValue) {
		String key = Short.toString(aType);
		String value = toString(aValue);
		// Key and value are both decimal text. The record layout is defined by CStringRecord.
		CStringRecord r = new CStringRecord(key, value);
		
		return r.getRecordString();
	}

	/**
	 * Disabled constructor.
	 */
	private CUtilShort() {
		// Disabled constructor.
	}
}
