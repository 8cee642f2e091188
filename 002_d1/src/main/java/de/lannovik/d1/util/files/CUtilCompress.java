/*
 * Gzip-compresses and decompresses byte arrays by running each job in a one-shot anonymous
 * CResourceHandler. The handler closes the registered streams, newest first, and turns any
 * exception into a CResult. Both methods return the result only when run() reports no error, and
 * null otherwise.
 */
package de.lannovik.d1.util.files;

import de.lannovik.d1.result.CResult;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compress and uncompress functions.
 *
 */
public final class CUtilCompress {
    /**
     * Compress a given input.
     *
     * @param aData to be compressed.
     *
     * @return null in case of error.
     */
    public static byte[] compress ( final byte [] aData ) {
        final CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
            @Override
            protected byte[] doResourceHandling () throws Exception {
                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                registerResource( bos );

                final GZIPOutputStream gos = new GZIPOutputStream( bos );
                // The gzip stream is registered after the byte stream, so it is closed first.
                registerResource( gos );

                gos.write( aData );
                // finish() writes the gzip trailer into bos; without it toByteArray() would return
                // a truncated stream.
                gos.finish();

                return (bos.toByteArray());
            }
        };
        final CResult error = handler.run();

        // A failure while closing also sets the error, so the computed result is then dropped.
        if ( error == null ) {
            return (handler.getResult());
        }

        return (null);
    }

    /**
     * Decompress a given input.
     *
     * @param aData to be uncompressed.
     *
     * @return null in case of error.
     */
    public static byte[] uncompress ( final byte[] aData, final int aUncompressedLength ) {
        final CResourceHandler<byte[]> handler = new CResourceHandler<byte[]>() {
            @Override
            protected byte[] doResourceHandling () throws Exception {
                final ByteArrayInputStream bis = new ByteArrayInputStream( aData );
                registerResource( bis );

                final GZIPInputStream gs = new GZIPInputStream( bis );
                registerResource( gs );

                final DataInputStream dis = new DataInputStream( gs );
                registerResource( dis );

                final byte[] uncompressed = new byte[aUncompressedLength];
                // readFully throws if the stream holds fewer than aUncompressedLength bytes,
                // making the method return null; bytes beyond that length are ignored. A negative
                // length also yields null.
                dis.readFully( uncompressed );

                return (uncompressed);
            }
        };
        final CResult error = handler.run();

        if ( error == null ) {
            return (handler.getResult());
        }

        return (null);
    }

    // -------------------------------------------------------------------------------------------
    // PRIVATE CONSTRUCTOR
    // -------------------------------------------------------------------------------------------

    /**
     * d1 compression helper may not be instantiated.
     */
    private CUtilCompress () {
        // Nothing more to do.
    }
}
