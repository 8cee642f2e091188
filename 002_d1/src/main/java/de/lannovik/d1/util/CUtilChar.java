package de.lannovik.d1.util;

import de.lannovik.d1.util.stringrecord.CStringRecord;

/**
 * @brief Character helper methods.
 * 
 */
public final class CUtilChar
{
  /**
   * Converts a character string to a char. If the length of the given string is greater than 1, the first character is used.
   * 
   * @param aValue String to be converted.
   * @return The converted character or 0 on error (null-value).
   */
  public static char fromString(String aValue)
  {
    // Only the first character is kept, so "abc" gives 'a'. Empty input gives the char 0.
    char result = 0;
    if (!CUtilString.isEmpty(aValue))
    {
      return aValue.charAt(0);
    }
    return result;
  }

  /**
   * Convert a character to printable string.
   * 
   * @param aValue character to be converted.
   * @return Converted string.
   */
  public static String toString(char aValue)
  {
    return Character.toString(aValue);
  }
  
  /**
   * Convert single character to printable string record.
   * 
   * @param aType Type of result. Converted to DecimalString format.
   * @param aValue Value to be converted. Use String.valueOf format.
   * @return Converted string record, e.g. "{1=A}"
   */
  public static String toStringRecord(short aType, char aValue)
  {
    // The key is the decimal form of aType, and the value is the character itself.
    String key = Short.toString(aType);
    String value = toString(aValue);
    CStringRecord r = new CStringRecord(key, value);
    return r.getRecordString();
  }

  private CUtilChar()
  {
    // private Constructor.
  }

}
