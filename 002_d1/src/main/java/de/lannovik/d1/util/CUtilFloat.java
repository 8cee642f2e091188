package de.lannovik.d1.util;

import de.lannovik.d1.util.stringrecord.CStringRecord;

/**
 * Utils for floats.
 */
@SuppressWarnings("PMD.AvoidUsingShortType")
public final class CUtilFloat {
	/**
	 * Creates a float from a string.
	 * @param aValue Value to convert.
	 * @return 0.0F on error, otherwise the conversion result.
	 */
	public static float fromString(String aValue) {
		float result;
		if (null == aValue) {
			result = 0.0F;
		} else {
			try {
				// Float.parseFloat ignores leading and trailing whitespace.
				result = Float.parseFloat(aValue);
			} catch (NumberFormatException e) {  // NOSONAR intended 
				// Unparsable text gives 0.0F just like null, so it cannot be told apart from a
				// real zero.
				result = 0.0F;
			}
		}
		return result;
	} // fromString
	
	/**
	 * Converts float into string.
	 * @param aValue Float to convert.
	 * @return floating point string.
	 */
	public static String toString(float aValue) {
		return Float.toString(aValue);
	} // toString
	
	/**
	 * Converts float into string no longer than aMaxLen characters.
	 * @param aValue Float to convert.
	 * @param aMaxLen Max. lenght of resulting string.
	 * @return floating point string.
	 */
	public static String toString(float aValue, int aMaxLen) {
		String result = toString(aValue);
		result = CUtilString.shortenString(result, aMaxLen);
		
		return result;
	} // toString
	
	/**
	 * Create a raw string record from a float value.
	 * @param aType Type of record.
	 * @param aValue Value of record.
	 * @return A string record.
	 */
	public static String toStringRecord(short aType, float aValue) {
		// The key is the decimal text of aType, e.g. 12 gives "12".
		String key = Short.toString(aType);
		String value = toString(aValue);
		CStringRecord r = new CStringRecord(key, value);
		
		return r.getRecordString();
	} // toStringRecord
	
	/**
	 * Private constructor ==> class can't be instantiated.
	 */
	private CUtilFloat() {
	}
} // class
