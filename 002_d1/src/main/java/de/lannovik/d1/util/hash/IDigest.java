package de.lannovik.d1.util.hash;

import java.io.DataOutputStream;
import java.io.IOException;

/** A one-way hash digest together with its type. */
public interface IDigest {
	/** The supported hash algorithms */
	public static final byte TYPE_EMPTY = (byte) 0;
	/**
	 * These codes are streamed as the first byte of a digest, so their values must stay fixed.
	 * Code 0 marks a missing digest.
	 */
	public static final byte TYPE_MD2 = (byte) 1;
	public static final byte TYPE_MD5 = (byte) 2;
	public static final byte TYPE_SHA1 = (byte) 3;
	public static final byte TYPE_SHA256 = (byte) 4;
	public static final byte TYPE_SHA384 = (byte) 5;
	/**
	 * CHashUnknown accepts any type byte, so codes outside this list can still be held and
	 * streamed.
	 */
	public static final byte TYPE_SHA512 = (byte) 6;

	/** Completes the hash computation. */
	public void digest();

	/**
	 * Returns the algorithm name of this digest.
	 *
	 * @return the algorithm name of this digest
	 */
	public String getAlgorithm();

	/**
	 * Gets the digest of data and headerbytes
	 *
	 * @return Messagedigest containing type-byte, digest-length and digest
	 */
	public byte[] getByteArrayWithHeader();

	/**
	 * Liefert die Länge des Digests
	 *
	 * @return Länge des Digests
	 */
	public int getDigestLength();

	/**
	 * Liefert den Type (IDigest.TYPE_?) of the Hash.
	 *
	 * @return Type (IDigest.TYPE_?) of the Hash
	 */
	public byte getHashType();

	/**
	 * Liefert die Größe des Hashes, der von einem Stream gelesen oder zu einem
	 * Stream geschrieben wird... (Type + Length + Array)
	 *
	 * @return Die Größe des Hashes, der von einem Stream gelesen oder zu einem
	 *         Stream geschrieben wird...
	 */
	public int getStreamedLength();

	/**
	 * Liefert einen Hash
	 *
	 * @return a digest
	 */
	public byte[] getByteArray();

	/**
	 * Sets the digest
	 *
	 * @param aDigest byte array containing digest
	 */
	public void setDigest(final byte[] aDigest);

	/**
	 * Writes the digest with its header to a stream.
	 *
	 * @param aStream DataOutputStream to write
	 * @throws IOException if an I/O error occurs
	 */
	public void toStream(DataOutputStream aStream) throws IOException;

	/**
	 * Updates the digest using the specified array of bytes, starting at the specified offset.
	 *
	 * @param aData
	 *            the array of bytes.
	 * @param aPosition
	 *            the offset to start from in the array of bytes.
	 * @param aLength
	 *            the number of bytes to use, starting at <code>aPosition</code>.
	 */
	public void update(final byte[] aData, final int aPosition, final int aLength);
}
