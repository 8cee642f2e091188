/*
 * Wraps one short value as a slot of type SHORT and also serves as the factory that builds such
 * slots. Callers hold an instance and call createSlot to turn a Short, String, List or null into a
 * new slot, or readSlot to decode one from a binary stream. Both return null when the requested
 * type is not SHORT. The static create methods funnel every input into a constructor, and the
 * value is fixed once built, so getCopy shares the instance.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilShort;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

final class CXSlotShort implements ISlot, ISingleSlotTypeFactory {

    /**
     * Never null, because each constructor stores either 0 or a non-null boxed value, which lets
     * equals, hashCode and isContentEqualTo call methods on it directly.
     */
    private final Short mValue;

    /**
     * Dispatches on the runtime type. Any other type, such as an Integer, falls through every
     * branch and yields null, so callers must handle a null slot.
     */
    private static CXSlotShort create(Object aValue) {
        CXSlotShort result = null;

        if (aValue == null) {
            result = new CXSlotShort();
        } else if (aValue instanceof Short) {
            result = new CXSlotShort((Short) aValue);
        } else if (aValue instanceof String) {
            result = createFromString((String) aValue);
        } else if (aValue instanceof List<?>) {
            result = createFromList((List<?>) aValue);
        }

        return result;
    }

    /**
     * Uses only the first element and hands it back to create, so [Short 5, Short 9] gives 5, an
     * empty list gives 0, and a nested list is unwrapped one level per call.
     */
    private static CXSlotShort createFromList(List<?> aValue) {
        CXSlotShort result;

        if (aValue == null || aValue.isEmpty()) {
            result = new CXSlotShort();
        } else {
            final Object object = aValue.get(0);
            result = CXSlotShort.create(object);
        }

        return result;
    }

    private static CXSlotShort createFromStream(DataInputStream aStream) throws IOException {
        // Reads exactly two bytes, matching the two that toStream writes with writeShort.
        final short value = aStream.readShort();
        return new CXSlotShort(value);
    }

    private static CXSlotShort createFromString(String aValue) {
        final short value = CUtilShort.fromString(aValue);
        return new CXSlotShort(value);
    }

    CXSlotShort() {
        this.mValue = 0;
    }

    private CXSlotShort(short aValue) {
        this.mValue = aValue;
    }

    /**
     * Maps a null Short to 0, the same value the package-private no-argument constructor stores.
     */
    private CXSlotShort(Short aValue) {
        if (aValue == null) {
            this.mValue = 0;
        } else {
            this.mValue = aValue;
        }
    }

    /**
     * Answers only for CCommonSlotType.SHORT and returns null for any other type.
     */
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
        final CXSlotShort other = (CXSlotShort) aObj;
        if (!mValue.equals(other.mValue)) {
            return false;
        }
        return true;
    }

    @Override
    public Class<?> getClassOfProducedObject() {
        return Short.class;
    }

    @Override
    public ISlot getCopy() {
        return this;
    }

    @Override
    public CSlotType getType() {
        return CCommonSlotType.SHORT;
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
    public boolean isContentEqualTo(Object aValue) {
        // Short.equals matches only another Short, so an Integer holding the same number compares
        // false.
        return mValue.equals(aValue);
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
        aStream.writeShort(mValue);
    }

    @Override
    public String toString() {
        return Short.toString(this.mValue);
    }

    @Override
    public void valueToList(List<String> aList) {
        aList.add(valueToString());
    }

    @Override
    public String valueToString() {
        return Short.toString(this.mValue);
    }

}
