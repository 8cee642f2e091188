/*
 * Holds a digest of unrecognised type as a type byte and a raw byte array, and computes nothing,
 * so digest, update and setDigest have no effect. Serialising goes through toStream, which writes
 * a type byte, a two-byte length and the bytes. A null digest is written as a single zero byte,
 * and getStreamedLength gives the same sizes. getByteArrayWithHeader sizes its buffer with
 * getStreamedLength and reuses toStream, so the two forms always agree.
 */
package de.lannovik.d1.util.hash;

import de.lannovik.d1.util.CUtilByteArray;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/** A digest of unknown algorithm that only holds its type and bytes */
public final class CHashUnknown implements IDigest {
	private final byte[] mDigest;
	private final byte mType;

	/**
	 * Filled on the first toString call and reused afterwards.
	 */
	private String mCachedString = null;

	public CHashUnknown(final byte aType, final byte[] aDigest) {
		super();

		if (aDigest == null) {
			// A null digest forces TYPE_EMPTY whatever aType is passed, matching the single zero
			// byte toStream writes for it.
			this.mType = IDigest.TYPE_EMPTY;
		} else {
			this.mType = aType;
		}
		// The array is kept as given, and getByteArray returns this same reference.
		this.mDigest = aDigest;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.lannovik.d1.util.hash.IDigest#digest()
	 */
	@Override
	public void digest() {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.lannovik.d1.util.hash.IDigest#getAlgorithm()
	 */
	@Override
	public String getAlgorithm() {
		return "?";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.lannovik.d1.util.hash.IDigest#getByteArray()
	 */
	@Override
	public byte[] getByteArray() {
		return this.mDigest;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.lannovik.d1.util.hash.IDigest#getByteArrayWithHeader()
	 */
	@Override
	public byte[] getByteArrayWithHeader() {
		final int streamedLength = this.getStreamedLength();

		// The buffer is presized to the exact output length, for example 19 bytes for a 16-byte
		// digest.
		try (ByteArrayOutputStream s = new ByteArrayOutputStream(streamedLength); DataOutputStream d = new DataOutputStream(s)) {
			toStream(d);
			// Closing before toByteArray pushes all written data into s; the second close by
			// try-with-resources does nothing further.
			d.close();

			return s.toByteArray();
		} catch (final IOException e) {
			// An IOException yields null rather than propagating to the caller.
			return null;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.lannovik.d1.util.hash.IDigest#getDigestLength()
	 */
	@Override
	public int getDigestLength() {
		return (this.mDigest == null) ? 0 : this.mDigest.length;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.lannovik.d1.util.hash.IDigest#getHashType()
	 */
	@Override
	public byte getHashType() {
		return this.mType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.lannovik.d1.util.hash.IDigest#getStreamedLength()
	 */
	@Override
	public int getStreamedLength() {
		if (this.mDigest == null) {
			return 1;
		} else {
			// One type byte plus two length bytes plus the digest, so a 20-byte digest streams as
			// 23 bytes.
			return 3 + this.mDigest.length;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.lannovik.d1.util.hash.IDigest#setDigest(byte[])
	 */
	@Override
	public void setDigest(final byte[] aDigest) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.lannovik.d1.util.hash.IDigest#toStream(java.io.DataOutputStream)
	 */
	@Override
	public void toStream(final DataOutputStream aStream) throws IOException {
		if (this.mDigest == null) {
			aStream.writeByte(0);
		} else {
			aStream.writeByte(this.mType);
			// The length takes two bytes, which is the 2 counted in getStreamedLength.
			aStream.writeShort(this.mDigest.length);
			aStream.write(this.mDigest);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		if (this.mDigest == null) {
			return "null";
		} else {
			if (this.mCachedString == null) {
				// Computed only once, since mDigest cannot be reassigned.
				this.mCachedString = CUtilByteArray.toString(this.mDigest, 0, this.mDigest.length, null, 0);
			}
			return this.mCachedString;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.lannovik.d1.util.hash.IDigest#update(byte[], int, int)
	 */
	@Override
	public void update(final byte[] aData, final int aPosition, final int aLength) {
	}

}
