package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilByteArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Byte array slot and factory for the BYTEARRAY type. Unlike the boolean and char array slots, the
 * private constructor does not copy, so copying happens before it is called.
 */
@SuppressWarnings("boxing")
final class CXSlotByteArray implements ISlot, ISingleSlotTypeFactory {

	private static final int MAX_PER_ROW = 30;

	/**
	 * Creates a new {@link CXSlotByteArray}. You need an object aValue of an allowed type to check it: {@link byte[]} {@link String} {@link List} {@link null}
	 *
	 * @param aValue {@link byte[]} or {@link String} or {@link List} or {@link null}.
	 *
	 * @return A new {@link CXSlotByteArray} instance or <code>null</code> if aValue is not supported.
	 */
	private static CXSlotByteArray create(final Object aValue) {
		CXSlotByteArray result = null;

		if (aValue == null) {
			result = new CXSlotByteArray();

		}
		else
			if (aValue instanceof byte[]) {
				// A caller's byte array is copied first, so the caller can keep changing its own
				// array without affecting the slot.
				result = createFromValue((byte[])aValue);

			}
			else
				if (aValue instanceof String) {
					result = createFromString((String)aValue);

				}
				else
					if (aValue instanceof List<?>) {
						result = createFromList((List<?>)aValue);
					}

		return result;
	}

	/**
	 * This method builds a {@link CXSlotByteArray} from a {@link List} of values.
	 *
	 * @param aValue A {@link List} of supported objects.
	 *
	 * @return A new {@link CXSlotByteArray} instance.
	 */
	private static CXSlotByteArray createFromList(final List<?> aValue) {
		final byte[] arr = CUtilByteArray.createFromList(aValue);
		// The array returned by CUtilByteArray is stored as returned, with no further copy. The
		// same applies to the stream and string paths.
		return new CXSlotByteArray(arr);
	}

	/**
	 * Reads a byte array slot from a stream.
	 *
	 * @param aStream The stream to read from.
	 *
	 * @return the new slot.
	 *
	 * @throws java.io.IOException If there is a problem while reading from the stream.
	 */
	private static CXSlotByteArray createFromStream(final DataInputStream aStream) throws IOException {
		final byte[] value = CUtilByteArray.createFromStream(aStream);

		return new CXSlotByteArray(value);
	}

	/**
	 * Converts a {@link String} into a new {@link CXSlotByteArray}.
	 *
	 * @param aValue String to convert
	 *
	 * @return A new {@link CXSlotByteArray} instance.
	 */
	private static CXSlotByteArray createFromString(final String aValue) {
		final byte[] value = CUtilByteArray.fromString(aValue);

		return new CXSlotByteArray(value);
	}

	/**
	 * Create a new {@link CXSlotByteArray} from a copy of another byte array.
	 *
	 * @param aValue A byte array to use.
	 *
	 * @return A new instance of {@link CXSlotByteArray}
	 */
	private static CXSlotByteArray createFromValue(final byte[] aValue) {
		final byte[] value = CUtilByteArray.createCopy(aValue);

		return new CXSlotByteArray(value);
	}

	private final byte[] mValue;

	/**
	 * Creates a new {@link CXSlotByteArray} object with an empty byte array.
	 */
	CXSlotByteArray() {
		mValue = new byte[0];
	}

	/**
	 * This constructor does not copy the byte array.
	 *
	 * @param aValue A number of bytes, can be <code>null</code>
	 */
	private CXSlotByteArray(final byte[] aValue) {
		// A null argument is kept as null rather than replaced by an empty array. toString and
		// isContentEqualTo handle a null mValue.
		mValue = aValue;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ISlot createSlot(final CSlotType aType, final Object aValue) {
		if (getType().equals(aType)) {
			return create(aValue);
		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object aObj) {
		if (this == aObj) {
			return true;
		}

		if (aObj == null) {
			return false;
		}

		if (getClass() != aObj.getClass()) {
			return false;
		}

		final CXSlotByteArray other = (CXSlotByteArray)aObj;
		return CUtilByteArray.isEqual(mValue, other.mValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<?> getClassOfProducedObject() {
		return byte[].class;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ISlot getCopy() {

		/* This class is immutable. We return ourself instead of a copy. */
		return this;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CSlotType getType() {
		return CCommonSlotType.BYTEARRAY;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValue() {
		// A copy, so callers cannot change the stored bytes through the returned array.
		return CUtilByteArray.createCopy(mValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// The hash is 31 + Arrays.hashCode(mValue). An empty array gives 31 + 1 = 32, and a null
		// array gives 31 + 0 = 31.
		final int prime = 31;
		int result = 1;

		result = (prime * result) + Arrays.hashCode(mValue);

		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isContentEqualTo(final Object aValue) {
		// Also true when both the stored array and the argument are null.
		if (mValue == aValue) {
			return true;
		}

		if ((mValue == null) || (aValue == null) || !(aValue instanceof byte[])) {
			return false;
		}

		final byte[] bb = (byte[])aValue;

		return CUtilByteArray.isEqual(mValue, bb);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ISlot readSlot(final CSlotType aType, final DataInputStream aStream) throws IOException {
		if (getType().equals(aType)) {
			return createFromStream(aStream);
		}

		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void toStream(final DataOutputStream aStream) throws IOException {
		// The format written here must be the one CUtilByteArray.createFromStream reads in
		// readSlot.
		CUtilByteArray.valueToStream(mValue, aStream);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		if (mValue == null) {
			return "null";

		}
		else {
			// Shows only the length, for example "3 bytes", so large arrays never end up in log
			// text.
			final StringBuilder sb = new StringBuilder(20);

			sb.append(mValue.length);
			sb.append(" bytes");

			return sb.toString();
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void valueToList(final List<String> aList) {
		// At most 30 bytes per row, so 70 bytes give rows of 30, 30 and 10.
		CUtilByteArray.valueToList(mValue, MAX_PER_ROW, aList);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String valueToString() {
		return CUtilByteArray.toString(mValue);
	}

}
