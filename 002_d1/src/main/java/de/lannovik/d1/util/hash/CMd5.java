package de.lannovik.d1.util.hash;

import java.util.Arrays;

/** An MD5-hashwrapper for ByteArrays */
public final class CMd5 {
	/**
	 * Liefert ein CMd5 Objekt für den übergebenen Hash.
	 *
	 * @param aMd5 Hash-Bytes
	 * @return Erzeugtes CMd5 Objekt oder null, wenn der Hash ungültig ist
	 */
	public static CMd5 create(final byte[] aMd5) {
		// Only hashes accepted by CUtilMd5.isValid produce an object; any other input returns
		// null.
		if (CUtilMd5.isValid(aMd5)) {
			return new CMd5(aMd5);
		} else {
			return null;
		}
	}

	public static CMd5 createByData(final byte[] aData) {
		// May return null when the computed hash does not pass isValid.
		return CUtilMd5.calculate(aData);
	}

	/**
	 * NULL-Safe String-Representation of the MD5-Hash
	 *
	 * @return String representation
	 */
	public static String getString(final byte[] aMd5) {
		return CUtilMd5.getString(aMd5);
	}

	private final byte[] mHash;

	/**
	 * Private, so every instance comes from create and its hash has passed isValid. The array is
	 * stored without a copy.
	 */
	private CMd5(final byte[] aHash) {
		super();

		this.mHash = aHash;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object aObj) {
		if (this == aObj) {
			return true;
		}
		if (aObj == null) {
			return false;
		}
		if (this.getClass() != aObj.getClass()) {
			return false;
		}
		final CMd5 other = (CMd5) aObj;
		if (!Arrays.equals(this.mHash, other.mHash)) {
			return false;
		}
		return true;
	}

	public byte[] getHash() {
		// Returns a copy so callers cannot change the stored hash, which equals and hashCode
		// depend on.
		return this.mHash.clone();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode(this.mHash);
		return result;
	}

	@Override
	public String toString() {
		return CMd5.getString(this.mHash);
	}

}
