package de.lannovik.d1.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @brief Collection of static byte array helper methods.
 *
 *
 */
public final class CUtilByteArray
{
  /**
   * Shared result for null or empty input. A zero-length array has no elements to change.
   */
  public static final byte[]                     EMPTY = new byte[0];

  private static final int                       ITEM_STRING_LENGTH = 3; // "FF" plus delimiter.

  private static final int                       MAX_BYTE = 0xff;
  private static final Logger                    LOG = LoggerFactory.getLogger(CUtilByteArray.class);

  public static byte[] createCopy(byte[] aValue)
  {
    if (aValue == null || aValue.length == 0)
      return EMPTY;
    return Arrays.copyOf(aValue, aValue.length);
  }

  /**
   * Elements are concatenated in list order, and null elements and other types are skipped.
   * Strings are read as comma-delimited hex. Example: [Byte 1, {2,3}, "0A,0B"] gives
   * {1,2,3,10,11}.
   */
  public static byte[] createFromList(List<?> aValue)
  {
    if (aValue == null || aValue.isEmpty())
      return EMPTY;
    
    List<byte[]> list = new ArrayList<>();
    for (Object element : aValue) 
    {
      if (element == null)
        continue;
      if (element instanceof Byte b)
      {
        byte[] bb =
        { b.byteValue() };
        list.add(bb);
      }
      if (element instanceof byte[] bb)
        list.add(bb);
      if (element instanceof Byte[] bbb)
      {
        for (Byte b : bbb)
          if (b != null)
            list.add(new byte[] { b });
      }
      else if (element instanceof String s) 
      {
        byte[] bb = fromString(s);
        list.add(bb);
      }
    }
    // The first pass sums the lengths so the result is allocated once at its exact size.
    int count = 0;
    for (byte[] element : list)
      count += element.length;
    byte[] arr = new byte[count];
    int pos = 0;
    for (byte[] element : list)
    {
      System.arraycopy( element, 0, arr, pos, element.length);
      pos += element.length;
    }
    return arr;
  }
  
  /**
   * Read array from data in stream.
   *
   * @param aStream Data input stream.
   * @return Read array.
   * @throws IOException on error.
   */
  public static byte[] createFromStream(DataInputStream aStream) throws IOException
  {
    byte[] value = null;
    int len = CIntegerInStream.fromStream(aStream);
    // A zero or negative length gives EMPTY without reading further.
    if (len <= 0)
      return EMPTY;
    value = aStream.readNBytes(len);
    // A short result means the stream ended before len bytes. readNBytes itself does not throw
    // there.
    if (value.length < len)
      throw new EOFException();
    return value;
  }

  /**
   * Generate array with random elements.
   *
   * @param aLength Number of elements.
   * @return Array with random elements.
   */
  public static byte[] createRandom(int aLength)
  {
    // A negative aLength throws NegativeArraySizeException.
    byte[] array = new byte[aLength];
    CUtilRandom.getRandom().nextBytes(array);
    return array;
  }

  /**
   * Read byte array from comma delimited string.
   *
   * @param aValue Comma delimited string.
   * @return Byte array.
   */
  public static byte[] fromString(String aValue)
  {
    return fromString(aValue, ",");
  }

