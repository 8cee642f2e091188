package de.lannovik.d1.util;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.result.CResultCode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.BitSet;
import java.util.List;

/**
 * @brief A bit field of a given number of bits, numbered from 0.
 * 
 * <b>Byte mapping:</b> least significant bit first, bit i is in byte i / 8 under the mask
 * 1 &lt;&lt; (i % 8). This is a wire format: the envelope flags, the colour header and the file
 * attributes rely on it.<br>
 * <b>Fixed-size form</b> (toStreamWithoutLength / fromStream): exactly ceil(size / 8) bytes.<br>
 * <b>Variable-length form</b>: the bit count as {@link CIntegerInStream}, then the fixed-size form;
 * a null field is written as count 0.<br>
 * <b>Text form:</b> one '0' or '1' per bit, bit 0 first. The list form holds the text form as a
 * single entry.
 */
public final class CBitField
{
  private static final int BITS_PER_BYTE = 8;

  private final BitSet mBits;

  /**
   * Number of bits. set beyond it grows the field.
   */
  private int mSize;

  /**
   * An empty bit field with 0 bits.
   */
  public CBitField()
  {
    this(0);
  }

  public CBitField(int aBitCount)
  {
    mSize = aBitCount;
    mBits = new BitSet(aBitCount);
  }

  /**
   * A bit field of aBytes.length * 8 bits, taken LSB first.
   */
  public CBitField(byte[] aBytes)
  {
    this(aBytes.length * BITS_PER_BYTE);
    setBytes(aBytes);
  }

  /**
   * Joins the entries: a String in text form or a Boolean for a single bit.
   */
  public static CBitField createFromList(List<?> aList) throws CException
  {
    StringBuilder sb = new StringBuilder();
    for (Object element : aList)
    {
      if (element instanceof String s)
        sb.append(s);
      else if (element instanceof Boolean b)
        sb.append(b.booleanValue() ? '1' : '0');
      else
        throw new CException(CResultCode.INVALID_ARGUMENT).append("Invalid bit field list entry: ").append(element);
    }
    return createFromString(sb.toString());
  }

  public static CBitField createFromStreamVariableLength(DataInputStream aStream) throws IOException
  {
    int count = CIntegerInStream.fromStream(aStream);
    CBitField bf = new CBitField(count);
    bf.fromStream(aStream, getByteCount(count));
    return bf;
  }

  public static CBitField createFromString(String aText) throws CException
  {
    if (aText == null)
      throw new CException(CResultCode.INVALID_ARGUMENT).append("Bit field text is null.");

    CBitField bf = new CBitField(aText.length());
    for (int i = 0; i < aText.length(); i++)
    {
      char c = aText.charAt(i);
      if (c == '1')
        bf.mBits.set(i);
      else if (c != '0')
        throw new CException(CResultCode.INVALID_ARGUMENT).append("Invalid bit field text: ").append(aText);
    }
    return bf;
  }

  /**
   * Null-safe comparison.
   */
  public static boolean equals(CBitField aFirst, CBitField aSecond)
  {
    if (aFirst == aSecond)
      return true;
    if (aFirst == null || aSecond == null)
      return false;
    return aFirst.equals(aSecond);
  }

  private static int getByteCount(int aBitCount)
  {
    return (aBitCount + BITS_PER_BYTE - 1) / BITS_PER_BYTE;
  }

  public static void toStreamVariableLength(DataOutputStream aStream, CBitField aBitField) throws IOException
  {
    if (aBitField == null)
    {
      CIntegerInStream.toStream(aStream, 0);
    }
    else
    {
      CIntegerInStream.toStream(aStream, aBitField.mSize);
      aBitField.toStreamWithoutLength(aStream);
    }
  }

  @Override
  public boolean equals(Object aObj)
  {
    if (this == aObj)
      return true;
    if (aObj == null || getClass() != aObj.getClass())
      return false;
    CBitField other = (CBitField) aObj;
    return mSize == other.mSize && mBits.equals(other.mBits);
  }

  /**
   * Reads exactly aByteCount bytes and replaces the bits with them; a set bit beyond the size grows
   * the field as set does.
   */
  public void fromStream(DataInputStream aStream, int aByteCount) throws IOException
  {
    byte[] arr = new byte[aByteCount];
    aStream.readFully(arr);
    mBits.clear();
    setBytes(arr);
  }

  /**
   * A bit outside the field is false.
   */
  public boolean get(int aBit)
  {
    return aBit >= 0 && aBit < mSize && mBits.get(aBit);
  }

  public CBitField getCopy()
  {
    CBitField bf = new CBitField(mSize);
    bf.mBits.or(mBits);
    return bf;
  }

  @Override
  public int hashCode()
  {
    return 31 * mSize + mBits.hashCode();
  }

  /**
   * A bit at or beyond the size grows the field to aBit + 1 bits.
   */
  public void set(int aBit, boolean aOn)
  {
    mBits.set(aBit, aOn);
    if (aBit >= mSize)
      mSize = aBit + 1;
  }

  private void setBytes(byte[] aBytes)
  {
    for (int i = 0; i < aBytes.length * BITS_PER_BYTE; i++)
    {
      if ((aBytes[i / BITS_PER_BYTE] & (1 << (i % BITS_PER_BYTE))) != 0)
        set(i, true);
    }
  }

  public void toList(List<String> aList)
  {
    aList.add(valueToString());
  }

  /**
   * Writes exactly ceil(size / 8) bytes, without the size.
   */
  public void toStreamWithoutLength(DataOutputStream aStream) throws IOException
  {
    byte[] arr = new byte[getByteCount(mSize)];
    for (int i = mBits.nextSetBit(0); i >= 0; i = mBits.nextSetBit(i + 1))
    {
      arr[i / BITS_PER_BYTE] |= (byte) (1 << (i % BITS_PER_BYTE));
    }
    aStream.write(arr);
  }

  @Override
  public String toString()
  {
    return valueToString();
  }

  public String valueToString()
  {
    StringBuilder sb = new StringBuilder(mSize);
    for (int i = 0; i < mSize; i++)
    {
      sb.append(mBits.get(i) ? '1' : '0');
    }
    return sb.toString();
  }
}
