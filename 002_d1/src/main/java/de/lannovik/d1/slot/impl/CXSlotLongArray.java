/*
 * Holds a long array as a slot of type LONGARRAY and is its own factory. Null, long[], String,
 * List and stream input each pass through a CUtilLongArray helper and then the private
 * constructor, which replaces a null array by an empty one. Output is also delegated to
 * CUtilLongArray, with valueToList spreading the values over rows according to MAX_PER_ROW.
 * readSlot relies on the stream layout that toStream writes.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilLongArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

final class CXSlotLongArray implements ISlot, ISingleSlotTypeFactory {

    /**
     * Used only by valueToList, which hands it to CUtilLongArray.valueToList as its per-row
     * argument.
     */
    private static final int MAX_PER_ROW = 5;

    /**
     * Never null, because both constructors fall back to a zero-length array.
     */
    private final long[] mValue;

    /**
     * An int[] or a Long[] matches none of the branches here, so the result is null.
     */
    private static CXSlotLongArray create(final Object aValue) {

        CXSlotLongArray	result = null;

        if (aValue == null) {
            result = new CXSlotLongArray();
        }
        else if ((aValue instanceof long[])) {
            result = new CXSlotLongArray((long[]) aValue);
        }
        else if ((aValue instanceof String)) {
            result = createFromString((String) aValue);
        }
        else if ((aValue instanceof List<?>)) {
            result = createFromList((List<?>) aValue);
        }

        return result;
    }

    // LIST
    private static CXSlotLongArray createFromList(final List<?> aList) {

        long[]			arr;

        // Conversion of the list elements is left to CUtilLongArray; a null result becomes an
        // empty array in the constructor.
        arr = CUtilLongArray.createFromList(aList);
        return new CXSlotLongArray(arr);
    }

    private static CXSlotLongArray createFromStream(final DataInputStream aStream) throws IOException {

        long[]			arr;

        arr = CUtilLongArray.createFromStream(aStream);
        return new CXSlotLongArray(arr);
    }

    // STRING
    private static CXSlotLongArray createFromString(final String aValue) {

        long[]			array;

        array = CUtilLongArray.fromString(aValue);
        return new CXSlotLongArray(array);
    }

    // CONSTRUCTOR
    CXSlotLongArray() {
        mValue = new long[0];
    }

    private CXSlotLongArray(final long[] aValue) {

        if (aValue == null) {
            mValue = new long[0];
        }
        else{
            // The incoming array is stored through createCopy rather than being assigned directly.
            mValue = CUtilLongArray.createCopy(aValue);
        }
    }

    @Override
    public void toStream(final DataOutputStream aStream) throws IOException {

        CUtilLongArray.valueToStream(mValue, aStream);
    }

    @Override
    public String toString() {

        // Unlike CXSlotIntArray, no separator is passed here, only the 1000 argument.
        String str = CUtilLongArray.toString(mValue, 1000);
        return str;
    }

    @Override
    public void valueToList(final List<String> aList) {

        // For a slot holding 12 values, each row gets at most MAX_PER_ROW (5) values, so the list
        // receives the values in rows of 5, 5 and 2.
        CUtilLongArray.valueToList(mValue, MAX_PER_ROW, aList);
    }

    @Override
    public String valueToString() {

        String str = CUtilLongArray.toString(mValue);
        return str;
    }

    // ISingleSlotTypeFactory
    @Override
    public ISlot createSlot(final CSlotType aType, final Object aValue) {

        // Returns null for any type other than LONGARRAY, so the caller can tell that this factory
        // does not apply.
        if (getType( ). equals(aType)) {
            return	create(aValue);
        }

        return null;
    }

    @Override
    public boolean equals(final Object aObj) {

        if (this == aObj) {
            return true;
        }

        if (aObj == null) {
            return false;
        }

        if (getClass( ) != aObj.getClass( )) {
            return false;
        }

        CXSlotLongArray other = (CXSlotLongArray) aObj;
        // Compares by content through isEqual, so two slots built from separate {1L, 2L} arrays
        // count as equal.
        return CUtilLongArray.isEqual(mValue, other.mValue);
    }

    @Override
    public Class<?> getClassOfProducedObject() {
        return long[].class;
    }

    @Override
    public ISlot getCopy() {
        return this;
    }

    @Override
    public CSlotType getType() {
        return CCommonSlotType.LONGARRAY;
    }

    @Override
    public Object getValue() {
        // Returns whatever createCopy yields for the field, never the field reference itself.
        return CUtilLongArray.createCopy(mValue);
    }

    @Override
    public int hashCode() {

        // Hashes the element values, so the result depends only on the content.
        return Arrays.hashCode(mValue);
    }

    @Override
    public boolean isContentEqualTo(final Object aValue) {

        // This only succeeds when aValue is the very array object held in the field.
        if (mValue == aValue) {
            return true;
        }

        // The type test rejects an int[] {1, 2} even when the slot holds {1L, 2L}, so that call
        // returns false.
        if (
                (mValue != null)
                        &&
                        (aValue != null)
                        &&
                        ((aValue instanceof long[]))
        ) {
            long[]	array;

            array = (long[])aValue;
            return CUtilLongArray.isEqual(mValue, array);
        }

        return false;
    }

    // ISingleSlotTypeFactory
    @Override
    public ISlot readSlot(final CSlotType aType, final DataInputStream aStream) throws IOException {

        if (getType( ). equals(aType)) {
            // Reads with CUtilLongArray.createFromStream, which has to match the layout written by
            // valueToStream.
            return	createFromStream(aStream);
        }

        return null;
    }
}
