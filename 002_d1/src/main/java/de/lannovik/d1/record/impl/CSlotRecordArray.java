/*
 * Slot holding an array of CRecord objects, doubling as the factory that creates and deserializes
 * slots of the RECORDARRAY type. The field is never null, because both constructors substitute an
 * empty array. The private constructor copies the incoming array, so later changes to the caller's
 * array do not reach the slot. The stream form is a length written by CIntegerInStream followed by
 * that many records in CRecord's stream form, and toStream and readSlot must keep this layout in
 * step.
 */
package de.lannovik.d1.record.impl;

import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CIntegerInStream;
import de.lannovik.d1.util.CUtilObjectArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CSlotRecordArray implements ISlot, ISingleSlotTypeFactory {

	private final CRecord[] mValue;

	public CSlotRecordArray() {
		mValue = new CRecord[0];
	}

	private CSlotRecordArray(final CRecord[] aValue) {
		if (aValue == null) {
			mValue = new CRecord[0];
		} else {
			// Arrays.copyOf copies only the references, so the slot and the caller still share the
			// CRecord objects themselves.
			mValue = Arrays.copyOf(aValue, aValue.length);
		}
	}

	private CSlotRecordArray create(final Object aValue) {
		CSlotRecordArray result = null;
		if (aValue == null) {
			result = new CSlotRecordArray();
		} else if (aValue instanceof CRecord[]) {
			result = new CSlotRecordArray((CRecord[]) aValue);
		} else if ((aValue instanceof String) || (aValue instanceof List<?>)) {
			// what todo?
		}
		return result;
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
	public boolean equals(final Object aObj) {
		if (this == aObj) return true;
		if (aObj == null) return false;
		if (getClass() != aObj.getClass()) return false;
		final CSlotRecordArray other = (CSlotRecordArray) aObj;
		if (!Arrays.equals(mValue, other.mValue)) return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISlot#getClassOfProducedObject()
	 */
	@Override
	public Class<?> getClassOfProducedObject() {
		return CRecord[].class;
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISlot#getCopy()
	 */
	@Override
	public ISlot getCopy() {
		// Each element is rebuilt via the CRecord copy constructor, and the private constructor
		// then copies the resulting array once more.
		final CRecord[] arr = new CRecord[mValue.length];
		for (int i = 0; i < mValue.length; i++) {
			arr[i] = new CRecord(mValue[i]);
		}
		return new CSlotRecordArray(arr);
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISlot#getType()
	 */
	@Override
	public CSlotType getType() {
		return CCommonSlotType.RECORDARRAY;
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISlot#getValue()
	 */
	@Override
	public Object getValue() {
		// A fresh array copy is returned, so reordering or replacing entries in it leaves the slot
		// unchanged; the records inside are still shared.
		if (mValue == null) return new CRecord[0];
		return Arrays.copyOf(mValue, mValue.length);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// An empty slot gives 31*1 + Arrays.hashCode(empty array) = 31 + 1 = 32. Like equals, the
		// hash depends on element order.
		result = (prime * result) + Arrays.hashCode(mValue);
		return result;
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISlot#isContentEqualTo(java.lang.Object)
	 */
	@Override
	public boolean isContentEqualTo(final Object aValue) {
		// Expects a raw CRecord[] rather than a slot; anything else returns false, and matching is
		// element by element in order.
		if (mValue == aValue) return true;
		if ((mValue == null) || (aValue == null)) return false;
		if (!(aValue instanceof CRecord[])) return false;
		final CRecord[] other = (CRecord[]) aValue;
		return Arrays.equals(mValue, other);
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISlot#readSlot(de.lannovik.d1.slot.CSlotType, java.io.DataInputStream)
	 */
	@Override
	public ISlot readSlot(final CSlotType aType, final DataInputStream aStream) throws IOException {
		if (!getType().equals(aType)) return null;
		final int len = CIntegerInStream.fromStream(aStream);
		// A negative length is rejected before any record is read. For a stream whose length is 2,
		// the loop then parses two records one after another from the following bytes.
		if (len < 0) throw new IOException("Invalid array length: " + len);
		if (len == 0) return new CSlotRecordArray();
		final List<CRecord> list = new ArrayList<>();
		for (int i = 0; i < len; i++) {
			list.add(CRecord.createFromStream(aStream));
		}
		return new CSlotRecordArray(list.toArray(new CRecord[0]));
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISlot#toStream(java.io.DataOutputStream)
	 */
	@Override
	public void toStream(final DataOutputStream aStream) throws IOException {
		// Writes exactly the layout readSlot consumes: the element count first, then each record
		// in array order.
		CIntegerInStream.toStream(aStream, mValue.length);
		for (final CRecord element : mValue) {
			element.toStream(aStream);
		}
	}

	@Override
	public String toString() {
		return CUtilObjectArray.toString(mValue, 1000);
	}

	/* (non-Javadoc)
	 * @see de.lannovik.d1.slot.ISlot#valueToList(java.util.List)
	 */
	@Override
	public void valueToList(final List<String> aList) {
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
