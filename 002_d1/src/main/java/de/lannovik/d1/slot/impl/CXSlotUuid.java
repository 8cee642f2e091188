/*
 * Holds a single UUID as a UUID slot and builds it from a UUID, a string, a list or a binary
 * stream. The same instance also acts as factory through createSlot and readSlot. Both
 * constructors store CUtilUuid.UUID_INVALID in place of null, so equals, hashCode and
 * isContentEqualTo call mValue without a null check.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilUuid;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

final class CXSlotUuid implements ISlot, ISingleSlotTypeFactory {
    /**
     * Dispatches on the runtime type of aValue. Any other type returns null, which createSlot
     * passes on.
     */
    private static CXSlotUuid create(Object aValue) {
        CXSlotUuid result = null;
        if (aValue == null) {
            result = new CXSlotUuid();
        } else if (aValue instanceof UUID) {
            result = new CXSlotUuid((UUID) aValue);
        } else if (aValue instanceof String) {
            result = CXSlotUuid.createFromString((String) aValue);
        } else if (aValue instanceof List<?>) {
            result = CXSlotUuid.createFromList((List<?>) aValue);
        }
        return result;
    }

    private static CXSlotUuid createFromList(List<?> aValue) {
        CXSlotUuid result = null;
        if ((aValue == null) || aValue.isEmpty()) {
            result = new CXSlotUuid();
        } else {
            // Only the first element counts, and it goes back through create. A string is parsed,
            // a nested list recurses, and an element of any other type makes the result null. For
            // example, ["x", "y"] parses only "x".
            Object object = aValue.get(0);
            result = CXSlotUuid.create(object);
        }
        return result;
    }

    private static CXSlotUuid createFromStream(DataInputStream aStream) throws IOException {
        UUID value = CUtilUuid.createFromStream(aStream);
        return new CXSlotUuid(value);
    }

    private static CXSlotUuid createFromString(String aValue) {
        // If the parser returns null, the constructor stores UUID_INVALID instead.
        UUID value = CUtilUuid.createFromString(aValue);
        return new CXSlotUuid(value);
    }

    private final UUID mValue;

    CXSlotUuid() {
        this.mValue = CUtilUuid.UUID_INVALID;
    }

    private CXSlotUuid(UUID aValue) {
        if (aValue == null) {
            this.mValue = CUtilUuid.UUID_INVALID;
        } else {
            this.mValue = aValue;
        }
    }

    @Override
    public ISlot createSlot(CSlotType aType, Object aValue) {
        if (this.getType().equals(aType)) {
            return CXSlotUuid.create(aValue);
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
        if (this.getClass() != aObj.getClass()) {
            return false;
        }
        CXSlotUuid other = (CXSlotUuid) aObj;
        if (!this.mValue.equals(other.mValue)) {
            return false;
        }
        return true;
    }

    @Override
    public Class<?> getClassOfProducedObject() {
        return UUID.class;
    }

    @Override
    public ISlot getCopy() {
        // UUID is immutable and mValue is final, so the slot can be shared instead of copied, and
        // getValue can return the field itself.
        return this;
    }

    @Override
    public CSlotType getType() {
        return CCommonSlotType.UUID;
    }

    @Override
    public Object getValue() {
        return this.mValue;
    }

    @Override
    public int hashCode() {
        return this.mValue.hashCode();
    }

    @Override
    public boolean isContentEqualTo(Object aValue) {
        // Matches only a UUID equal to the stored one. A string with the same text compares
        // unequal, because UUID.equals requires a UUID.
        return this.mValue.equals(aValue);
    }

    @Override
    public ISlot readSlot(CSlotType aType, DataInputStream aStream) throws IOException {
        if (this.getType().equals(aType)) {
            return CXSlotUuid.createFromStream(aStream);
        }
        return null;
    }

    @Override
    public void toStream(DataOutputStream aStream) throws IOException {
        CUtilUuid.valueToStream(this.mValue, aStream);
    }

    @Override
    public String toString() {
        return CUtilUuid.toString(this.mValue);
    }

    @Override
    public void valueToList(List<String> aList) {
        // Adds exactly one item, the same text that valueToString returns.
        aList.add(this.valueToString());
    }

    @Override
    public String valueToString() {
        return CUtilUuid.valueToString(this.mValue);
    }
}
