package de.lannovik.d1.util;

/**
 * Utility class for operating system relevant information. Can be used for operating system dependent code.
 */
public final class CUtilOS {
	/**
	 * Contains the {@code boolean} value {@code true}, if the operating system is a Windows operating system, other {@code false} value is set.
	 */
	public final static boolean IS_WINDOWS = System.getProperty("os.name").startsWith("Windows");
	
	/**
	 * Disabled constructor.
	 */
	private CUtilOS() {
		// Disabled constructor.
	}
}
