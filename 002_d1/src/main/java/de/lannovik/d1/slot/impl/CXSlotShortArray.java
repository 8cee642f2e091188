/*
 * Holds a short array as a slot of type SHORTARRAY and acts as the factory that builds such slots
 * from objects or a binary stream. createSlot and readSlot check the requested type and otherwise
 * return null. Conversion from strings, lists and streams is delegated to CUtilShortArray.
 * Incoming arrays pass through createCopy in the constructor, getValue hands out the result of
 * createCopy instead of the field, and getCopy returns the same instance.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilShortArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

final class CXSlotShortArray implements ISlot, ISingleSlotTypeFactory {

    /**
     * Final reference. The default constructor and the null branch of the other constructor both
     * put a zero-length array here rather than null.
     */
    private final short[] mValue;

    /**
     * A short[] goes through the constructor and its createCopy call. Unsupported types such as an
     * Integer[] return null.
     */
    private static CXSlotShortArray create(Object aValue) {
        CXSlotShortArray result = null;

        if (aValue == null) {
            result = new CXSlotShortArray();
        } else if (aValue instanceof short[]) {
            result = new CXSlotShortArray((short[]) aValue);
        } else if (aValue instanceof String) {
            result = createFromString((String) aValue);
        } else if (aValue instanceof List<?>) {
            result = createFromList((List<?>) aValue);
        }

        return result;
    }

    /**
     * Unlike the scalar slots, the whole list is handed to CUtilShortArray, not just its first
     * element.
     */
    private static CXSlotShortArray createFromList(List<?> aList) {
        final short[] array = CUtilShortArray.createFromList(aList);
        return new CXSlotShortArray(array);
    }

    private static CXSlotShortArray createFromStream(DataInputStream aStream) throws IOException {
        final short[] array = CUtilShortArray.createFromStream(aStream);
        return new CXSlotShortArray(array);
    }

    private static CXSlotShortArray createFromString(String aValue) {
        final short[] value = CUtilShortArray.fromString(aValue);
        return new CXSlotShortArray(value);
    }

    CXSlotShortArray() {
        this.mValue = new short[0];
    }

    /**
     * Null becomes a zero-length array, so null input and the no-argument constructor both start
     * from an empty array.
     */
    private CXSlotShortArray(short[] aValue) {
        if (aValue == null) {
            this.mValue = new short[0];
        } else {
            this.mValue = CUtilShortArray.createCopy(aValue);
        }
    }

    @Override
    public ISlot createSlot(CSlotType aType, Object aValue) {
        if (getType().equals(aType)) {
            return create(aValue);
        }

        return null;
    }

    @Override
    public boolean equals(Object aObj) {
        if (this == aObj) {
            return true;
        }
        if (aObj == null) {
            return false;
        }
        if (getClass() != aObj.getClass()) {
            return false;
        }
        final CXSlotShortArray other = (CXSlotShortArray) aObj;
        // Compares the arrays with CUtilShortArray.isEqual rather than by reference, while
        // hashCode uses Arrays.hashCode, which is computed from the element values.
        return CUtilShortArray.isEqual(mValue, other.mValue);
    }

    @Override
    public Class<?> getClassOfProducedObject() {
        return short[].class;
    }

    @Override
    public ISlot getCopy() {
        return this;
    }

    @Override
    public CSlotType getType() {
        return CCommonSlotType.SHORTARRAY;
    }

    @Override
    public Object getValue() {
        return CUtilShortArray.createCopy(mValue);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mValue);
    }

    @Override
    public boolean isContentEqualTo(Object aValue) {
        // The identity test returns true when both references are the same, including both being
        // null. After it, a null or non-short[] argument, for example a Short[] or an int[],
        // returns false.
        if (this.mValue == aValue) {
            return true;
        }

        if (this.mValue == null || aValue == null || !(aValue instanceof short[])) {
            return false;
        }

        final short[] bb = (short[]) aValue;
        return CUtilShortArray.isEqual(this.mValue, bb);
    }

    @Override
    public ISlot readSlot(CSlotType aType, DataInputStream aStream) throws IOException {
        if (getType().equals(aType)) {
            return createFromStream(aStream);
        }

        return null;
    }

    @Override
    public void toStream(DataOutputStream aStream) throws IOException {
        CUtilShortArray.valueToStream(mValue, aStream);
    }

    @Override
    public String toString() {
        // Passes 1000 to CUtilShortArray.toString, while valueToString uses the overload without
        // that argument.
        return CUtilShortArray.toString(mValue, 1000);
    }

    @Override
    public void valueToList(List<String> aList) {
        // Passes 10 together with the target list; what gets added is decided by
        // CUtilShortArray.valueToList.
        CUtilShortArray.valueToList(mValue, 10, aList);
    }

    @Override
    public String valueToString() {
        return CUtilShortArray.toString(mValue);
    }

}
