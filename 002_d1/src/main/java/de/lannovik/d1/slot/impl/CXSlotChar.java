package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilChar;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Immutable slot for a single char, and the factory for the CHAR slot type.
 */
@SuppressWarnings("boxing")
final class CXSlotChar implements ISlot, ISingleSlotTypeFactory {

	/**
	 * Creates a new {@link CXSlotChar}. You need an object aValue of an allowed type to check it: {@link Character} {@link String} {@link List} {@link null}
	 *
	 * @param aValue {@link Character} or {@link String} or {@link List} or {@link null}.
	 *
	 * @return A new {@link CXSlotChar} instance or <code>null</code> if aValue is not supported.
	 */
	private static CXSlotChar create(final Object aValue) {
		// Stays null for unsupported argument types. An Integer code point is not accepted.
		CXSlotChar result = null;

		if (aValue == null) {
			result = new CXSlotChar();

		}
		else
			if (aValue instanceof Character) {
				// Unboxed here because the only value constructor takes a primitive char.
				result = new CXSlotChar(((Character)aValue).charValue());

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
	 * This method builds a {@link CXSlotChar} from the first entry of a {@link List} of values.
	 *
	 * @param aValue A {@link List} of supported objects.
	 *
	 * @return A new {@link CXSlotChar} instance.
	 */
	private static CXSlotChar createFromList(final List<?> aValue) {
		CXSlotChar result;

		// A null or empty list gives the slot holding char 0.
		if ((aValue == null) || aValue.isEmpty()) {
			result = new CXSlotChar();
		}
		else {

			/* Build the slot with the first entry of the list of values. */
			Object object = aValue.get(0);
			// Only the first entry counts. A first entry that is itself a list is unwrapped again
			// through create.
			result = create(object);
		}

		return result;
	}

	/**
	 * Reads a char slot from a stream. The stream is expected to contain a single 2 byte char.
	 *
	 * @param aStream the stream to read from.
	 *
	 * @return the new slot.
	 *
	 * @throws java.io.IOException If there is a problem while reading from the stream.
	 */
	private static CXSlotChar createFromStream(final DataInputStream aStream) throws IOException {
		// Reads two bytes, high byte first, matching the writeChar in toStream.
		final char value = aStream.readChar();

		return new CXSlotChar(value);
	}

	/**
	 * Converts a {@link String} into a new {@link CXSlotChar}.
	 *
	 * @param aValue String to convert
	 *
	 * @return A new {@link CXSlotChar} instance.
	 */
	private static CXSlotChar createFromString(final String aValue) {
		final char value = CUtilChar.fromString(aValue);

		return new CXSlotChar(value);
	}

	/**
	 * Never null: both constructors assign a value.
	 */
	private final Character mValue;

	/**
	 * Creates a new {@link CXSlotChar} object with the char 0.
	 */
	CXSlotChar() {
		// The default is the char with code 0, not a space.
		mValue = (char)0;
	}

	private CXSlotChar(final char aValue) {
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

		final CXSlotChar other = (CXSlotChar)aObj;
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
		return Character.class;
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
		return CCommonSlotType.CHAR;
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
		// Character.equals matches only a Character. The String "a" is not content-equal to a slot
		// holding 'a'.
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
		aStream.writeChar(mValue);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		return Character.toString(mValue);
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
		// A one-character string. For the default value it holds the character with code 0, so it
		// is not empty.
		return Character.toString(mValue);
	}

}
