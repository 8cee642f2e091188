package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilByte;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Immutable slot for a single byte, and the factory for the BYTE slot type.
 */
@SuppressWarnings("boxing")
final class CXSlotByte implements ISlot, ISingleSlotTypeFactory {

	/**
	 * Creates a new {@link CXSlotByte}. You need an object aValue of an allowed type to check it: {@link Byte} {@link String} {@link List} {@link null}
	 *
	 * @param aValue {@link Byte} or {@link String} or {@link List} or {@link null}.
	 *
	 * @return A new {@link CXSlotByte} instance or <code>null</code> if aValue is not supported.
	 */
	private static CXSlotByte create(final Object aValue) {
		// Stays null for unsupported argument types. A Short or an Integer is not accepted, even
		// when its value fits in a byte.
		CXSlotByte result = null;

		if (aValue == null) {
			result = new CXSlotByte();

		}
		else
			if (aValue instanceof Byte) {
				result = new CXSlotByte((Byte)aValue);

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
	 * This method builds a {@link CXSlotByte} from the first entry of a {@link List} of values.
	 *
	 * @param aValue A {@link List} of supported objects.
	 *
	 * @return A new {@link CXSlotByte} instance.
	 */
	private static CXSlotByte createFromList(final List<?> aValue) {
		CXSlotByte result;

		// A null or empty list gives the slot with value 0.
		if ((aValue == null) || aValue.isEmpty()) {
			result = new CXSlotByte();
		}
		else {

			/* Build the slot with the first entry of the list of values. */
			Object object = aValue.get(0);
			// Only the first entry is used and the rest are ignored. An unsupported first entry
			// makes the result null. A nested list is unwrapped again through create.
			result = create(object);
		}

		return result;
	}

	/**
	 * Reads a byte slot from a stream. The stream is expected to contain a single byte.
	 *
	 * @param aStream the stream to read from.
	 *
	 * @return the new slot.
	 *
	 * @throws java.io.IOException If there is a problem while reading from the stream.
	 */
	private static CXSlotByte createFromStream(final DataInputStream aStream) throws IOException {
		// Reads exactly one byte, matching the single byte that toStream writes.
		final byte value = aStream.readByte();

		return new CXSlotByte(value);
	}

	/**
	 * Converts a {@link String} into a new {@link CXSlotByte}.
	 *
	 * @param aValue String to convert
	 *
	 * @return A new {@link CXSlotByte} instance.
	 */
	private static CXSlotByte createFromString(final String aValue) {
		final byte value = CUtilByte.fromString(aValue);

		return new CXSlotByte(value);
	}

	/**
	 * Never null: every constructor stores a value, so equals, hashCode and toStream use it
	 * without a null check.
	 */
	private final Byte mValue;

	/**
	 * Creates a new {@link CXSlotByte} object with the value 0.
	 */
	CXSlotByte() {
		mValue = 0;
	}

	/**
	 * Creates a new {@link CXSlotByte}.
	 *
	 * @param aValue A byte
	 */
	private CXSlotByte(final byte aValue) {
		mValue = aValue;
	}

	/**
	 * Creates a new {@link CXSlotByte}.
	 *
	 * @param aValue A byte, <code>null</code> results in 0
	 */
	private CXSlotByte(final Byte aValue) {
		// A null Byte is stored as 0, the same value the no-argument constructor uses.
		if (aValue == null) {
			mValue = (byte)0;
		}
		else {
			mValue = aValue;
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

		final CXSlotByte other = (CXSlotByte)aObj;
		if (!mValue.equals(other.mValue)) {
			return false;
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Class<?> getClassOfProducedObject() {
		return Byte.class;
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
		return CCommonSlotType.BYTE;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object getValue() {
		return mValue;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		return mValue.hashCode();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isContentEqualTo(final Object aValue) {
		// Byte.equals matches only a Byte. An Integer 5 is not content-equal to a slot holding 5.
		return mValue.equals(aValue);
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
		// Unboxed and written as one byte. Negative values such as -1 round-trip through readByte
		// unchanged.
		aStream.writeByte(mValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Plain decimal form. valueToString uses CUtilByte formatting instead, which is not shown
		// to match this.
		return Byte.toString(mValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void valueToList(final List<String> aList) {
		aList.add(valueToString());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String valueToString() {
		return CUtilByte.toString(mValue);
	}

}
