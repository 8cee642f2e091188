/*
 * Wraps one String as a slot of type STRING and serves as the factory that builds such slots.
 * createSlot turns null, a String or a List into a new slot, and readSlot decodes one via
 * CUtilString. Both return null for any other slot type. A null input ends up as the empty string,
 * and the value cannot change after construction, so getCopy shares the instance.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilObject;
import de.lannovik.d1.util.CUtilString;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

final class CXSlotString implements ISlot, ISingleSlotTypeFactory {

    /**
     * Never null, because both constructors store "" in place of null, so equals, hashCode and
     * isContentEqualTo call methods on it without checks.
     */
    private final String mValue;

    /**
     * Only null, String and List are accepted. Anything else, such as a Character or an Integer,
     * yields null.
     */
    private static CXSlotString create(Object aValue) {
        CXSlotString result = null;

        if (aValue == null) {
            result = new CXSlotString();
        } else if (aValue instanceof String) {
            result = createFromString((String) aValue);
        } else if (aValue instanceof List<?>) {
            result = createFromList((List<?>) aValue);
        }

        return result;
    }

    /**
     * Takes just the first element and runs it back through create. ["abc", "def"] gives "abc",
     * [null] and an empty list give "", and [42] gives null because an Integer is not accepted.
     */
    private static CXSlotString createFromList(List<?> aValue) {
        CXSlotString result;

        if (aValue == null || aValue.isEmpty()) {
            result = new CXSlotString();
        } else {
            final Object value = aValue.get(0);
            result = CXSlotString.create(value);
        }

        return result;
    }

    private static CXSlotString createFromStream(DataInputStream aStream) throws IOException {
        final String value = CUtilString.createFromStream(aStream);
        return new CXSlotString(value);
    }

    private static CXSlotString createFromString(String aValue) {
        return createFromValue(aValue);
    }

    private static CXSlotString createFromValue(String aValue) {
        if (aValue == null) {
            return new CXSlotString();
        }
        return new CXSlotString(aValue);
    }

    CXSlotString() {
        this.mValue = "";
    }

    /**
     * A null here, from whichever factory method passes it, is stored as "".
     */
    private CXSlotString(String aValue) {
        if (aValue == null) {
            this.mValue = "";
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
        if (getClass() != aObj.getClass()) {
            return false;
        }
        final CXSlotString other = (CXSlotString) aObj;
        if (!mValue.equals(other.mValue)) {
            return false;
        }
        return true;
    }

    @Override
    public Class<?> getClassOfProducedObject() {
        return String.class;
    }

    @Override
    public ISlot getCopy() {
        return this;
    }

    @Override
    public CSlotType getType() {
        return CCommonSlotType.STRING;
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
        // String.equals matches only a String with the same characters, so a StringBuilder with
        // equal content compares false.
        return this.mValue.equals(aValue);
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
        CUtilString.valueToStream(mValue, aStream);
    }

    @Override
    public String toString() {
        // Goes through CUtilObject.toString with 1000, while valueToString returns the stored text
        // unchanged, and that text is also the single entry valueToList adds.
        return CUtilObject.toString(this.mValue, 1000);
    }

    @Override
    public void valueToList(List<String> aList) {
        aList.add(valueToString());
    }

    @Override
    public String valueToString() {
        return this.mValue;
    }

}
