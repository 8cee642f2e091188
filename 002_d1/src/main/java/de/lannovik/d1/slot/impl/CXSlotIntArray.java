/*
 * Holds an int array as a slot of type INTARRAY and acts as its own factory. Input arrives as
 * null, an int[], a String, a List or a stream. Each form goes through a CUtilIntegerArray helper
 * and then the private constructor, which replaces a null array by an empty one. Output is
 * delegated the same way: toStream, toString, valueToString and valueToList all call
 * CUtilIntegerArray. readSlot expects the layout that toStream writes.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilIntegerArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

final class CXSlotIntArray implements ISlot, ISingleSlotTypeFactory {

    /**
     * Never null, because both constructors fall back to a zero-length array.
     */
    private final int[] mValue;

    /**
     * Any argument that is not null, an int[], a String or a List, such as an Integer[] or a
     * long[], leaves the result null.
     */
    private static CXSlotIntArray create(final Object aValue) {

        CXSlotIntArray	result = null;

        if (aValue == null) {
            result = new CXSlotIntArray();
        }
        else if ((aValue instanceof int[])) {
            result = new CXSlotIntArray((int[]) aValue);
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
    private static CXSlotIntArray createFromList(final List<?> aList) {

        int[]	array;

        array = CUtilIntegerArray.createFromList(aList);
        return new CXSlotIntArray(array);
    }

    private static CXSlotIntArray createFromStream(final DataInputStream aStream) throws IOException {

        int[]	array;

        array = CUtilIntegerArray.createFromStream(aStream);
        return new CXSlotIntArray(array);
    }

    // STRING
    private static CXSlotIntArray createFromString(final String aValue) {

        int[]	value;

        value = CUtilIntegerArray.fromString(aValue);
        return new CXSlotIntArray(value);
    }

    // CONSTRUCTOR
    CXSlotIntArray() {
        mValue = new int[0];
    }

    private CXSlotIntArray(final int[] aValue) {

        if (aValue == null) {
            mValue = new int[0];
        }
        else {
            // The incoming array goes through createCopy instead of being stored as given.
            mValue = CUtilIntegerArray.createCopy(aValue);
        }
    }

    @Override
    public void toStream(final DataOutputStream aStream) throws IOException {

        CUtilIntegerArray.valueToStream(mValue, aStream);
    }

    @Override
    public String toString() {

        // Joins the elements with commas and hands 1000 on to the helper unchanged.
        String str = CUtilIntegerArray.toString(mValue,",", 1000);
        return str;
    }

    @Override
    public void valueToList(final List<String> aList) {

        // Passes 10 here, where CXSlotLongArray passes its MAX_PER_ROW of 5.
        CUtilIntegerArray.valueToList(mValue, 10, aList);
    }

    @Override
    public String valueToString() {

        String str = CUtilIntegerArray.toString(mValue);
        return str;
    }

    // ISingleSlotTypeFactory
    @Override
    public ISlot createSlot(final CSlotType aType, final Object aValue) {

        // Returns null for any type other than INTARRAY, so the caller knows this factory does not
        // apply.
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

        CXSlotIntArray other = (CXSlotIntArray) aObj;
        // Compares by content through isEqual rather than by array identity, so two slots built
        // from separate {1, 2} arrays count as equal.
        return CUtilIntegerArray.isEqual(mValue, other.mValue);
    }

    @Override
    public Class<?> getClassOfProducedObject() {
        return int[].class;
    }

    @Override
    public ISlot getCopy() {
        return this;
    }

    @Override
    public CSlotType getType() {
        return CCommonSlotType.INTARRAY;
    }

    @Override
    public Object getValue() {
        // Returns whatever createCopy yields for the field rather than the field reference itself.
        return CUtilIntegerArray.createCopy(mValue);
    }

    @Override
    public int hashCode() {

        // Hashes the element values, so the hash depends on content and not on the array object.
        return Arrays.hashCode(mValue);
    }

    @Override
    public boolean isContentEqualTo(final Object aValue) {

        // This only succeeds when aValue is the very array object held in the field.
        if (mValue == aValue) {
            return true;
        }

        // mValue is never null, so in effect this tests that aValue is an int[]. An Integer[] or a
        // List holding the same numbers yields false.
        if (
                (mValue != null)
                        &&
                        (aValue != null)
                        &&
                        ((aValue instanceof int[]))
        ) {
            int[]	array;

            array = (int[])aValue;
            return CUtilIntegerArray.isEqual(mValue, array);
        }

        return false;
    }

    // ISingleSlotTypeFactory
    @Override
    public ISlot readSlot(final CSlotType aType, final DataInputStream aStream) throws IOException {

        if (getType( ). equals(aType)) {
            // Reads with CUtilIntegerArray.createFromStream, which has to match the format written
            // by valueToStream in toStream.
            return	createFromStream(aStream);
        }

        return null;
    }
}