  /**
   * Read byte array from delimited string.
   *
   * @param aValue String to be converted.
   * @param aDelimiter Optional string or character delimiter.
   * @return Byte array.
   *
   * @see CUtilByteArray#toString3(byte[])
   */
  public static byte[] fromString(String aValue, String aDelimiter)
  {
    byte[] arr = null;
    if (aValue == null || aValue.isEmpty())
      return EMPTY;
    
    String[] tokens;
    // aDelimiter is a regular expression for String.split, so characters such as '.' or '|' must
    // be escaped. The -1 limit keeps trailing empty tokens, which become 0.
    if (aDelimiter != null)
      tokens = aValue.split(aDelimiter, -1);
    else
    {
      // no delimiter: every two characters form one byte
      int len = aValue.length() / 2;
      // An odd trailing character is dropped. Example: "0A1" gives one byte, 0x0A.
      tokens = new String[len];
      for (int i = 0; i < len; i++)
      {
        tokens[i] = aValue.substring(i * 2, (i * 2) + 2);
      }
    }

    arr = new byte[tokens.length];
    int i = 0;
    for (String token : tokens)
    {
      try
      {
        // Each token is hexadecimal, so "0A,FF" gives {10, -1}. Unparsable tokens give 0.
        arr[i++] = CUtilByte.fromString(token);
      }
      catch (NumberFormatException e)
      {
        arr[i++] = 0;
      }
    }

    return arr;
  }

  /**
   * Check if array is either null or empty.
   * 
   * @param aArr Byte array to be checked.
   * @return true if array is null or empty, otherwise  false.
   */
  public static boolean isEmpty(byte[] aArr)
  {
    return (aArr == null || aArr.length == 0);
  }
  
  /**
   * Compare array contents. Elements of arrays are compared one by one. Two null values are also considered equal.
   *
   * @param aValue1 one array of elements to be compared.
   * @param aValue2 second array of elements to be compared.
   * 
   * @return true: all contained elements are equal.
   *
   * @see Arrays#equals
   */
  public static boolean isEqual(byte[] aValue1, byte[] aValue2)
  {
    return Arrays.equals(aValue1, aValue2);
  }

  /**
   * Convert byte array to delimited string. Delimiter is "," (comma).
   * 
   * @param aValue byte array to be converted.
   * @return result string.
   */
  public static String toString(byte[] aValue)
  {
    // aValue must not be null here because its length is read before delegating.
    return toString(aValue, 0, aValue.length, ",", 0);
  }

  /**
   * Convert byte array to delimited string. Delimiter is "," (comma).
   * 
   * @param aValue byte array to be converted.
   * @param aMaxLen if > 0 do not exceed given maximum length.
   * @return result string.
   */
  public static String toString(byte[] aValue, int aMaxLen)
  {
    return toString(aValue, 0, aValue.length, ",", aMaxLen);
  }

  /**
   * Convert byte array to delimited string. Delimiter is "," (comma).
   * 
   * @param aValue byte array to be converted.
   * @param aPos first element to be converted.
   * @param aLength number of elements to be converted.
   *
   * @return result string.
   */
  public static String toString(byte[] aValue, int aPos, int aLength)
  {
    return toString(aValue, aPos, aLength, ",", 0);
  }

  /**
   * Convert byte array to delimited string.
   * 
   * @param aValue Byte array to be converted.
   * @param aPos First element to be converted.
   * @param aLength Number of elements to be converted.
   * @param aDelimiter Optional string delimiter.
   * @param aMaxLen If > 0 do not exceed given maximum length.
   * @return Result string.
   */
  public static String toString(byte[] aValue, int aPos, int aLength, String aDelimiter, int aMaxLen)
  {

    if (aValue == null || aValue.length == 0)
      return "";

    int maxlen;
    if (aMaxLen > 0)
      maxlen = aMaxLen + ITEM_STRING_LENGTH;
    else
      maxlen = ITEM_STRING_LENGTH * aValue.length;

    StringBuffer sb = new StringBuffer(maxlen);

    boolean first = true;
    for (int pos = aPos; pos < (aPos + aLength); pos++)
    {
      if (first)
        first = false;
      else if (aDelimiter != null && !aDelimiter.isEmpty())
        sb.append(aDelimiter);

      CUtilByte.toString(sb, aValue[pos]);

      // Stops once the limit is reached and the overshoot is cut below. Example: limit 4 on
      // {1,2,3} builds "01,02" and returns "01,0".
      if (aMaxLen > 0 && sb.length() >= aMaxLen)
        break;
    }

    if (aMaxLen > 0 && sb.length() > aMaxLen)
      sb.setLength(aMaxLen);

    String result = sb.toString();
    return result;
  }

