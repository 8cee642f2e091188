package de.lannovik.d1.util;

/**
 * Utility class for generic objects.
 */
public final class CUtilObject {
	/**
	 * Returns a String representation of the given generic object, using the generic
	 * object method {@link Object#toString()}.
	 * 
	 * Use this method if you do not want to determine the type of the given
	 * generic object, and call the specific method instead.
	 * 
	 * @param aValue Generic object to create String representation from.
	 * 
	 * @return String representation of the given object.
	 */
	public static String toString(Object aValue) {
		String result;
		
		if (aValue == null) {
			// Null yields the four-letter text "null", so the result is never null.
			result = "null";
		} else {
			result = aValue.toString();
		}
		
		return result;
	}
	
	/**
	 * Formats aObj as toString(Object) does, then limits the text to aMaxLen with
	 * CUtilString.shortenString. Null is turned into "null" before shortening.
	 */
	public static String toString(Object aObj, int aMaxLen) {
		String result = toString(aObj);
		
		result = CUtilString.shortenString(result, aMaxLen);
		
		return result;
	}
	
	/**
	 * Disabled constructor.
	 */
	private CUtilObject() {
		// Disabled constructor.
	}
}
