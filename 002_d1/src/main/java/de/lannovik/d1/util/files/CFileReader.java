/*
 * Reads an exact number of bytes from a FileChannel into a new array, repeating reads until the
 * array is full.
 */
package de.lannovik.d1.util.files;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

public final class CFileReader {

    public static byte[] readByteArrayFully(FileChannel aFc, long aPos, int aLength) throws IOException {
        // A negative aPos keeps the channel's current position, so a call can continue where the
        // previous read stopped.
        if (aPos >= 0) {
            aFc.position(aPos);
        }
        int bytesInMemory = 0;
        int bytesLeft = aLength;
        byte[] result = new byte[aLength];
        while (bytesInMemory < aLength) {
            // Each pass allocates only the bytes still missing: with aLength 100 and 60 bytes read
            // first, the next pass allocates 40.
            ByteBuffer bufRead = ByteBuffer.allocate(bytesLeft);
            int bytesRead = aFc.read(bufRead);
            if (bytesRead == -1) {
                // Reaching the end of the channel early discards the bytes already read and
                // returns null; aLength 0 returns an empty array without reading.
                return null;
            }
            // rewind resets the position that the read advanced, so get copies the bytesRead new
            // bytes into result at the current offset.
            bufRead.rewind();
            bufRead.get(result, bytesInMemory, bytesRead);
            bytesInMemory += bytesRead;
            bytesLeft -= bytesRead;
        }
        return result;
    }

    private CFileReader() {
    }
}
