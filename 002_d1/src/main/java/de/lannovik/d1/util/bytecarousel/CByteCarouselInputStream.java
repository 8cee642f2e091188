/*
 * Exposes the carousel's read side as an InputStream, forwarding each call to the parent after
 * checking a local closed flag. Closing affects only this object: the buffer and the output stream
 * stay usable, and reuse clears the flag again.
 */
package de.lannovik.d1.util.bytecarousel;

import java.io.IOException;
import java.io.InputStream;

/**
 * This class provides the inner input stream for class CByteCarousel.
 */
final class CByteCarouselInputStream extends InputStream {

   private final CByteCarousel mParent;

   private boolean mClosed = false;

   CByteCarouselInputStream(CByteCarousel aByteCarousel) {
      mParent = aByteCarousel;
   }

   @Override
   public int available() throws IOException {
      // Reports the bytes buffered right now, which can rise as the writer adds more.
      checkClosed();
      int available = mParent.getAvailableRead();
      return available;
   }

   private void checkClosed() throws IOException {
      if (mClosed) {
         throw new IOException("Stream already closed.");
      }
   }

   @Override
   public void close() throws IOException {
      mClosed = true;
   }

   boolean isClosed() {
      return mClosed;
   }

   @Override
   public synchronized void mark(int aLimit) {
      mParent.mark(aLimit);
   }

   @Override
   public boolean markSupported() {
      // True because the parent keeps the bytes after the mark position until more than the mark
      // limit has been read.
      return true;
   }

   @Override
   public int read() throws IOException {
      checkClosed();
      int result = mParent.read();
      return result;
   }

   @Override
   public int read(byte[] aBuf) throws IOException {
      checkClosed();
      int result = mParent.read(aBuf, 0, aBuf.length);
      return result;
   }

   @Override
   public int read(byte[] aBuf, int aStartPos, int aBytesToRead) throws IOException {
      checkClosed();
      int result = mParent.read(aBuf, aStartPos, aBytesToRead);
      return result;
   }

   @Override
   public synchronized void reset() throws IOException {
      checkClosed();
      mParent.reset();
   }

   void reuse() {
      mClosed = false;
   }

   @Override
   public long skip(long aBytesToSkip) throws IOException {
      checkClosed();
      return mParent.skip(aBytesToSkip);
   }
}
