/*
 * Test slot type whose one class is both the factory and the slot it makes: the public no-argument
 * instance holds null, and createSlot returns a new instance holding the given value. Value
 * comparison and text output both go through String.valueOf, so a null value prints as "null".
 */
package de.lannovik.d1.record.generator.impl;

import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.List;

/**
 * A slot type of its own, named in "Classes to load"; the factory doubles as the slot.
 */
public final class CTestSlotTypeFactory implements ISingleSlotTypeFactory, ISlot {

	/**
	 * Shared by every instance, so the factory and each slot it creates report one and the same
	 * type.
	 */
	static final CSlotType TYPE = new CSlotType(99, "TEST_TYPE", "String", true);

	private final Object mValue;

	public CTestSlotTypeFactory() {
		this(null);
	}

	private CTestSlotTypeFactory(final Object aValue) {
		mValue = aValue;
	}

	@Override
	public ISlot createSlot(final CSlotType aSlotType, final Object aValue) {
		return new CTestSlotTypeFactory(aValue);
	}

	@Override
	public Class<?> getClassOfProducedObject() {
		return String.class;
	}

	@Override
	public CSlotType getType() {
		return TYPE;
	}

	@Override
	public ISlot readSlot(final CSlotType aSlotType, final DataInputStream aStream) {
		return null;
	}

	@Override
	public ISlot getCopy() {
		// The value field is final, so an instance can serve as its own copy.
		return this;
	}

	@Override
	public Object getValue() {
		return mValue;
	}

	@Override
	public boolean isContentEqualTo(final Object aValue) {
		// Both sides are turned into text first, so a null value counts as equal to the string
		// "null", and the number 5 as equal to "5".
		return String.valueOf(mValue).equals(String.valueOf(aValue));
	}

	@Override
	public void toStream(final DataOutputStream aStream) {
		throw new UnsupportedOperationException();
	}

	@Override
	public void valueToList(final List<String> aList) {
		aList.add(valueToString());
	}

	@Override
	public String valueToString() {
		return String.valueOf(mValue);
	}
}
