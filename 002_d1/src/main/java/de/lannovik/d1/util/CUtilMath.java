package de.lannovik.d1.util;

/**
 * Utility class for general math operations.
 */
public final class CUtilMath {
	/**
	 * Returns the number of required blocks, based on the total size and the given block size.
	 * 
	 * The result is the integer value of the division, plus 1 if the division leaves a remainder.
	 * 
	 * @param aTotalSize Total memory size used to calculate the required number of blocks.
	 * @param aBlockSize Memory size of each block. Used together with the given total memory size to calculate the required number of blocks.
	 * 
	 * @return Number of blocks required to fulfill the given memory size using the given block size, or -1 if the block size is 0.
	 */
	public static long getBlockCount(final long aTotalSize, final long aBlockSize) {
		// A zero block size returns -1 instead of letting the division throw ArithmeticException.
		if (aBlockSize == 0L) {
			return -1;
		} else {
			long result = aTotalSize / aBlockSize;
			long rest = aTotalSize % aBlockSize;
			
			// This is ceiling division for positive sizes. For example, 10 with blocks of 4 gives
			// 2 remainder 2, so the result is 3, while 8 gives exactly 2.
			if (rest == 0) {
				return result;
			} else {
				return (result + 1);
			}
		}
	}
	
	/**
	 * Disabled constructor.
	 */
	private CUtilMath() {
		// Disabled constructor.
	}
}
