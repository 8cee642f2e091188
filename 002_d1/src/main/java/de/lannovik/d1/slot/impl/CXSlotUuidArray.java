/*
 * Holds an array of UUIDs as a UUIDARRAY slot, acting as both slot and factory through createSlot
 * and readSlot. Parsing, copying, comparing, stream I/O and text output are all delegated to
 * CUtilUuidArray. This class mainly routes input by its runtime type and decides where the array
 * must be copied.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilObjectArray;
import de.lannovik.d1.util.CUtilUuidArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

final class CXSlotUuidArray implements ISlot, ISingleSlotTypeFactory {
    private static CXSlotUuidArray create(Object aValue) {
        CXSlotUuidArray result = null;
        if (aValue == null) {
            result = new CXSlotUuidArray();
        } else if (aValue instanceof UUID[]) {
            // A caller's array is copied here because the private constructor keeps whatever array
            // it receives.
            result = new CXSlotUuidArray(CUtilUuidArray.createCopy((UUID[]) aValue));
        } else if (aValue instanceof String) {
            result = CXSlotUuidArray.createFromString((String) aValue);
        } else if (aValue instanceof List<?>) {
            result = CXSlotUuidArray.createFromList((List<?>) aValue);
        }
        return result;
    }

    private static CXSlotUuidArray createFromList(List<?> aList) {
        // Arrays built from a list, stream or string are stored as CUtilUuidArray returns them,
        // without another copy.
        UUID[] array = CUtilUuidArray.createFromList(aList);
        return new CXSlotUuidArray(array);
    }

    private static CXSlotUuidArray createFromStream(DataInputStream aStream) throws IOException {
        UUID[] array = CUtilUuidArray.createFromStream(aStream);
        return new CXSlotUuidArray(array);
    }

    private static CXSlotUuidArray createFromString(String aValue) {
        UUID[] array = CUtilUuidArray.createFromString(aValue);
        return new CXSlotUuidArray(array);
    }

    private final UUID[] mValue;

    CXSlotUuidArray() {
        this.mValue = new UUID[0];
    }

    /**
     * Stores the reference without copying, so every caller must pass an array that no other code
     * keeps.
     */
    private CXSlotUuidArray(UUID[] aValue) {
        this.mValue = aValue;
    }

    @Override
    public ISlot createSlot(CSlotType aType, Object aValue) {
        if (this.getType().equals(aType)) {
            return CXSlotUuidArray.create(aValue);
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
        CXSlotUuidArray other = (CXSlotUuidArray) aObj;
        // Equality is decided by CUtilUuidArray.isEqual, while hashCode uses Arrays.hashCode. A
        // change to either must keep equal slots hashing alike.
        return CUtilUuidArray.isEqual(this.mValue, other.mValue);
    }

    @Override
    public Class<?> getClassOfProducedObject() {
        return UUID[].class;
    }

    @Override
    public ISlot getCopy() {
        // Returned as is, since mValue is final and getValue gives callers a copy rather than the
        // stored array.
        return this;
    }

    @Override
    public CSlotType getType() {
        return CCommonSlotType.UUIDARRAY;
    }

    @Override
    public Object getValue() {
        return CUtilUuidArray.createCopy(this.mValue);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this.mValue);
    }

    @Override
    public boolean isContentEqualTo(Object aValue) {
        if (this.mValue == aValue) {
            return true;
        }
        if ((this.mValue == null) || (aValue == null)) {
            return false;
        }
        // Accepts only a UUID[], tested with the same isEqual as equals. A List or string naming
        // the same UUIDs returns false.
        if (aValue instanceof UUID[]) {
            UUID[] other = (UUID[]) aValue;
            return CUtilUuidArray.isEqual(this.mValue, other);
        }
        return false;
    }

    @Override
    public ISlot readSlot(CSlotType aType, DataInputStream aStream) throws IOException {
        if (this.getType().equals(aType)) {
            return CXSlotUuidArray.createFromStream(aStream);
        }
        return null;
    }

    @Override
    public void toStream(DataOutputStream aStream) throws IOException {
        // readSlot reads through CUtilUuidArray.createFromStream, so both sides of the binary
        // format are handled in that utility.
        CUtilUuidArray.valueToStream(this.mValue, aStream);
    }

    @Override
    public String toString() {
        return CUtilObjectArray.toString(this.mValue);
    }

    @Override
    public void valueToList(List<String> aList) {
        CUtilUuidArray.valueToList(this.mValue, aList);
    }

    @Override
    public String valueToString() {
        return CUtilUuidArray.valueToString(this.mValue);
    }
}
