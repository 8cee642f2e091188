/*
 * Holds a String array as a slot of type STRINGARRAY and is also the factory for such slots.
 * createSlot converts null, a String[], a String or a List, and readSlot decodes from a stream;
 * both return null for any other slot type. Parsing is left to CUtilStringArray. The constructor
 * keeps whatever array it receives, so the factory methods decide where createCopy is applied.
 * getValue hands out the result of createCopy, and getCopy returns the same instance.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilStringArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

final class CXSlotStringArray implements ISlot, ISingleSlotTypeFactory {

    /**
     * Final reference to an array that the constructor stores without a null check. The
     * no-argument constructor puts a zero-length array here.
     */
    private final String[] mValue;

    /**
     * Only the String[] branch calls createCopy; arrays from the String, List and stream paths are
     * stored exactly as CUtilStringArray returns them. Any other input type gives null.
     */
    private static CXSlotStringArray create(Object aValue) {
        CXSlotStringArray result = null;

        if (aValue == null) {
            result = new CXSlotStringArray();
        } else if (aValue instanceof String[]) {
            result = new CXSlotStringArray(CUtilStringArray.createCopy((String[]) aValue));
        } else if (aValue instanceof String) {
            result = createFromString((String) aValue);
        } else if (aValue instanceof List<?>) {
            result = createFromList((List<?>) aValue);
        }

        return result;
    }

    /**
     * The whole list goes to CUtilStringArray.createFromList, not only its first element as in the
     * single-value slots.
     */
    private static CXSlotStringArray createFromList(List<?> aList) {
        final String[] array = CUtilStringArray.createFromList(aList);
        return new CXSlotStringArray(array);
    }

    private static CXSlotStringArray createFromStream(DataInputStream aStream) throws IOException {
        final String[] array = CUtilStringArray.createFromStream(aStream);
        return new CXSlotStringArray(array);
    }

    private static CXSlotStringArray createFromString(String aValue) {
        final String[] value = CUtilStringArray.createFromString(aValue);
        return new CXSlotStringArray(value);
    }

    CXSlotStringArray() {
        this.mValue = new String[0];
    }

    /**
     * Stores the given array itself; create passes a copy of the caller's array, so the caller may
     * change it afterwards.
     */
    private CXSlotStringArray(String[] aValue) {
        this.mValue = aValue;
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
        final CXSlotStringArray other = (CXSlotStringArray) aObj;
        // Compares through CUtilStringArray.isEqual. hashCode uses Arrays.hashCode, which combines
        // the element hash codes and counts a null element as 0.
        return CUtilStringArray.isEqual(mValue, other.mValue);
    }

    @Override
    public Class<?> getClassOfProducedObject() {
        return String[].class;
    }

    @Override
    public ISlot getCopy() {
        return this;
    }

    @Override
    public CSlotType getType() {
        return CCommonSlotType.STRINGARRAY;
    }

    @Override
    public Object getValue() {
        return CUtilStringArray.createCopy(mValue);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(mValue);
    }

    @Override
    public boolean isContentEqualTo(Object aValue) {
        // Identity is checked first, which also returns true when both are null. After that, a
        // null argument or one that is not a String[], such as a List of strings, returns false.
        if (this.mValue == aValue) {
            return true;
        }

        if (this.mValue == null || aValue == null || !(aValue instanceof String[])) {
            return false;
        }

        final String[] bb = (String[]) aValue;
        return CUtilStringArray.isEqual(this.mValue, bb);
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
        CUtilStringArray.valueToStream(mValue, aStream);
    }

    @Override
    public String toString() {
        // toString and valueToString make the same call, so both give the same text.
        return CUtilStringArray.valueToString(mValue);
    }

    @Override
    public void valueToList(List<String> aList) {
        CUtilStringArray.valueToList(mValue, aList);
    }

    @Override
    public String valueToString() {
        return CUtilStringArray.valueToString(mValue);
    }

}
