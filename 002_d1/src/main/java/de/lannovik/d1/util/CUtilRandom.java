package de.lannovik.d1.util;

import java.util.Random;

/**
 * Utility class for creating and accessing random values, encapsulating {@link Random} class.
 */
public final class CUtilRandom {
	/**
	 * Instance of class {@code Random} as singleton, seeded with the current nano time. 
	 */
	private static Random mRandom = new Random(System.nanoTime());

	/**
	 * Disabled constructor.
	 */
	private CUtilRandom() {
		// Disabled constructor.
	}
	
	/**
	 * Returns the shared instance of class {@link Random}.
	 * 
	 * @return Instance of {@link Random}.
	 */
	public static Random getRandom() {
		// Every caller shares this one Random, seeded from System.nanoTime, so sequences differ
		// between runs and cannot be replayed.
		return mRandom;
	}
}
