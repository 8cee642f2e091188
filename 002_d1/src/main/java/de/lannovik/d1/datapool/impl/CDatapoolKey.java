package de.lannovik.d1.datapool.impl;

import de.lannovik.d1.util.CUtilString;

/**
 * <p>
 * Address for a datapool entry.
 * </p>
 */
final class CDatapoolKey {

	/**
	 * The path of the data address.
	 */
	private final String mPath;
	/**
	 * The key within the path.
	 */
	private final String mKey;

	/**
	 * Constructor.
	 * 
	 * @param aPath
	 *            The path
	 * @param aKey
	 *            The key within the path
	 */
	CDatapoolKey(String aPath, String aKey) {
		mPath = aPath;
		mKey = aKey;
	}

	/** {@inheritDoc} */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof CDatapoolKey)) {
			return false;
		}
		CDatapoolKey other = (CDatapoolKey) obj;
		// Path and key are compared with CUtilString.compareTo, so equality follows its rules for
		// each part.
		if (CUtilString.compareTo(mPath, other.mPath) != 0) {
			return false;
		}
		if (CUtilString.compareTo(mKey, other.mKey) != 0) {
			return false;
		}
		return true;
	}

	/**
	 * Retrieve the key.
	 * 
	 * @return The key part
	 */
	String getKey() {
		return mKey;
	}

	/**
	 * Retrieve the path.
	 * 
	 * @return The path part
	 */
	String getPath() {
		return mPath;
	}

	/** {@inheritDoc} */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash combines key and path with prime 31, and a null part counts as 0. Both fields
		// are final, so the hash stays stable while a key sits in a hash-based collection.
		result = prime * result + ((mKey == null) ? 0 : mKey.hashCode());
		result = prime * result + ((mPath == null) ? 0 : mPath.hashCode());
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(200);
		sb.append("Path=");
		sb.append(mPath);
		sb.append(", Key=");
		sb.append(mKey);
		return sb.toString();
	}
}
