/*
 * Wraps one int value as a slot of type INT, and the same class serves as the factory that builds
 * such slots. createSlot accepts null, an Integer, a String (parsed by CUtilInteger.fromString) or
 * a List, whose first element is sent back through create. readSlot and toStream mirror each other
 * through a four-byte readInt/writeInt pair. The value cannot change after construction, so
 * getCopy hands back the same object.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilInteger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

final class CXSlotInt implements ISlot, ISingleSlotTypeFactory {

    /**
     * Never null, because every constructor turns a missing value into 0.
     */
    private final Integer mValue;

    /**
     * Dispatches on the runtime type of aValue. Any other type, for example a Long, passes every
     * branch and leaves the result null instead of producing a slot.
     */
    private static CXSlotInt create(final Object aValue) {

        CXSlotInt	result = null;

        if (aValue == null) {
            result = new CXSlotInt();
        }
        else if ((aValue instanceof Integer)) {
            result = new CXSlotInt((Integer) aValue);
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
    private static CXSlotInt createFromList(final List<?> aValue) {

        CXSlotInt	result;

        // Only the first element counts, so [7, 9] gives 7. An empty or null list gives the
        // default slot holding 0, and a nested list recurses into its own first element.
        if (aValue != null && !aValue.isEmpty()) {
            Object object = aValue.get(0);
            result = create(object);
        }
        else {
            result = new CXSlotInt();
        }

        return result;
    }

    private static CXSlotInt createFromStream(final DataInputStream aStream) throws IOException {

        int value = aStream.readInt();
        return new CXSlotInt(value);
    }

    // STRING
    private static CXSlotInt createFromString(final String aValue) {

        int 			value;

        value = CUtilInteger.fromString(aValue);
        return new CXSlotInt(value);
    }

    // CONSTRUCTOR
    CXSlotInt() {
        mValue = 0;
    }

    private CXSlotInt(final int aValue) {
        mValue = aValue;
    }

    private CXSlotInt(final Integer aValue) {

        if (aValue == null) {
            mValue = 0;
        }
        else {
            mValue = aValue;
        }
    }

    // ISingleSlotTypeFactory
    @Override
    public ISlot createSlot(final CSlotType aType, final Object aValue) {

        // Returns null when asked for any type other than INT, which tells the caller that this
        // factory does not build that type.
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

        CXSlotInt other = (CXSlotInt) aObj;

        // Compares the boxed values, so two slots holding 5 are equal; hashCode agrees because it
        // hashes the same Integer.
        if(mValue.equals(other.mValue)) {
            return true;
        }

        return false;
    }

    @Override
    public Class<?> getClassOfProducedObject() {
        return Integer.class;
    }

    @Override
    public ISlot getCopy() {
        // Sharing the instance is enough because the final Integer field cannot be reassigned.
        return this;
    }

    @Override
    public CSlotType getType() {
        return CCommonSlotType.INT;
    }

    @Override
    public Object getValue() {
        return mValue;
    }

    @Override
    public int hashCode() {
        return mValue.hashCode();
    }

    @Override
    public boolean isContentEqualTo(final Object aValue) {

        // Integer.equals needs an Integer argument, so a Long 5L or a String "5" gives false, and
        // null gives false.
        return mValue.equals(aValue);
    }

    // ISingleSlotTypeFactory
    @Override
    public ISlot readSlot(final CSlotType aType, final DataInputStream aStream) throws IOException {

        if (getType( ). equals(aType)) {
            return	createFromStream(aStream);
        }

        return null;
    }

    // ISlot
    @Override
    public void toStream(final DataOutputStream aStream) throws IOException {
        // Unboxes and writes four bytes, which createFromStream reads back with readInt in the
        // same order.
        aStream.writeInt(mValue);
    }

    @Override
    public String toString() {
        return Integer.toString(mValue);
    }

    @Override
    public void valueToList(final List<String> aList) {

        aList.add(valueToString( ));
    }

    @Override
    public String valueToString() {
        return Integer.toString(mValue);
    }

}
