package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilCharArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Char array slot and factory for the CHARARRAY type. It is immutable because the stored array is
 * copied on the way in and on the way out.
 */
@SuppressWarnings("boxing")
final class CXSlotCharArray implements ISlot, ISingleSlotTypeFactory {

	/**
	 * At most 30 chars per row in valueToList, so 65 chars give rows of 30, 30 and 5.
	 */
	private static final int MAX_PER_ROW = 30;

	/**
	 * Creates a new {@link CXSlotCharArray}. You need an object aValue of an allowed type to check it: {@link char[]} {@link String} {@link List} {@link null}
	 *
	 * @param aValue {@link char[]} or {@link String} or {@link List} or {@link null}.
	 *
	 * @return A new {@link CXSlotCharArray} instance or <code>null</code> if aValue is not supported.
	 */
	private static CXSlotCharArray create(final Object aValue) {
		// Stays null for unsupported argument types.
		CXSlotCharArray result = null;

		if (aValue == null) {
			result = new CXSlotCharArray();

		}
		else if (aValue instanceof char[]) {
			result = new CXSlotCharArray((char[])aValue);

		}
		else if (aValue instanceof String) {
			result = createFromString((String)aValue);

		}
		else if (aValue instanceof List<?>) {
			result = createFromList((List<?>)aValue);
		}

		return result;
	}

	/**
	 * This method builds a {@link CXSlotCharArray} from a {@link List} of values.
	 *
	 * @param aList A {@link List} of supported objects.
	 *
	 * @return A new {@link CXSlotCharArray} instance.
	 */
	private static CXSlotCharArray createFromList(final List<?> aList) {
		final char[] array = CUtilCharArray.createFromList(aList);
		return new CXSlotCharArray(array);
	}

	/**
	 * Reads a char array slot from a stream.
	 *
	 * @param aStream The stream to read from.
	 *
	 * @return the new slot.
	 *
	 * @throws java.io.IOException If there is a problem while reading from the stream.
	 */
	private static CXSlotCharArray createFromStream(final DataInputStream aStream) throws IOException {
		final char[] array = CUtilCharArray.createFromStream(aStream);

		return new CXSlotCharArray(array);
	}

	/**
	 * Converts a {@link String} into a new {@link CXSlotCharArray}.
	 *
	 * @param aValue String to convert
	 *
	 * @return A new {@link CXSlotCharArray} instance.
	 */
	private static CXSlotCharArray createFromString(final String aValue) {
		final char[] value = CUtilCharArray.fromString(aValue);

		return new CXSlotCharArray(value);
	}

	/**
	 * Never null: a null argument becomes an empty array.
	 */
	private final char[] mValue;

	/**
	 * Creates a new {@link CXSlotCharArray} object with an empty char array.
	 */
	CXSlotCharArray() {
		mValue = new char[0];
	}

	/**
	 * @param aValue A number of chars, can be <code>null</code>
	 */
	private CXSlotCharArray(final char[] aValue) {
		if (aValue == null) {
			mValue = new char[0];
		}
		else {
			// Copied so that later changes to the caller's array do not reach the slot. getCopy
			// returning this depends on it.
			mValue = CUtilCharArray.createCopy(aValue);
		}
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

		final CXSlotCharArray other = (CXSlotCharArray)aObj;
		// Equality is by content, not by array identity.
		return CUtilCharArray.isEqual(mValue, other.mValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<?> getClassOfProducedObject() {
		return char[].class;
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
		return CCommonSlotType.CHARARRAY;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValue() {
		// A copy, so the returned array can be changed without affecting the slot.
		return CUtilCharArray.createCopy(mValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// The hash comes from the elements, so it matches the content-based equals.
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

		if ((mValue == null) || (aValue == null) || !(aValue instanceof char[])) {
			return false;
		}

		final char[] bb = (char[])aValue;

		return CUtilCharArray.isEqual(mValue, bb);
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
		// The format written here must be the one CUtilCharArray.createFromStream reads in
		// readSlot.
		CUtilCharArray.valueToStream(mValue, aStream);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {

		/* valueToString() might be too long so we restrict the display of the values even it might cut off values inside. */
		return CUtilCharArray.toString(mValue, 1000);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void valueToList(final List<String> aList) {
		CUtilCharArray.valueToList(mValue, MAX_PER_ROW, aList);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String valueToString() {
		return CUtilCharArray.toString(mValue);
	}

}
