/*
 * Writes and reads non-negative ints in one to four bytes. toStream picks the byte count with
 * getByteCount, shifts the value left by two, stores the count minus one in the freed low bits and
 * then writes the bytes. fromStream reverses this: it reads the count from the first byte and adds
 * each further byte shifted by 6, 14 and 22 bits. The bytes only line up when both the writing and
 * the reading side use this class.
 */
package de.lannovik.d1.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Variable length encoding of non-negative integers: the two lowest bits of
// the first byte hold the number of following bytes, the remaining bits hold
// the value, least significant byte first.

public final class CIntegerInStream {
  private static final byte BIT_ENCODING = 0x03;

  private static final int BYTEMASK = 0xFF;
  private static final int BYTEMASK2 = 0xFF;

  private static final int BYTECOUNT_1 = 0x01;
  private static final int BYTECOUNT_2 = 0x02;
  private static final int BYTECOUNT_3 = 0x03;

  private static final int SHIFT_8 = 8;
  private static final int SHIFT_16 = 16;
  private static final int SHIFT_24 = 24;

  private static final int SHIFT_6 = 6;
  private static final int SHIFT_14 = 14;
  private static final int SHIFT_22 = 22;

  private static final int LENGTH_1BYTE = 0x3F;
  private static final int LENGTH_2BYTE = 0x3FFF;
  private static final int LENGTH_3BYTE = 0x3FFFFF;
  private static final int LENGTH_4BYTE = 0x3FFFFFFF;

  /**
   * Example: the bytes 0x91 0x01 give byteCount (0x91 & 3) + 1 = 2 and a first part of 0x91 >> 2 =
   * 36. The second byte adds 1 << 6 = 64, so the result is 100.
   */
  public static int fromStream(DataInputStream aStream) throws IOException {
    int result;
    int byteCount;
    int data8;

    data8 = readUnsignedByte(aStream);
    byteCount = (data8 & BIT_ENCODING) + 1;

    result = data8 >> 2;

    if (byteCount > BYTECOUNT_1) {
      data8 = readUnsignedByte(aStream) << SHIFT_6;
      result += data8;
    }

    if (byteCount > BYTECOUNT_2) {
      data8 = readUnsignedByte(aStream) << SHIFT_14;
      result += data8;
    }

    if (byteCount > BYTECOUNT_3) {
      data8 = readUnsignedByte(aStream) << SHIFT_22;
      result += data8;
    }

    return result;
  }

  /**
   * The thresholds are 63, 16383 and 4194303. Values above 0x3FFFFFFF would lose bits when shifted
   * left by two, so they are rejected.
   */
  private static int getByteCount(int aLength) throws IOException {
    int result;
    result = BYTECOUNT_1;

    if (aLength > LENGTH_1BYTE) {
      result++;
    }

    if (aLength > LENGTH_2BYTE) {
      result++;
    }

    if (aLength > LENGTH_3BYTE) {
      result++;
    }

    if (aLength > LENGTH_4BYTE) {
      throw new IOException(
          "Length > " + LENGTH_4BYTE + " not supported.");
    }

    return result;
  }

  private static int readUnsignedByte(DataInputStream aStream)
      throws IOException {
    return BYTEMASK2 & aStream.readByte();
  }

  public static void toStream(DataOutputStream aStream, int aLength)
      throws IOException {
    int count;
    int length;

    // Checks...

    if (aLength < 0) {
      throw new IOException("Negative values are not supported.");
    }

    // Prepare

    length = (aLength << 2);
    // Example: 100 is above 63, so it needs two bytes. length becomes 400 | 1 = 0x191, and the
    // bytes written are 0x91 then 0x01.
    count = getByteCount(aLength);
    length |= (count - 1);

    // Write the bytes...

    aStream.write(length & BYTEMASK2);

    if (count > BYTECOUNT_1) {
      aStream.write((length >> SHIFT_8) & BYTEMASK2);
    }

    if (count > BYTECOUNT_2) {
      aStream.write((length >> SHIFT_16) & BYTEMASK2);
    }

    if (count > BYTECOUNT_3) {
      aStream.write((length >> SHIFT_24) & BYTEMASK2);
    }
  }

  private CIntegerInStream() {
    // Utility classes should not have a public or default constructor. This
    // class is a utility class
  }
}
