/*
 * Exposes the carousel's write side as an OutputStream, forwarding each write to the parent after
 * checking a local closed flag.
 */
package de.lannovik.d1.util.bytecarousel;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This class provides the inner output stream for class CByteCarousel.
 */
public final class CByteCarouselOutputStream extends OutputStream {

   private final CByteCarousel mParent;

   private boolean mClosed = false;

   CByteCarouselOutputStream(CByteCarousel aByteCarousel) {
      mParent = aByteCarousel;
   }

   private void checkClosed() throws IOException {
      if (mClosed) {
         throw new IOException("Stream already closed.");
      }
   }

   @Override
   public void close() throws IOException {
      // Flushing only on the first close lets repeated close calls succeed instead of throwing.
      if (!mClosed) {
         flush();
      }
      // This does not signal end of data to the reader, whose read returns -1 only while the
      // buffer is empty.
      mClosed = true;
   }

   @Override
   public void flush() throws IOException {
      // Writes land in the parent's array at once, so flush has nothing to push and only rejects a
      // closed stream.
      checkClosed();
   }

   boolean isClosed() {
      return mClosed;
   }

   void reuse() {
      mClosed = false;
   }

   @Override
   public void write(byte[] aBuf) throws IOException {
      checkClosed();
      mParent.write(aBuf, 0, aBuf.length);
   }

   @Override
   public void write(byte[] aBuf, int aStartPos, int aBytesToWrite) throws IOException {
      checkClosed();
      mParent.write(aBuf, aStartPos, aBytesToWrite);
   }

   @Override
   public void write(int aByte) throws IOException {
      checkClosed();
      mParent.write(aByte);
   }
}
