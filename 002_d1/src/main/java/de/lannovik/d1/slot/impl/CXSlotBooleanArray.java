package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilBooleanArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Immutable slot for a boolean array. The same class also works as the factory for the
 * BOOLEANARRAY slot type: createSlot and readSlot build new instances only for that type.
 */
@SuppressWarnings("boxing")
final class CXSlotBooleanArray implements ISlot, ISingleSlotTypeFactory {

	/**
	 * Number of values per row that valueToList passes on. A 25-element array spans three rows:
	 * 10, 10 and 5.
	 */
	private static final int MAX_PER_ROW = 10;

	/**
	 * Creates a new {@link CXSlotBooleanArray}. You need an object aValue of an allowed type to check it: {@link boolean[]} {@link String} {@link List} {@link null}
	 *
	 * @param aValue {@link boolean[]} or {@link String} or {@link List} or {@link null}.
	 *
	 * @return A new {@link CXSlotBooleanArray} instance or <code>null</code> if aValue is not supported.
	 */
	private static CXSlotBooleanArray create(final Object aValue) {
		// Stays null for any other argument type, for example an Integer. Callers must be ready
		// for a null slot.
		CXSlotBooleanArray result = null;

		if (aValue == null) {
			result = new CXSlotBooleanArray();

		}
		else
			if (aValue instanceof boolean[]) {
				result = new CXSlotBooleanArray((boolean[])aValue);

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
	 * This method builds a {@link CXSlotBooleanArray} from a {@link List} of values.
	 *
	 * @param aValue A {@link List} of supported objects.
	 *
	 * @return A new {@link CXSlotBooleanArray} instance.
	 */
	private static CXSlotBooleanArray createFromList(final List<?> aValue) {
		final boolean[] arr = CUtilBooleanArray.createFromList(aValue);
		return new CXSlotBooleanArray(arr);
	}

	/**
	 * Reads a boolean array slot from a stream.
	 *
	 * @param aStream The stream to read from.
	 *
	 * @return the new slot.
	 *
	 * @throws java.io.IOException If there is a problem while reading from the stream.
	 */
	private static CXSlotBooleanArray createFromStream(final DataInputStream aStream) throws IOException {
		final boolean[] value = CUtilBooleanArray.createFromStream(aStream);

		return new CXSlotBooleanArray(value);
	}

	/**
	 * Converts a {@link String} into a new {@link CXSlotBooleanArray}.
	 *
	 * @param aValue String to convert
	 *
	 * @return A new {@link CXSlotBooleanArray} instance.
	 */
	private static CXSlotBooleanArray createFromString(final String aValue) {
		final boolean[] value = CUtilBooleanArray.fromString(aValue);

		return new CXSlotBooleanArray(value);
	}

	/**
	 * Never null, and never shared with a caller. Both constructors store a fresh array and
	 * getValue hands out a copy, which is what lets getCopy return this.
	 */
	private final boolean[] mValue;

	/**
	 * Creates a new {@link CXSlotBooleanArray} object with an empty boolean array.
	 */
	CXSlotBooleanArray() {
		mValue = new boolean[0];
	}

	/**
	 * Creates a new {@link CXSlotBooleanArray} holding a copy of the given array.
	 *
	 * @param aValue A number of booleans, can be <code>null</code>
	 */
	private CXSlotBooleanArray(final boolean[] aValue) {
		// A null array becomes an empty array, so a null argument and the no-argument constructor
		// give equal slots.
		if (aValue == null) {
			mValue = new boolean[0];
		}
		else {
			// Copied so that later writes to the caller's array cannot change this slot.
			mValue = CUtilBooleanArray.createCopy(aValue);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ISlot createSlot(final CSlotType aType, final Object aValue) {
		// A type other than BOOLEANARRAY yields null rather than an exception.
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

		final CXSlotBooleanArray other = (CXSlotBooleanArray)aObj;
		// Equality is by content, so two slots built from separate arrays with the same values are
		// equal.
		return CUtilBooleanArray.isEqual(mValue, other.mValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<?> getClassOfProducedObject() {
		return boolean[].class;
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
		return CCommonSlotType.BOOLEANARRAY;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValue() {
		// A copy, so a caller changing the returned array leaves the slot unchanged.
		return CUtilBooleanArray.createCopy(mValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// The hash comes from the elements, not from the array identity, matching the
		// content-based equals.
		return Arrays.hashCode(mValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isContentEqualTo(final Object aValue) {
		if (mValue == aValue) {
			return true;
		}

		if ((mValue == null) || (aValue == null) || !(aValue instanceof boolean[])) {
			return false;
		}

		final boolean[] bb = (boolean[])aValue;

		return CUtilBooleanArray.isEqual(mValue, bb);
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
		// The format written here must be the one CUtilBooleanArray.createFromStream reads in
		// readSlot.
		CUtilBooleanArray.valueToStream(mValue, aStream);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {

		/* valueToString() might be too long so we restrict the display of the values even it might cut off values inside. */
		return CUtilBooleanArray.toString(mValue, 1000);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void valueToList(final List<String> aList) {
		CUtilBooleanArray.valueToList(mValue, MAX_PER_ROW, aList);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String valueToString() {
		return CUtilBooleanArray.toString(mValue);
	}

}
