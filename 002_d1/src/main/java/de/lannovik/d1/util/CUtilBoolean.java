/*
 * Converts booleans to and from text, including a length-limited form and a string record keyed by
 * a type number.
 */
package de.lannovik.d1.util;

import de.lannovik.d1.util.stringrecord.CStringRecord;

public final class CUtilBoolean {
  /**
   * Null or empty text gives false; otherwise Boolean.parseBoolean returns true only for "true" in
   * any letter case.
   */
  public static boolean fromString(String aValue) {
    boolean result;

    result = false;

    if ((aValue != null) && (!aValue.isEmpty())) {
      result = Boolean.parseBoolean(aValue);
    }

    return result;
  }

  public static String toString(boolean aValue) {
    return Boolean.toString(aValue);
  }

  public static String toString(boolean aValue, int aMaxLen) {
    StringBuffer sb;
    String result;

    sb = new StringBuffer(10);
    sb.append(aValue);

    // Only "true" or "false" can exceed aMaxLen. For example, false with aMaxLen 3 is handed to
    // CUtilString.getShortenString.
    if (sb.length() > aMaxLen) {
      result = CUtilString.getShortenString(sb, aMaxLen);
    } else {
      result = sb.toString();
    }

    return result;
  }

  public static String toStringRecord(short aType, boolean aValue) {
    String key;
    String value;

    // The key is the type number in decimal, so 7 gives "7"; the value is "true" or "false".
    key = Short.toString(aType);
    value = toString(aValue);

    CStringRecord r;
    r = new CStringRecord(key, value);

    return r.getRecordString();
  }

  private CUtilBoolean() {
    // Utility classes should not have a public or default constructor. This
    // class is a utility class
  }
}
