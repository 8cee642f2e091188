package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilColor;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * A slot for an AWT {@link Color}.
 * <p>
 * It can be created from the following types of objects:
 * </p>
 * <ul>
 * <li>AWT {@link Color}</li>
 * <li>{@link String}</li>
 * <li>{@link List}, using its first entry</li>
 * </ul>
 */
public final class CXSlotColor implements ISlot, ISingleSlotTypeFactory {

	/**
	 * Creates a new {@link CXSlotColor}. You need an object aValue of an allowed type to check it: {@link Color} {@link String} {@link List} {@link null}
	 *
	 * @param aValue {@link Color} or {@link String} or {@link List} or {@link null}.
	 *
	 * @return A new {@link CXSlotColor} instance or <code>null</code> if aValue is not supported.
	 */
	private static CXSlotColor create(final Object aValue) {
		// Stays null for unsupported argument types, for example an Integer RGB value.
		CXSlotColor result = null;

		if (aValue == null) {
			result = new CXSlotColor();

		}
		else
			if (aValue instanceof Color) {
				result = new CXSlotColor((Color)aValue);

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
	 * This method builds a {@link CXSlotColor} from the first entry of a {@link List} of values.
	 *
	 * @param aValue A {@link List} of supported objects.
	 *
	 * @return A new {@link CXSlotColor} instance.
	 */
	private static CXSlotColor createFromList(final List<?> aValue) {
		CXSlotColor result = null;

		// A null or empty list gives the white default.
		if ((aValue == null) || aValue.isEmpty()) {
			result = new CXSlotColor();
		}
		else {

			/* Build the slot with the first entry of the list of values. */
			Object object = aValue.get(0);
			// Only the first entry is used. An unsupported first entry makes the result null.
			result = create(object);
		}

		return result;
	}

	/**
	 * Reads a color slot from a stream.
	 *
	 * @param aStream The stream to read from.
	 *
	 * @return the new slot.
	 *
	 * @throws java.io.IOException If there is a problem while reading from the stream.
	 */
	private static CXSlotColor createFromStream(final DataInputStream aStream) throws IOException {
		// The format read here must be the one CUtilColor.toStream writes in toStream.
		final Color value = CUtilColor.fromStream(aStream);

		return new CXSlotColor(value);
	}

	/**
	 * Creates a {@link CXSlotColor} from a string.
	 *
	 * @param aValue a String to interpret.
	 *
	 * @return A new {@link CXSlotColor}
	 */
	private static CXSlotColor createFromString(final String aValue) {
		final Color value = CUtilColor.fromString(aValue);

		return new CXSlotColor(value);
	}

	/**
	 * Never null: a missing color is replaced by white in both constructors.
	 */
	private final Color mValue;

	/**
	 * Creates a new {@link CXSlotColor} object with the color white.
	 */
	CXSlotColor() {
		mValue = Color.WHITE;
	}

	/**
	 * Creates a new {@link CXSlotColor}.
	 *
	 * @param aValue A color, <code>null</code> results in white
	 */
	private CXSlotColor(final Color aValue) {
		// A null color becomes white, so create(null) and new CXSlotColor(null) give equal slots.
		if (aValue == null) {
			mValue = Color.WHITE;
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

		final CXSlotColor other = (CXSlotColor)aObj;
		// Color.equals compares the packed ARGB value, alpha included, so a fully transparent
		// white differs from Color.WHITE.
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
		return Color.class;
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
		return CCommonSlotType.COLOR;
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
		// Matches only a Color with the same ARGB value. A color name given as a String is not
		// content-equal.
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
		CUtilColor.toStream(mValue, aStream);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Color.toString shows only red, green and blue, so two colors differing only in alpha
		// print the same.
		return mValue.toString();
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
		// Text from CUtilColor, not from Color.toString. The two outputs are not shown to match.
		return CUtilColor.toString(mValue);
	}

}
