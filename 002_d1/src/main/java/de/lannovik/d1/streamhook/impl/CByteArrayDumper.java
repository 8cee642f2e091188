/*
 * Turns the byte traffic reported to it into a hex dump on an output stream, one labelled line per
 * twenty bytes. rx and tx share one line buffer and one position counter. When the direction
 * changes, the pending line of the old direction is written and a separator line follows, so each
 * buffered line holds bytes of one direction only. Write errors are swallowed, so monitoring never
 * fails the monitored stream.
 */
package de.lannovik.d1.streamhook.impl;

import de.lannovik.d1.streamhook.IStreamMonitor;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CByteArrayDumper implements IStreamMonitor {

  /**
   * A line is written only when byte twenty-one arrives, so a partial line stays buffered until
   * the line fills or the direction changes.
   */
  private static final int MAX_BYTES_PER_LINE = 20;
  private static final int HIGH_NIBBLE = 0xF0;
  private static final int LOW_NIBBLE = 0x0F;
  private static final int BITS_NIBBLE = 4;
  /**
   * After every fifth byte on a line a " - " group separator is inserted.
   */
  private static final int BYTES_IN_ROW = 5;
  private static final String HEXCHARS = "0123456789ABCDEF"; //$NON-NLS-1$
  private static final String LINE = "------------------------------------------------------------------------"; //$NON-NLS-1$

  private static final String NEWLINE = System.getProperty("line.separator");

  /**
   * Starts false, so the first tx call writes a separator line and the first rx call does not.
   */
  private boolean isTx = false;

  /**
   * Holds the hex text of the current, not yet written line.
   */
  private final StringBuffer mSb = new StringBuffer(100);

  /**
   * Counts the bytes already on the current line, from 0 to MAX_BYTES_PER_LINE.
   */
  private int mLinePos = 0;
  private final DataOutputStream mStream;

  public CByteArrayDumper(OutputStream aStream) {
    mStream = new DataOutputStream(aStream);
  }

  /**
   * Appends each byte as a space and two hex digits; aText labels any full line this call writes.
   * The range is clamped to the array, and a null or empty array adds nothing.
   */
  private void print(byte[] aArray, int aOffset, int aLength, String aText) {
    byte ch;

    if ((aArray != null) && (aArray.length > 0)) {
      int end = Math.min(aArray.length, aOffset + aLength);

      for (int i = Math.max(0, aOffset); i < end; ++i) {
        // A full line is written with its label, and the current byte opens the next line as its
        // first entry, hence position 1.
        if (mLinePos == MAX_BYTES_PER_LINE) {
          print(aText, mSb.toString());
          println();
          mSb.delete(0, mSb.length());
          mLinePos = 1;
          mSb.append(" ");
        } else {
          mSb.append(" ");

          // With positions 0 to 4 already filled, the sixth byte gets " - " first, giving " 01 02
          // 03 04 05  - 06".
          if ((mLinePos > 0) && ((mLinePos % BYTES_IN_ROW) == 0)) {
            mSb.append(" - ");
          }

          mLinePos++;
        }

        // The byte is widened to int before the unsigned shift. For 0xAB the masked byte is -96,
        // and -96 >>> 4 cast back to byte gives 0xFA. The mask on the next line leaves 0x0A, the
        // digit 'A'.
        ch = (byte) (aArray[i] & HIGH_NIBBLE);
        ch >>>= BITS_NIBBLE;
        ch &= LOW_NIBBLE;
        mSb.append(HEXCHARS.charAt(ch));

        ch = (byte) (aArray[i] & LOW_NIBBLE);
        mSb.append(HEXCHARS.charAt(ch));
      }
    }
  }

  /**
   * writeBytes writes only the low eight bits of each char, which is enough for the ASCII labels
   * and hex digits.
   */
  private void print(String aPre, String aData) {
    if (mStream != null) {
      try {
        mStream.writeBytes(aPre);
        mStream.writeBytes(":");
        mStream.writeBytes(aData);
        mStream.flush();
      } catch (IOException e) {
        // ignore
      }
    }
  }

  private void println() {
    if (mStream != null) {
      try {
        mStream.writeBytes(NEWLINE);
        mStream.flush();
      } catch (IOException e) {
        // ignore
      }
    }
  }

  private void println(String aText) {
    if (mStream != null) {
      try {
        mStream.writeBytes(aText);
        mStream.writeBytes(NEWLINE);
        mStream.flush();
      } catch (IOException e) {
        // ignore
      }
    }
  }

  /**
   * Synchronized because both directions change the same buffer and position, possibly from
   * different threads.
   */
  @Override
  public synchronized void rx(byte[] aData, int aOffset, int aLength) {

    // Switching from TX to RX: the pending TX text is written before RX bytes reach the buffer.
    if (isTx) {
      isTx = false;

      if (mSb.length() > 0) {
        print("TX", mSb.toString()); //$NON-NLS-1$
        println();
        mSb.delete(0, mSb.length());
      }

      println(LINE);
      mLinePos = 0;
    }

    print(aData, aOffset, aLength, "RX"); //$NON-NLS-1$
  }

  /**
   * Mirror of rx: switching to TX writes pending RX text first and restarts the line count.
   */
  @Override
  public synchronized void tx(byte[] aData, int aOffset, int aLength) {

    if (!isTx) {
      isTx = true;

      if (mSb.length() > 0) {
        print("RX", mSb.toString()); //$NON-NLS-1$
        println();
        mSb.delete(0, mSb.length());
      }

      println(LINE);
      mLinePos = 0;
    }

    print(aData, aOffset, aLength, "TX"); //$NON-NLS-1$
  }

}
