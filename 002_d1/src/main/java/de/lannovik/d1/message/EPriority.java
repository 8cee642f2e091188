/*
 * Message priorities from LOW to HIGH, with byte values 1 to 4. get indexes straight into
 * declaration order (value 3 gives index 2, NORMAL). getSave maps any unknown value, such as 0 or
 * 7, to LOW.
 */
package de.lannovik.d1.message;

public enum EPriority {
	LOW(1), STREAM(2), NORMAL(3), HIGH(4);

	public static EPriority get(final byte aValue) {
		final EPriority[] values = EPriority.values();
		return values[aValue - 1];
	}

	public static int getCount() {
		return MAX;
	}

	public static EPriority getSave(final int aValue) {
		EPriority result;
		switch (aValue) {
		case 2:
			result = STREAM;
			break;
		case NORMAL_VALUE:
			result = NORMAL;
			break;
		case HIGH_VALUE:
			result = HIGH;
			break;
		default:
			result = LOW;
		}
		return result;
	}

	public byte getValue() {
		return mValue;
	}

	private EPriority(final int aValue) {
		mValue = (byte) aValue;
	}

	private static final int MAX = 4;

	private static final int NORMAL_VALUE = 3;
	private static final int HIGH_VALUE = 4;
	private final byte mValue;
}
