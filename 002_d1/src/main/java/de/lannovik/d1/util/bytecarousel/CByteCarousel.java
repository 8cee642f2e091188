/*
 * Keeps bytes in a circular array that grows on demand, so bytes written through getOutputStream
 * can later be read through getInputStream. Free space is measured from the mark position rather
 * than the read position. This keeps bytes read since mark available to reset until the mark limit
 * is passed. Reads and skips call checkMark afterwards. Writes call ensureSize first, which may
 * replace the array and renumber all positions from zero.
 */
package de.lannovik.d1.util.bytecarousel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class implements a "byte FIFO" using a byte array.&nbsp; It is a bit the
 * counterpart of {@link java.io.PipedInputStream} and {@link java.io.PipedOutputStream} but one
 * instance of this class can both read and write arbitrary bytes (by access with two streams,
 * {@link #getInputStream()} and {@link #getOutputStream()}).
 * 
 * @see java.io.ByteArrayInputStream
 * @see java.io.ByteArrayOutputStream
 */
public final class CByteCarousel {

   private final static int MAX_BYTE = 255;

   private final CByteCarouselInputStream mIn;

   private final CByteCarouselOutputStream mOut;

   private byte[] mBuffer;

   private int mReadPos = 0;

   private int mWritePos = 0;

   /**
    * Start of the region the writer must not overwrite. With no active mark the limit is zero, so
    * checkMark moves this up to mReadPos after every read.
    */
   private int mMarkPos = 0;

   private int mMarkLimit = 0;

   private final int mConfigBytesToGrow;

   public CByteCarousel() {
      this(CConfigByteCarousel.DEFAULT_SIZE);
   }

   public CByteCarousel(int aSize) {
      this(aSize, CConfigByteCarousel.BYTES_TO_GROW);
   }

   public CByteCarousel(int aSize, int aBytesToGrow) {
      mIn = new CByteCarouselInputStream(this);
      mOut = new CByteCarouselOutputStream(this);
      mBuffer = new byte[aSize];
      mReadPos = 0;
      mWritePos = 0;
      mMarkPos = 0;
      // A growth step below one is raised to one.
      mConfigBytesToGrow = (aBytesToGrow > 0 ? aBytesToGrow : 1);
   }

   void checkMark() {
      int bytesMarked = getByteCountReadSinceMarked();
      // Once more bytes have been read than the limit allows, the mark is dropped so that its
      // space becomes writable again.
      if (bytesMarked > mMarkLimit) {
         mMarkLimit = 0;
         mMarkPos = mReadPos;
      }
   }

   private void ensureSize(final int aBytesToWrite) {
      int free = getAvailableWrite();
      if (free < aBytesToWrite) {
         // The sum is passed to grow as an increase, so the array roughly doubles. For example,
         // 1024 bytes with 10 free and 20 to write become 1024 + 1045 = 2069.
         int newSize = mBuffer.length + aBytesToWrite + mConfigBytesToGrow;
         grow(newSize);
      }
   }

   public int getAvailableRead() {
      if (mReadPos <= mWritePos) {
         return mWritePos - mReadPos;
      }
      // In the wrapped case with length 8, read at 6 and write at 2, the gap of 4 is empty and
      // bytes 6, 7, 0 and 1 are readable.
      int empty = mReadPos - mWritePos;
      return mBuffer.length - empty;
   }

   private int getAvailableWrite() {
      // One slot always stays unused, so write equal to mark means empty and never full.
      if (mWritePos < mMarkPos) {
         // "empty" is between the write and the mark pointer
         return mMarkPos - mWritePos - 1;
      }
      int occupied = mWritePos - mMarkPos;
      return mBuffer.length - occupied - 1;
   }

   private int getByteCountReadSinceMarked() {
      int readSinceMarked;
      if (mMarkPos <= mReadPos) {
         readSinceMarked = mReadPos - mMarkPos;
      } else {
         int unmarked = mMarkPos - mReadPos;
         readSinceMarked = mBuffer.length - unmarked;
      }
      return readSinceMarked;
   }

   public int getCapacity() {
      return mBuffer.length;
   }

   public InputStream getInputStream() {
      return mIn;
   }

   public OutputStream getOutputStream() {
      return mOut;
   }

   private void grow(int aByteCountToGrow) {
      int newSize = mBuffer.length + aByteCountToGrow;
      byte[] bufNew = new byte[newSize];
      // Both counts depend on the old array length, so they are taken before mBuffer is replaced.
      // The marked and unread bytes move to index 0, and the positions keep their distances.
      int availableRead = getAvailableRead();
      if (mMarkPos <= mWritePos) {
         int lenContent = mWritePos - mMarkPos;
         System.arraycopy(mBuffer, mMarkPos, bufNew, 0, lenContent);
      } else {
         int lenContentFirstPart = mBuffer.length - mMarkPos;
         System.arraycopy(mBuffer, mMarkPos, bufNew, 0, lenContentFirstPart);
         int lenContentSecondPart = mWritePos;
         System.arraycopy(mBuffer, 0, bufNew, lenContentFirstPart, lenContentSecondPart);
      }
      int readSinceMarked = getByteCountReadSinceMarked();
      mMarkPos = 0;
      mReadPos = readSinceMarked;
      mWritePos = readSinceMarked + availableRead;
      mBuffer = bufNew; // commit the new array
   }

   private void growReadPos(int aCount) {
      // A single subtraction is enough because a count never exceeds the readable bytes, which are
      // fewer than the array length.
      mReadPos += aCount;
      if (mReadPos >= mBuffer.length) {
         mReadPos -= mBuffer.length;
      }
   }

   private void growWritePos(int aCount) {
      mWritePos += aCount;
      if (mWritePos >= mBuffer.length) {
         mWritePos -= mBuffer.length;
      }
   }

   void mark(int aLimit) {
      int maxRead = getAvailableRead();
      // The limit is capped at the bytes already buffered, so a mark cannot cover data written
      // later.
      mMarkLimit = Math.min(aLimit, maxRead);
      mMarkPos = mReadPos;
   }

   int read() {
      int availableRead = getAvailableRead();
      final int result;
      if (availableRead > 0) {
         result = mBuffer[mReadPos] & MAX_BYTE;
         growReadPos(1);
         checkMark();
      } else {
         // A result of -1 only means nothing is buffered now; later writes make bytes readable
         // again.
         result = -1;
      }
      return result;
   }

   int read(byte[] aDestination, int aStartPos, int aBytesToRead) throws IOException {

      int availableRead = getAvailableRead();
      final int result;

      if (availableRead > 0) {

         int bytesToRead = Math.min(aBytesToRead, availableRead);
         if (bytesToRead > 0) {
            // Copies up to the array end first, then the rest from index 0. With length 8, read at
            // 6, and 5 requested of 4 available, the chunks are 2 and 2.
            int chunkSize1 = Math.min(bytesToRead, mBuffer.length - mReadPos);
            if (chunkSize1 > 0) {
               System.arraycopy(mBuffer, mReadPos, aDestination, aStartPos, chunkSize1);
               growReadPos(chunkSize1);
            }
            int chunkSize2 = bytesToRead - chunkSize1;
            if (chunkSize2 > 0) {
               System.arraycopy(mBuffer, 0, aDestination, aStartPos + chunkSize1, chunkSize2);
               growReadPos(chunkSize2);
            }
            checkMark();
            result = bytesToRead;
         } else {
            result = 0;
         }
      } else {
         result = -1;
      }
      return result;
   }

   void reset() {
      mReadPos = mMarkPos;
   }

   public void reuse() {
      mMarkPos = 0;
      mWritePos = 0;
      mReadPos = 0;
      mIn.reuse();
      mOut.reuse();
   }

   long skip(long aBytesToSkip) {
      int availableRead = getAvailableRead();
      final long result;
      if (availableRead > 0) {
         int len = (int) Math.min(aBytesToSkip, (long) availableRead);
         growReadPos(len);
         checkMark();
         result = len;
      } else {
         // Unlike read, an empty buffer yields 0 rather than -1.
         result = 0L;
      }
      return result;
   }

   void write(byte[] aSource, int aStartPos, int aBytesToWrite) throws IOException {
      // This must run first, because growing may replace mBuffer and move mWritePos, and the chunk
      // sizes below use the new values.
      ensureSize(aBytesToWrite);
      int bytesToWrite = aBytesToWrite;
      int writeLen = Math.min(aBytesToWrite, mBuffer.length - mWritePos);
      if (writeLen > 0) {
         System.arraycopy(aSource, aStartPos, mBuffer, mWritePos, writeLen);
         bytesToWrite -= writeLen;
         growWritePos(writeLen);
      }
      if (bytesToWrite > 0) {
         System.arraycopy(aSource, aStartPos + writeLen, mBuffer, 0, bytesToWrite);
         growWritePos(bytesToWrite);
      }
   }

   void write(int aByte) {
      ensureSize(1);
      // Only the low eight bits are kept.
      byte value = (byte) (aByte & MAX_BYTE);
      mBuffer[mWritePos] = value;
      growWritePos(1);
   }
}