  /**
   * Convert byte array to BASE16 string.
   *
   * @param aValue Byte array to be converted.
   * @return Result string.
   *
   * @see #fromString(String, String)
   */
  public static String toString1(byte[] aValue)
  {
    // use BASE16 , no delimiters.

    StringBuilder sb = new StringBuilder(2 * aValue.length);
    for (byte b : aValue)
    {
      // Adding 0x100 forces three hex digits, so dropping the first keeps a leading zero. Example:
      // 0x0A becomes "10a", then "0a". Output is lowercase.
      int r1 = (b & 0xFF) + 0x100;
      String s1 = Integer.toString(r1, 16);
      String s2 = s1.substring(1);
      sb.append(s2);
    }

    String result = sb.toString();
    return result;
  }

  /**
   * Convert byte array to BASE16 string.
   *
   * @param aValue Byte array to be converted.
   * @return Result string.
   *
   * @see #fromString(String, String)
   */
  public static String toString2(byte[] aValue)
  {
    StringBuilder sb = new StringBuilder(aValue.length * 2);
    for (byte b : aValue)
    {
      // Masking with 0xFF maps negative bytes to 0..255, and single digits get a leading '0'.
      // Output is lowercase, unlike toString3.
      String hex = Integer.toHexString(0xFF & b);
      if (hex.length() == 1)
        sb.append('0');
      sb.append(hex);
    }
    return sb.toString();
  }

  /**
   * Convert byte array to printable BASE16 string without delimiters.
   *
   * @param aValue Byte array to be converted.
   * @return Result string.
   *
   * @see #toString(byte[], int, int, String, int)
   * @see #fromString(String, String)
   */
  public static String toString3(byte[] aValue)
  {
    // use BASE16 , no delimiters.

    StringBuffer sb = new StringBuffer(aValue.length * 2);

    // Uppercase digits without a delimiter, which fromString(s, null) reads back.
    for (byte b : aValue)
      CUtilByte.toString(sb, b);
    return sb.toString();
  }
  
  /**
   * Splits the value array to a list of result strings. Each result string holds at most aMaxPerRow elements. If value array is empty or
   * null, nothing is appended. Appends all result strings to aList.
   *
   * @param aValue Array to be converted.
   * @param aMaxPerRow Maximum number of elements per result string.
   * @param aList List of result strings, generated by splitting value array.
   */
  public static void valueToList(byte[] aValue, int aMaxPerRow, List<String> aList)
  {
    if (aValue == null || aValue.length == 0)
      return;

    if (aMaxPerRow <= 0)
    {
      LOG.error("valueToList: invalid argument aMaxPerRow: {}", aMaxPerRow);
      return;
    }

    int pos;
    int len;
    // Example: bytes 1 to 5 with aMaxPerRow 2 add "01,02", "03,04" and "05".
    for (pos = 0; pos < aValue.length; pos += len)
    {
      len = aMaxPerRow;
      if (pos + len > aValue.length)
        len = aValue.length - pos;
      if (len <= 0)
        break;
      String s = toString(aValue, pos, len);
      aList.add(s);
    }
  }
  
  /**
   * Append array to binary data stream., first the length is written to the stream.
   *
   * @param aValue The array to be converted.
   * @param aStream Stream implementation.
   * @throws IOException on error.
   */
  public static void valueToStream(byte[] aValue, DataOutputStream aStream) throws IOException
  {
    // Null and empty both write length 0, so reading back gives EMPTY, never null.
    if (aValue == null || aValue.length == 0)
    {
      CIntegerInStream.toStream(aStream, 0);
      return;
    }
    

    CIntegerInStream.toStream(aStream, aValue.length);
    aStream.write(aValue);
  }
  
  private CUtilByteArray()
  {
    // private Constructor.
  }

}
