package de.lannovik.d1.util.hash;

import de.lannovik.d1.util.CUtilByteArray;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Could contain md2, md5, sha1, sha256, sha384, sha512 hashes. Unknown hashes / digest are represented by 'CHashUnknown'.
 *
 */
public final class CHash implements IDigest {
    /**
     * CHash logger.
     */
    protected static final Logger LOG = LoggerFactory.getLogger( CHash.class );

    /**
     * Convert given MD5 digest to string.
     *
     * @return md5 digest as string. aMd5 must not be null.
     */
    public static String getString ( final byte[] aMd5 ) {
        // Delegates to CUtilMd5 whatever this hash's algorithm is. aMd5 must not be null.
        return CUtilMd5.getString( aMd5 );
    }

    // -------------------------------------------------------------------------------------------
    // MEMBERS
    // -------------------------------------------------------------------------------------------

    /**
     * Digest vector containing n bytes for md2, md5, sha-1, sha-256, sha-384 or sha-512. Given by arguments of create.
     */
    private byte[] mDigest;

    /**
     * Contains the algorithm name MD5, SHA-1 etc. used with the message digest factory.
     */
    private final String mAlgorithm;

    /**
     * Contains the algorithm type MD5, SHA-1 etc. used with the message digest factory.
     */
    private final byte mType;

    /**
     * Store the string of this hash, avoid converter hammering.
     */
    private String mCachedString = null;

    /**
     * This object realizes the digest calculation. Stays null for the unknown type.
     */
    private MessageDigest mMessageDigest = null;

    /**
     * Constructs an empty CHash.
     *
     * @param aAlgorithm contains the hash algorithm name. A valid algorithm name determines the hash length !
     */
    public CHash ( final String aAlgorithm, final byte aType ) throws NoSuchAlgorithmException {
        mAlgorithm = aAlgorithm;
        mType = aType;
        mDigest = null;

        // Type 0 marks an unknown algorithm. No MessageDigest is fetched, so update() and digest()
        // do nothing and getDigestLength() returns 0. A non-zero type with an algorithm name the
        // platform lacks throws NoSuchAlgorithmException.
        if ( mType != 0 ) {
            ensure();
        }
    }

    /**
     * Constructor for CHash instance.
     *
     * @param aAlgorithm identifies the algorithm like MD5. Its object will be instantiated.
     */
    public CHash ( final String aAlgorithm, final byte aType, final byte[] aHash ) throws NoSuchAlgorithmException {
        mAlgorithm = aAlgorithm;
        mType = aType;
        // The given array is kept, not copied, so later changes by the caller alter this hash.
        mDigest = aHash;

        if ( mType != 0 ) {
            ensure();
        }
    }

    @Override
    public void digest () {
        if ( mMessageDigest != null ) {
            // Replaces the digest with the result over all data passed to update().
            // MessageDigest.digest() resets the digester, so it can be fed again.
            mDigest = mMessageDigest.digest();
            // Invalidate string reference.
            mCachedString = null;
        }
    }

    protected void ensure () throws NoSuchAlgorithmException {
        if ( mMessageDigest == null ) {
            mMessageDigest = MessageDigest.getInstance( getAlgorithm() );
        }
    }

    @Override
    public boolean equals ( final Object obj ) {
        if ( this == obj ) {
            return (true);
        }
        if ( obj == null ) {
            return (false);
        }
        if ( ! ( obj instanceof CHash ) ) {
            return (false);
        }
        final CHash other = (CHash)obj;
        // Equality, like hashCode, uses only the algorithm name and the digest bytes; mType takes
        // no part.
        if ( mAlgorithm == null ) {
            if ( other.mAlgorithm != null ) {
                return (false);
            }
        } else if ( !mAlgorithm.equals( other.mAlgorithm ) ) {
            return (false);
        }
        if ( !Arrays.equals( mDigest, other.mDigest ) ) {
            return (false);
        }
        return (true);
    }

    @Override
    public String getAlgorithm () {
        return (mAlgorithm);
    }

