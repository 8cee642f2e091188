package de.lannovik.d1.util.hash;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creates CHash objects.
 *
 */
public final class CHashFactory {
    /**
     * Logger for this class.
     */
    private static final Logger LOG = LoggerFactory.getLogger( CHashFactory.class );

    /**
     * Converts a String algorithm to a type.
     *
     * @param aAlgorithm to be converted.
     *
     * @return the byte type.
     */
    public static byte algorithmToType ( final String aAlgorithm ) {
        // aAlgorithm must not be null, because a switch on a null String throws
        // NullPointerException. Names are case-sensitive and must stay paired with
        // typeToAlgorithm. Anything else maps to 0.
        switch ( aAlgorithm ) {
            case "MD2":
                return ( 1 );

            case "MD5":
                return ( 2 );

            case "SHA-1":
                return ( 3 );

            case "SHA-256":
                return ( 4 );

            case "SHA-384":
                return ( 5 );

            case "SHA-512":
                return ( 6 );
        }

        return ( 0 );
    }

    /**
     * Create a new cryptographic digest of the given type. If type is unknown, null is returned.
     *
     * @param aType identifies the basic algorithm like MD5.
     *
     * @return the created instance.
     */
    public static IDigest createEmpty ( final byte aType ) {
        final String algorithm = CHashFactory.typeToAlgorithm( aType );

        // Type 0 and unknown types return null without touching MessageDigest.
        if ( !algorithm.isEmpty() ) {
            try {
                return ( new CHash( algorithm, aType ) );
            }
            catch ( final NoSuchAlgorithmException e ) {
                // When the platform lacks the algorithm, the error is logged and null is returned.
                LOG.error( "No such Algorithm {}.", aType );
            }
        }

        return ( null );
    }

    /**
     * Create new digest from given byte array.
     *
     * @param aType identifies the basic algorithm like MD5.
     * @param aHashArray containing the hash array.
     *
     * @return null or the created instance.
     */
    public static IDigest createFromByteArray ( final byte aType, final byte[] aHashArray ) {
        // Get algorithm
        final String algorithm = CHashFactory.typeToAlgorithm( aType );

        if ( algorithm.isEmpty() ) {
            // An unknown type is kept as CHashUnknown with type 0, so the passed type is lost. The
            // array is not copied.
            return ( new CHashUnknown( (byte)0, aHashArray ) );
        }

        try {
            return ( new CHash( algorithm, aType, aHashArray ) );
        }
        catch ( final NoSuchAlgorithmException e ) {
            LOG.error( "No such Algorithm {}.", aType );
        }

        return ( null );
    }

    /**
     * Create new digest from given byte array.
     *
     * @param aType identifies the basic algorithm like MD5.
     * @param aHashArray containing the hash array.
     * @param aPosition of the hash.
     * @param aLength of the hash.
     *
     * @return null or the created instance.
     */
    public static IDigest createFromByteArray ( final byte aType, final byte[] aHashArray, final int aPosition, final int aLength ) {
        // Get algorithm
        final String algorithm = CHashFactory.typeToAlgorithm( aType );
        final byte[] digest = new byte [aLength];

        // Copies the slice so the digest doesn't share the caller's array. For example, position 4
        // with length 16 takes bytes 4 to 19. A range outside the array throws
        // IndexOutOfBoundsException.
        System.arraycopy( aHashArray, aPosition, digest, 0, aLength );

        if ( algorithm.isEmpty() ) {
            return ( new CHashUnknown( (byte)0, digest ) );
        }

        try {
            return ( new CHash( algorithm, aType, digest ) );
        }
        catch ( final NoSuchAlgorithmException e ) {
            LOG.error( "No such Algorithm {}.", aType );
        }

        return ( null );
    }

    /**
     * Create a hash value from the given data. Note: This implementation is not optimized.
     *
     * @param aData byte array to scan.
     * @param aType that shall be created.
     *
     * @return null or the created instance.
     */
    public static IDigest createFromData ( final byte[] aData, final byte aType ) {
        // Create a new HashItem.
        final IDigest hash = CHashFactory.createEmpty( aType );

        // An unknown type returns null without reading aData. Otherwise aData must not be null.
        if ( hash != null ) {
            // Update the hash.
            hash.update( aData, 0, aData.length );
            hash.digest();
        }

        return ( hash );
    }

    /**
     * Create a hash value by stream.
     *
     * @param aStream to scan from.
     *
     * @return the created instance.
     * @throws IOException on read errors.
     */
    public static IDigest createFromStream ( final DataInputStream aStream ) throws IOException {
        // The stream layout follows CHash.toStream: type byte, signed 2-byte length, digest bytes.
        final byte type = aStream.readByte();
        final IDigest hash = CHashFactory.createEmpty( type );

        // If the hash is not implemented, use the currently read byte buffer in
        // a newly created unknown hash.
        if ( hash == null ) {
            // The length is a signed short, so only 0 to 32767 can be read. A negative value
            // throws NegativeArraySizeException.
            final short length = aStream.readShort();
            final byte[] bb = new byte [length];

            aStream.readFully( bb );

            // Here CHashUnknown keeps the type byte that was read, unlike createFromByteArray.
            return ( new CHashUnknown( type, bb ) );
        }

        // Set the digest content.
        final short size = aStream.readShort();
        final byte[] bb = new byte [size];

        aStream.readFully( bb );
        // setDigest only logs and ignores a length that differs from the algorithm's digest
        // length. The bytes are consumed either way, and the hash is returned without a digest.
        hash.setDigest( bb );

        return ( hash );
    }

    /**
     * Deserialize bytes that have been serialized by 'IDigest.getByteArrayWithHeader()'.
     *
     * @param aBytes to be scanned from.
     *
     * @return null or the created instance
     */
    public static IDigest createFromStreamedBytes ( final byte[] aBytes ) {
        IDigest result = null;

        try {
            try ( ByteArrayInputStream bis = new ByteArrayInputStream( aBytes ) ) {
                // Read the digest from the stream.
                try ( DataInputStream dis = new DataInputStream( bis ) ) {
                    result = CHashFactory.createFromStream( dis );
                }
            }
        }
        catch ( final IOException e ) {
            // Truncated input ends in EOFException, an IOException, so the result is null.
            LOG.error( "Error unstreaming a hash: {}.", e.getMessage() );
        }

        return ( result );
    }

    /**
     * Convert from given byte type to algorithm string.
     *
     * @param aType may be in range.
     *
     * @return string
     */
    public static String typeToAlgorithm ( final byte aType ) {
        // Do safe conversion. (Return an empty string when a value doesn't exist.)
        switch ( aType ) {
            // These numbers must stay paired with algorithmToType. Type 0 and all other values map
            // to the empty string.
            case 1:
                return ( "MD2" );

            case 2:
                return ( "MD5" );

            case 3:
                return ( "SHA-1" );

            case 4:
                return ( "SHA-256" );

            case 5:
                return ( "SHA-384" );

            case 6:
                return ( "SHA-512" );
        }

        return ( "" );
    }

    // -------------------------------------------------------------------------------------------
    // PRIVATE CONSTRUCTOR
    // -------------------------------------------------------------------------------------------

    /**
     * CHash factory shall not be instantiated.
     */
    private CHashFactory () {
        // Nothing more to do.
    }
}
