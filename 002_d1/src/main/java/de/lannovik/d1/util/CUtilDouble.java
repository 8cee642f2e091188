package de.lannovik.d1.util;

import de.lannovik.d1.util.stringrecord.CStringRecord;

/**
 * @brief Helper methods for double.
 *
 *
 */
public final class CUtilDouble
{
    /**
     * Convert a string to double.
     * 
     * @param aValue String to be converted.
     * @return Double value or 0 on error.
     *
     * @see Double#parseDouble
     */
    public static double fromString(String aValue)
    {
      double result;
      // Null and unparsable text give 0. parseDouble ignores surrounding whitespace and accepts
      // "NaN" and "Infinity".
      if (aValue == null) 
        result = 0D;
      else
      {
        try
        {
          result = Double.parseDouble(aValue);
         }
        catch (NumberFormatException e)
        {
          result = 0D;
        }
      }
      return result;
    }

    /**
     * Convert double to String.
     * 
     * @param aValue Double value to be converted.
     * @return String representation of aValue.
     *
     * @see Double#toString
     */
    public static String toString(double aValue)
    {
      // Output may use exponent form, e.g. "1.0E10", which fromString reads back.
      return Double.toString(aValue);
    }

    /**
     * Convert double to String.
     * 
     * @param aValue Double value to be converted.
     * @param aMaxLen If > 0 do not exceed given maximum length.
     *
     * @return String representation of aValue.
     *
     * @see Double#toString
     */
    public static String toString(double aValue, int aMaxLen)
    {
      String result = toString(aValue);
      result = CUtilString.shortenString(result, aMaxLen);
      return result;
    }

    /**
     * Convert double to printable string record.
     * 
     * @param aType Type of result. Converted to  String format.
     * @param aValue Value to be converted. Use String.valueOf format.
     * @return Converted string record, e.g. "{1=56.789}"
     */
  public static String toStringRecord(short aType, double aValue)
  {
    // The key is the decimal form of aType.
    String key = Short.toString(aType);
    String value = toString(aValue);
    CStringRecord r = new CStringRecord(key, value);
    return r.getRecordString();
  }

  private CUtilDouble()
  {
    // private constructor.
  }

}