    @Override
    public byte[] getByteArray () {
        // Returns the internal array, so changes to it change this hash.
        return (mDigest);
    }

    @Override
    public byte[] getByteArrayWithHeader () {
        final int streamedLength = getStreamedLength();

        // The buffer is sized to the exact streamed length.
        try ( ByteArrayOutputStream s = new ByteArrayOutputStream( streamedLength ) ) {
            try ( DataOutputStream d = new DataOutputStream( s ) ) {
                toStream( d );
                // Closing flushes the DataOutputStream into s before its bytes are taken.
                d.close();

                return (s.toByteArray());
            }
        } catch ( final IOException e ) {
            LOG.error( "Exception on streaming the hash: {}", e );
        }

        return (null);
    }

    @Override
    public int getDigestLength () {
        // Returns 0 for type 0, since no MessageDigest exists then.
        if ( mMessageDigest != null ) {
            return (mMessageDigest.getDigestLength());
        }

        return (0);
    }

    /**
     * Getter for hard copy of digest byte vector.
     *
     * @return a copy of the digest.
     */
    public byte[] getHash () {
        // clone() gives a copy that callers may change freely. A digest must be set first.
        return mDigest.clone();
    }

    @Override
    public byte getHashType () {
        return (mType);
    }

    @Override
    public int getStreamedLength () {
        // A missing digest is streamed as a single byte 0. Otherwise the layout is type, 2-byte
        // length, then digest: for example, MD5's 16 bytes stream as 19 and SHA-256's 32 bytes as
        // 35.
        if ( mDigest == null ) {
            return (1);
        }

        // Type(1) + Length(2) + Digest length
        return (3 + mDigest.length);
    }

    public byte getType () {
        return (mType);
    }

    @Override
    public int hashCode () {
        final int prime = 31;
        int result = 1;
        result = prime * result + ( mAlgorithm == null ? 0 : mAlgorithm.hashCode() );
        result = prime * result + Arrays.hashCode( mDigest );
        return (result);
    }

    /**
     * Allow to set a digest from outside. The digest length must match, otherwise the method will not have any effect.
     *
     * @param aDigest shall be equal of 'CHash.getDigestLength()' of the instance or shall be null instead.
     */
    @Override
    public void setDigest ( final byte[] aDigest ) {
        if ( aDigest == null ) {
            LOG.error( "IHash({}).setDigest: Can't process a digest of null.", mAlgorithm );

            return;
        }

        // For type 0 getDigestLength() is 0, so only an empty array is accepted.
        if ( aDigest.length != getDigestLength() ) {
            LOG.error( "IHash({}).setDigest: Can't process a digest length of {}, need {} bytes.", mAlgorithm, aDigest.length, getDigestLength() );

            return;
        }

        // Stores the array itself, without copying it.
        mDigest = aDigest;
        // Invalidate string reference.
        mCachedString = null;
    }

    /**
     * Stream this hash.
     *
     * @param aStream to be streamed to.
     */
    @Override
    public void toStream ( final DataOutputStream aStream ) throws IOException {
        if ( mDigest == null ) {
            // Zero is also the unknown-type marker in CHashFactory.
            aStream.writeByte( (byte)0 );
        } else {
            aStream.writeByte( mType );
            // The layout must match what CHashFactory.createFromStream reads: type byte, signed
            // 2-byte length, digest bytes.
            aStream.writeShort( (short)mDigest.length );
            aStream.write( mDigest );
        }
    }

    @Override
    public String toString () {
        if ( mDigest == null ) {
            return ("null");
        }

        // Cached so that repeated calls don't convert the bytes again.
        if ( mCachedString == null ) {
            // Calculate and store.
            mCachedString = CUtilByteArray.toString( mDigest, 0, mDigest.length, null, 0 );
        }

        return (mCachedString);
    }

    @Override
    public void update ( final byte[] aData, final int aPosition, final int aLength ) {
        // Does nothing for type 0.
        if ( mMessageDigest != null ) {
            mMessageDigest.update( aData, aPosition, aLength );
        }
    }
}
