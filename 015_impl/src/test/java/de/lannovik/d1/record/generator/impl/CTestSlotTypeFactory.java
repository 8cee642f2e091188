package de.lannovik.d1.record.generator.impl;

import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;

import java.io.DataInputStream;

/**
 * A slot type of its own, named in "Classes to load".
 */
public final class CTestSlotTypeFactory implements ISingleSlotTypeFactory {

	static final CSlotType TYPE = new CSlotType(99, "TEST_TYPE", "String", true);

	@Override
	public ISlot createSlot(final CSlotType aSlotType, final Object aValue) {
		return null;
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
}
