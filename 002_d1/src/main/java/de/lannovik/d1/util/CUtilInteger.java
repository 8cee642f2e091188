package de.lannovik.d1.util;

import de.lannovik.d1.util.stringrecord.CStringRecord;

import java.util.regex.Pattern;

/**
 * Utility class for int conversions. Every input that cannot be parsed, including null, yields 0.
 */
public final class CUtilInteger {
	/**
	 * Regular expression for integer value with optional sign at the beginning.
	 */
	private final static String NUMBER_REGEX = "^(\\+|-)?\\d+$";
	
	/**
	 * Regular expression pattern compiled from {@link #NUMBER_REGEX}.
	 */
	private final static Pattern NUMBER_REGEX_PATTERN = Pattern.compile(NUMBER_REGEX);
	
	/**
	 * Created an integer value from the given String.
	 * 
	 * @param aValue Integer value in String format.
	 * 
	 * @return Return integer value represents by the given String.
	 */
	public static int fromString(final String aValue) {
		int result = 0;
		
		if (aValue != null) {
			// The regex rejects empty strings, whitespace and decimal points before parsing. A
			// leading plus is accepted, as Integer.parseInt also accepts it.
			if (NUMBER_REGEX_PATTERN.matcher(aValue).matches()) {
				try {
					result = Integer.parseInt(aValue);
				} catch(NumberFormatException e) {
					result = 0;
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Calls {@link Integer#toString(int)} and returns the result String.
	 * 
	 * @param aValue Integer value converted to String.
	 * 
	 * @return String representation of the given integer value.
	 */
	public static String toString(final int aValue) {
		return Integer.toString(aValue);
	}
	
	/**
	 * Returns the string representation of the given integer value and shortens it to the given maximum length in case the string representation is too long.
	 * 
	 * @param aValue Integer value converted to String.
	 * @param aMaxLen Maximum length of the String result. When the string representation is longer it will be shortened.
	 * 
	 * @return String representation of the given integer value, eventually shortened to fulfill the given maximum length.
	 */
	public static String toString(final int aValue, final int aMaxLen) {
		String result = toString(aValue);
		
		// The length limit is applied by CUtilString.shortenString to the decimal text.
		result = CUtilString.shortenString(result, aMaxLen);
		
		return result;
	}
	
	/**
	 * Returns a key-value String representation of the given key-value pair.
	 * 
	 * @param aType Record key as numeric value.
	 * @param aValue Record value as integer value.
	 * 
	 * @return String representation of the given key-value pair.
	 */
	public static String toStringRecord(short aType, int aValue) {
		String key = Short.toString(aType);
		String value = toString(aValue);
		CStringRecord r = new CStringRecord(key, value);
		
		return r.getRecordString();
	}
	
	private CUtilInteger() {
		// Disabled constructor.
	}
}
