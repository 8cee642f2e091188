/*
 * Wraps one long value as a slot of type LONG, and the same class is the factory for such slots.
 * createSlot accepts null, a Long, a String (parsed by CUtilLong.fromString) or a List, whose
 * first element is sent back through create. toStream writes eight bytes with writeLong, and
 * readSlot reads them back with readLong. The final field makes instances unchangeable, so getCopy
 * returns this.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilLong;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

final class CXSlotLong implements ISlot, ISingleSlotTypeFactory {

    /**
     * Never null, because each constructor turns a missing value into 0L.
     */
    private final Long mValue;

    /**
     * Only an actual Long is accepted as a number. An Integer 5 matches none of the branches, so
     * the result stays null.
     */
    private static CXSlotLong create(final Object aValue) {

        CXSlotLong	result = null;

        if (aValue == null) {
            result = new CXSlotLong();
        }
        else if ((aValue instanceof Long)) {
            result = new CXSlotLong((Long) aValue);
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
    private static CXSlotLong createFromList(final List<?> aValue) {

        CXSlotLong	result = null;

        // Takes just the first element, so ["12", "x"] parses only "12". An empty or null list
        // gives the default slot holding 0L.
        if (aValue != null && !aValue.isEmpty()) {
            Object object = aValue.get(0);
            result = create(object);
        }
        else {
            result = new CXSlotLong();
        }

        return result;
    }

    private static CXSlotLong createFromStream(final DataInputStream aStream) throws IOException {

        // Consumes exactly eight bytes from the stream, matching the single writeLong in toStream.
        long value = aStream.readLong();
        return new CXSlotLong(value);
    }

    // STRING
    private static CXSlotLong createFromString(final String aValue) {

        long 			value;

        value = CUtilLong.fromString(aValue);
        return new CXSlotLong(value);
    }

    // CONSTRUCTOR
    CXSlotLong() {
        mValue = 0L;
    }

    private CXSlotLong(final long aValue) {
        mValue = aValue;
    }

    private CXSlotLong(final Long aValue) {

        if (aValue == null) {
            mValue = 0L;
        }
        else {
            mValue = aValue;
        }
    }

    @Override
    public void toStream(final DataOutputStream aStream) throws IOException {
        aStream.writeLong(mValue);
    }

    @Override
    public String toString() {
        return Long.toString(mValue);
    }

    @Override
    public void valueToList(final List<String> aList) {

        aList.add(valueToString( ));
    }

    @Override
    public String valueToString() {

        return Long.toString(mValue);
    }

    // ISingleSlotTypeFactory
    @Override
    public ISlot createSlot(final CSlotType aType, final Object aValue) {

        // Returns null for any type other than LONG, signalling that this factory does not build
        // it.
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

        CXSlotLong other = (CXSlotLong) aObj;

        // Equality and hashCode both rest on the same boxed Long, so equal slots hash alike.
        if(mValue.equals(other.mValue)) {
            return true;
        }

        return false;
    }

    @Override
    public Class<?> getClassOfProducedObject() {
        return Long.class;
    }

    @Override
    public ISlot getCopy() {
        // Returning the same instance is enough because the final Long field cannot be reassigned.
        return this;
    }

    @Override
    public CSlotType getType() {
        return CCommonSlotType.LONG;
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
        // Long.equals returns false for anything that is not a Long, so an Integer 3 does not
        // match a slot holding 3L.
        return mValue.equals(aValue);
    }

    /**
     * Compares the unboxed field against a primitive, which cannot fail on null because the field
     * never holds null. An int argument widens to long, so a slot holding 3L matches isEqual(3).
     */
    public boolean isEqual(final long aValue) {
        if (mValue == aValue) {
            return true;
        }

        return false;
    }

    // ISingleSlotTypeFactory
    @Override
    public ISlot readSlot(final CSlotType aType, final DataInputStream aStream) throws IOException {

        if (getType( ). equals(aType)) {
            return	createFromStream(aStream);
        }

        return null;
    }
}
