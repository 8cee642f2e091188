/*
 * Slot that holds at most one CRecord and also acts as the factory that creates and reads slots of
 * the RECORD type. createSlot and readSlot first compare the requested type with getType and
 * return null on a mismatch; otherwise they build a new instance from a value or from a stream.
 * The binary form written by toStream is a presence byte followed, when set, by the record's own
 * stream form, which createFromStream reads back.
 */
package de.lannovik.d1.record.impl;

import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public final class CSlotRecord implements ISlot, ISingleSlotTypeFactory {

	/**
	 * A null value yields an empty slot, and a CRecord yields a slot wrapping that same instance;
	 * strings, lists and any other type give null.
	 */
	private static CSlotRecord create(final Object aValue) {
		CSlotRecord result = null;
		if (aValue == null) {
			result = new CSlotRecord();
		} else if (aValue instanceof CRecord) {
			result = new CSlotRecord((CRecord) aValue);
		} else if (aValue instanceof String) {
			result = null;
		} else if (aValue instanceof List<?>) {
			result = null;
		}
		return result;
	}

	private static CSlotRecord createFromStream(final DataInputStream aStream) throws IOException {
		// Only a zero byte means absent; any other byte value is taken as present, and a CRecord
		// is parsed from the bytes that follow.
		final byte exist = aStream.readByte();
		if (exist == 0) return new CSlotRecord();
		final CRecord value = CRecord.createFromStream(aStream);
		return new CSlotRecord(value);
	}

	private final CRecord mValue;

	public CSlotRecord() {
		mValue = null;
	}

	private CSlotRecord(final CRecord aValue) {
		mValue = aValue;
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISingleSlotTypeFactory#createSlot(de.lannovik.d1.slot.CSlotType, java.lang.Object)
	 */
	@Override
	public ISlot createSlot(final CSlotType aType, final Object aValue) {
		if (getType().equals(aType)) return create(aValue);
		return null;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		final CSlotRecord other = (CSlotRecord) obj;
		if (mValue == null) {
			if (other.mValue != null) return false;
		} else if (!mValue.equals(other.mValue)) return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISlot#getClassOfProducedObject()
	 */
	@Override
	public Class<?> getClassOfProducedObject() {
		return CRecord.class;
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISlot#getCopy()
	 */
	@Override
	public ISlot getCopy() {
		// The copy wraps a new CRecord built by the copy constructor, so the two slots do not
		// share the same CRecord instance.
		if (mValue == null) return new CSlotRecord();
		final CRecord rec = new CRecord(mValue);
		return new CSlotRecord(rec);
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISlot#getType()
	 */
	@Override
	public CSlotType getType() {
		return CCommonSlotType.RECORD;
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISlot#getValue()
	 */
	@Override
	public Object getValue() {
		return mValue;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Mirrors equals: an empty slot hashes to 31*1+0 = 31, and a filled one to 31 plus the
		// record's hash.
		result = (prime * result) + ((mValue == null) ? 0 : mValue.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISlot#isContentEqualTo(java.lang.Object)
	 */
	@Override
	public boolean isContentEqualTo(final Object aValue) {
		// Compares against a raw value, not another slot. A null value matches only an empty slot,
		// and a non-null value is handed to CRecord.equals.
		if (aValue == null) {
			if (mValue == null) return true;
		} else if (mValue != null) return mValue.equals(aValue);
		return false;
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISlot#readSlot(de.lannovik.d1.slot.CSlotType, java.io.DataInputStream)
	 */
	@Override
	public ISlot readSlot(final CSlotType aType, final DataInputStream aStream) throws IOException {
		if (getType().equals(aType)) return createFromStream(aStream);
		return null;
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISlot#toStream(java.io.DataOutputStream)
	 */
	@Override
	public void toStream(final DataOutputStream aStream) throws IOException {
		if (mValue == null) {
			aStream.writeByte(0);
		} else {
			aStream.writeByte(1);
			mValue.toStream(aStream);
		}
	}

	@Override
	public String toString() {
		if (mValue == null) return "null";
		return mValue.toString();
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISlot#valueToList(java.util.List)
	 */
	@Override
	public void valueToList(final List<String> aList) {
		// This slot type has no text form, so callers converting slots to strings or string lists
		// get UnsupportedOperationException.
		throw new UnsupportedOperationException();
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISlot#valueToString()
	 */
	@Override
	public String valueToString() {
		throw new UnsupportedOperationException();
	}

}
