/*
 * Wraps an ITargetAddress as a slot of type TARGETADDRESS and is also the factory for such slots.
 * createSlot accepts null, an ITargetAddress, a String parsed by CTargetAddressFactory, or a List.
 * readSlot decodes from a stream through the same factory, and both return null for any other slot
 * type. A missing address is stored as the factory's invalid address rather than null. Comparison,
 * hashing, streaming and text output are delegated to the held address.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

final class CXSlotTargetAddress implements ISlot, ISingleSlotTypeFactory {

    /**
     * Set once. Where no address is given, the constructors use
     * CTargetAddressFactory.getInvalidAddress() in its place.
     */
    private final ITargetAddress mValue;

    /**
     * An ITargetAddress is stored as given. Other input types, such as a URI, fall through and
     * return null.
     */
    private static CXSlotTargetAddress create(Object aValue) {
        CXSlotTargetAddress result = null;

        if (aValue == null) {
            result = new CXSlotTargetAddress();
        }

        else if (aValue instanceof ITargetAddress) {
            result = new CXSlotTargetAddress((ITargetAddress) aValue);
        }

        else if (aValue instanceof String) {
            result = createFromString((String) aValue);
        }

        else if (aValue instanceof List<?>) {
            result = createFromList((List<?>) aValue);
        }

        return result;
    }

    /**
     * Only the first element is used and sent back through create, so a list holding an address
     * and then a string yields a slot for the address, and an empty list yields the invalid
     * address.
     */
    private static CXSlotTargetAddress createFromList(List<?> aValue) {
        CXSlotTargetAddress result = null;

        if (aValue == null || aValue.isEmpty()) {
            result = new CXSlotTargetAddress();
        }

        else {
            final Object object = aValue.get(0);
            result = create(object);
        }

        return result;
    }

    private static CXSlotTargetAddress createFromStream(DataInputStream aStream)
            throws IOException {
        final ITargetAddress value = CTargetAddressFactory.createFromStream(aStream);
        return new CXSlotTargetAddress(value);
    }

    private static CXSlotTargetAddress createFromString(String aValue) {
        final ITargetAddress value = CTargetAddressFactory.createFromString(aValue);
        return new CXSlotTargetAddress(value);
    }

    CXSlotTargetAddress() {
        this.mValue = CTargetAddressFactory.getInvalidAddress();
    }

    /**
     * Any null argument, including one returned by createFromString or createFromStream, is
     * replaced by the invalid address.
     */
    private CXSlotTargetAddress(ITargetAddress aValue) {
        if (aValue == null) {
            this.mValue = CTargetAddressFactory.getInvalidAddress();
        } else {
            this.mValue = aValue;
        }
    }

    @Override
    public ISlot createSlot(CSlotType aType, Object aValue) {
        if (this.getType().equals(aType)) {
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
        if (this.getClass() != aObj.getClass()) {
            return false;
        }
        final CXSlotTargetAddress other = (CXSlotTargetAddress) aObj;
        // Equality, like hashCode and isContentEqualTo, rests entirely on the address's own equals
        // and hashCode, so two slots match when their addresses do.
        if (!this.mValue.equals(other.mValue)) {
            return false;
        }
        return true;
    }

    @Override
    public Class<?> getClassOfProducedObject() {
        return ITargetAddress.class;
    }

    @Override
    public ISlot getCopy() {
        // Returns the same instance, and getValue likewise hands out the held address itself.
        return this;
    }

    @Override
    public CSlotType getType() {
        return CCommonSlotType.TARGETADDRESS;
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
        return this.mValue.equals(aValue);
    }

    @Override
    public ISlot readSlot(CSlotType aType, DataInputStream aStream)
            throws IOException {
        if (this.getType().equals(aType)) {
            return createFromStream(aStream);
        }

        return null;
    }

    @Override
    public void toStream(DataOutputStream aStream) throws IOException {
        // The address writes itself, while readSlot reads with
        // CTargetAddressFactory.createFromStream, so the two formats must agree for a written slot
        // to be read back.
        this.mValue.toStream(aStream);
    }

    @Override
    public String toString() {
        return this.mValue.toString();
    }

    @Override
    public void valueToList(List<String> aList) {
        // Adds exactly one entry, taken from valueToString rather than toString.
        aList.add(valueToString());
    }

    @Override
    public String valueToString() {
        return this.mValue.valueToString();
    }

}
