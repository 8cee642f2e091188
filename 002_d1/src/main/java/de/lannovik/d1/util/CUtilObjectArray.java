package de.lannovik.d1.util;

/**
 * Utility class for generic objects in an array.
 */
public final class CUtilObjectArray {
	/**
	 * Returns a String starting with the array length in brackets, followed by the string representations
	 * of the objects contained in the given array separated by a comma.
	 * 
	 * Can be used for process output, log output and general messages.
	 * 
	 * @param aValue Generic object array to retrieve the values from.
	 * 
	 * @return String containing all values contained in the given object array.
	 */
	public static String toString(Object[] aValue) {
		String result;
		
		if (aValue == null) {
			result = "null";
		} else {
			StringBuilder sb = new StringBuilder(200);
			
			// The element count leads in brackets. For example, {"a", "b"} becomes "[2]a,b".
			sb.append('[');
			sb.append(aValue.length);
			sb.append(']');
			
			boolean first = true;
			
			for (Object element : aValue) {
				if (first) {
					first = false;
				} else {
					sb.append(',');
				}
				
				// Null elements appear as "null" and do not break the output.
				sb.append(CUtilObject.toString(element));
			}
			
			result = sb.toString(); 
		}
		
		return result;
	}

	/**
	 * Returns a String starting with the array length in brackets, followed by the string representation
	 * of each object contained in the given array enclosed in brackets, shortened to the given maximum length.
	 * 
	 * Can be used for process output, log output and general messages.
	 * 
	 * @param aValue Generic object array to retrieve the values from.
	 * @param aMaxLen Maximum length of the resulting String.
	 * 
	 * @return String containing the values contained in the given object array.
	 */
	public static String toString(Object[] aValue, int aMaxLen) {
		String result;
		
		if (aValue == null) {
			result = "null";
			
			result = CUtilString.shortenString(result, aMaxLen);
		} else {
			// This layout differs from toString(Object[]): each element is bracketed and there are
			// no commas. For example, {"a", "b"} becomes "[2][a][b]".
			StringBuffer sb = new StringBuffer(200);
			int size = aValue.length;
			
			sb.append('[');
			sb.append(size);
			sb.append(']');
			
			for (Object element : aValue) {
				sb.append('[');
				sb.append(CUtilObject.toString(element));
				sb.append(']');
				
				// Appending stops as soon as the limit is reached. With aMaxLen of zero or less,
				// the loop stops after the first element.
				if (sb.length() >= aMaxLen) {
					break;
				}
			}
			
			// The final cut to aMaxLen is left to CUtilString.getShortenString.
			result = CUtilString.getShortenString(sb, aMaxLen);
		}
		
		return result;
	}
	
	/**
	 * Returns a String representation of the given generic object's array values.
	 * 
	 * @param aValue Generic object array with values to be converted to a single String.
	 * @param aDelimiter Delimiter String used to separate the array values. 
	 * 
	 * @return Single String containing all array values separated by the given delimiter String.
	 */
	public static String valueToString(Object[] aValue, String aDelimiter) {
		String result = null;
		
		if (aValue == null) {
			// A null array gives "" here, whereas toString(Object[]) gives "null".
			result = "";
		} else {
			StringBuilder sb = new StringBuilder(aValue.length * 20);
			boolean first = true;
			
			for (Object element : aValue) {
				if (first) {
					first = false;
				} else {
					sb.append(aDelimiter);
				}
				
				// Elements must not be null, because toString is called on each one directly,
				// without the null handling of CUtilObject.
				sb.append(element.toString());
			}
			
			result = sb.toString();
		}
		
		return result;
	}
	
	/**
	 * Disabled constructor.
	 */
	private CUtilObjectArray() {
		// Disabled constructor.
	}
}
