package de.lannovik.d1.datapool;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Helper methods regarding {@link IDatapool} interface that can be used generally.
 * </p>
 */
public final class CDatapoolHelper {

	/**
	 * The size of the string buffer to settle for a path or a key.
	 */
	private static final int SB_SIZE1 = 255;
	/**
	 * The error return code if no value has been provided.
	 */
	public static final int MISSING = -100000009;
	/**
	 * The error return code if the value is malformed.
	 */
	public static final int WRONGFORMAT = -10000010;
	/**
	 * The logger instance.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(CDatapoolHelper.class);

	/**
	 * Retrieve a boolean value for the given path and key by searching the datapool. If the search
	 * fails then false will be returned.
	 * 
	 * @param aDp
	 *            The datapool instance
	 * @param aPath
	 *            The path within the datapool
	 * @param aKey
	 *            The key within the path
	 * @return The retrieved value or false
	 */
	public static boolean getBoolean(IDatapool aDp, String aPath, String aKey) {
		// An absent value yields false.
		return getBoolean(aDp, aPath, aKey, false);
	}

	/**
	 * Retrieve a boolean value for the given path and key by searching the datapool. If the search
	 * fails then the default value will be returned.
	 * 
	 * @param aDp
	 *            The datapool instance
	 * @param aPath
	 *            The path within the datapool
	 * @param aKey
	 *            The key within the path
	 * @param aDefault
	 *            The value to return if search fails
	 * @return The retrieved value or the default
	 */
	public static boolean getBoolean(IDatapool aDp, String aPath, String aKey, boolean aDefault) {
		boolean result = aDefault;
		String value = aDp.getValue(aPath, aKey);
		if (value != null) {
			// Boolean.parseBoolean never throws. Any text other than "true" (ignoring case), such
			// as "yes" or "1", gives false. The default therefore only applies when no value is
			// stored or the read failed.
			result = Boolean.parseBoolean(value);
		}

		return result;
	}

	/**
	 * Create the combined key in a string buffer.
	 * 
	 * @param aPath
	 *            The path
	 * @param aKey
	 *            The key
	 * @return The combined key
	 */
	public static String getCombinedKey(String aPath, String aKey) {
		// For example, path "kernel" and key "NODEID" give "kernel/NODEID". The 255 is only an
		// initial capacity, so longer strings still work.
		final StringBuilder sb = new StringBuilder(SB_SIZE1);
		sb.append(aPath);
		sb.append(IDatapool.PATH_DELIMITER);
		sb.append(aKey);
		return sb.toString();
	}

	/**
	 * Retrieve an integer value for the given path and key by searching the datapool. If the search
	 * fails then the error code MISSING will be returned.
	 * 
	 * @param aDp
	 *            The datapool instance
	 * @param aPath
	 *            The path within the datapool
	 * @param aKey
	 *            The key within the path
	 * @return The retrieved value or an error code
	 */
	public static int getInteger(IDatapool aDp, String aPath, String aKey) {
		// MISSING as the default lets callers tell an absent value from a stored one. A stored
		// value of exactly -100000009 cannot be told apart from it.
		return getInteger(aDp, aPath, aKey, MISSING);
	}

	/**
	 * Retrieve an integer value for the given path and key by searching the datapool. If the search
	 * fails then the default value will be returned.
	 * 
	 * @param aDp
	 *            The datapool instance
	 * @param aPath
	 *            The path within the datapool
	 * @param aKey
	 *            The key within the path
	 * @param aDefault
	 *            The value to return if search fails
	 * @return The retrieved value or the default
	 */
	public static int getInteger(IDatapool aDp, String aPath, String aKey, int aDefault) {
		int result = aDefault;
		final String value = aDp.getValue(aPath, aKey);
		if (value != null) {
			try {
				result = Integer.parseInt(value);
			} catch (final NumberFormatException e) {
				LOG.error("Wrong format in {}.{}: {} should be an Integer.", aPath, aKey, value);
				// Malformed text returns WRONGFORMAT, not the caller's default. Callers must check
				// for it even when they passed their own default. For example, "12a" gives
				// -10000010.
				result = WRONGFORMAT;
			}
		}
		return result;
	}

	/**
	 * Retrieve a long value for the given path and key by searching the datapool. If the search
	 * fails then the error code MISSING will be returned.
	 * 
	 * @param aDp
	 *            The datapool instance
	 * @param aPath
	 *            The path within the datapool
	 * @param aKey
	 *            The key within the path
	 * @return The retrieved value or an error code
	 */
	public static long getLong(IDatapool aDp, String aPath, String aKey) {
		// MISSING is widened to long, so the same error codes apply as for integers.
		return getLong(aDp, aPath, aKey, MISSING);
	}

	/**
	 * Retrieve a long value for the given path and key by searching the datapool. If the search
	 * fails then the default value will be returned.
	 * 
	 * @param aDp
	 *            The datapool instance
	 * @param aPath
	 *            The path within the datapool
	 * @param aKey
	 *            The key within the path
	 * @param aDefault
	 *            The value to return if search fails
	 * @return The retrieved value or the default
	 */
	public static long getLong(IDatapool aDp, String aPath, String aKey, long aDefault) {
		long result = aDefault;
		final String value = aDp.getValue(aPath, aKey);
		if (value != null) {
			try {
				// Values beyond the int range are accepted here, for example "3000000000". A parse
				// failure returns the same WRONGFORMAT code as getInteger.
				result = Long.parseLong(value);
			} catch (final NumberFormatException e) {
				LOG.error("Wrong format in {}.{}: {} should be an Integer.", aPath, aKey, value);
				result = WRONGFORMAT;
			}
		}
		return result;
	}

	/**
	 * Hidden constructor.
	 */
	private CDatapoolHelper() {
	}
}
