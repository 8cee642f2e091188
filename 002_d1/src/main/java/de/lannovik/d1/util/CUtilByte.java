package de.lannovik.d1.util;

import de.lannovik.d1.util.stringrecord.CStringRecord;

/**
 * @brief byte helper methods.
 *
 *
 */
public final class CUtilByte
{
  private static final char[] HEXCHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
  private static final int    LOW_NIBBLE = 0x0f;
  private static final int    HIGH_NIBBLE = 0xf0;
  private static final int    BITS_NIBBLE = 4;
  private static final int    BITS_WORD = 16;

  /**
   * Parses hexadecimal, and the cast keeps only the low 8 bits, so "FF" and "1FF" both give -1.
   * Null, empty and unparsable text give 0.
   */
  public static byte fromString(String aValue)
  {
    byte result = 0;
    if (aValue != null && !aValue.isEmpty())
    {
      try
      {
        result = (byte) Integer.parseInt(aValue, BITS_WORD);
      }
      catch (NumberFormatException e)
      {
        result = 0;
      }
    }
    return result;
  }

  /**
   * Convert single byte to printable string. For example, byte 10 is "0A".
   * 
   * @param aValue Byte to be converted.
   * @return Converted string.
   */
  public static String toString(byte aValue)
  {
    StringBuffer sb = new StringBuffer(4);
    toString(sb, aValue);
    return sb.toString();
  }

  /**
   * Convert single byte to printable string. For example, byte 10 is "0A".
   *
   * @param aValue Byte to be converted.
   * @param aMaxLen if > 0 do not exceed given maximum length.
   * @return Converted string.
   */
  public static String toString(byte aValue, int aMaxLen)
  {
    StringBuffer sb = new StringBuffer(2);
    toString(sb, aValue);
    String result = CUtilString.getShortenString(sb, aMaxLen);
    return result;
  }

  public static void toString(StringBuffer aSb, byte aValue)
  {
    // The nibble is masked again after the shift because shifting a negative byte fills with sign
    // bits. Example: 0xA5 masks to 0xA0 (-96), shifts to -6, then masks to 0x0A, giving 'A'.
    byte ch = (byte) (aValue & HIGH_NIBBLE);
    ch = (byte) (ch >> BITS_NIBBLE);
    ch = (byte) (ch & LOW_NIBBLE);
    aSb.append(HEXCHARS[ch]);

    // Output is always two uppercase hex digits, e.g. 10 becomes "0A".
    ch = (byte) (aValue & LOW_NIBBLE);
    aSb.append(HEXCHARS[ch]);
  }

  /**
   * Convert single byte to printable string record.
   * 
   * @param aType Type of result. Converted to DecimalString format.
   * @param aValue Byte to be converted. For example, byte 10 is "0A".
   * @return Converted string record, e.g. "{1=56}"
   */
  public static String toStringRecord(short aType, byte aValue)
  {
    String key = Short.toString(aType);
    String value = toString(aValue);
    CStringRecord r = new CStringRecord(key, value);
    return r.getRecordString();
  }

  private CUtilByte()
  {
    // private constructor.
  }

}
