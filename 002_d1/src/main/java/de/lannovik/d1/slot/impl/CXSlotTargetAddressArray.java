/*
 * Holds an ordered array of target addresses as a TARGETADDRESSARRAY slot and converts it from and
 * to objects, strings, lists and binary streams. An instance serves as both slot and factory:
 * createSlot and readSlot check the requested type, then build a new instance through the private
 * create helpers. The array is copied when a slot is built and again when get or getValue hands it
 * out, and it is never null.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CIntegerInStream;
import de.lannovik.d1.util.CUtilObjectArray;
import de.lannovik.d1.util.CUtilStringArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class CXSlotTargetAddressArray implements ISlot, ISingleSlotTypeFactory {
    /**
     * Picks the conversion by the runtime type of aValue: null gives an empty slot, an array is
     * copied by the constructor, and a String or List is parsed. Any other type yields null, which
     * createSlot passes on to its caller.
     */
    private static CXSlotTargetAddressArray create(Object aValue) {
        CXSlotTargetAddressArray result = null;
        if (aValue == null) {
            result = new CXSlotTargetAddressArray();
        } else if (aValue instanceof ITargetAddress[]) {
            result = new CXSlotTargetAddressArray((ITargetAddress[]) aValue);
        } else if (aValue instanceof String) {
            result = CXSlotTargetAddressArray.createFromString((String) aValue);
        } else if (aValue instanceof List<?>) {
            result = CXSlotTargetAddressArray.createFromList((List<?>) aValue);
        }
        return result;
    }

    private static CXSlotTargetAddressArray createFromList(List<?> aValue) {
        if ((aValue == null) || aValue.isEmpty()) {
            return new CXSlotTargetAddressArray();
        }

        // Collects addresses in order, dropping null elements and strings the factory turns into
        // null. Elements of a nested array are added as they are, and other types are ignored. For
        // example, [a, null, [b, c], "x"] yields [a, b, c] plus x's address if it parses, so 3 or
        // 4 entries.
        List<ITargetAddress> list = new ArrayList<ITargetAddress>();
        for (Object element : aValue) {
            if (element == null) {
                continue;
            }

            if (element instanceof ITargetAddress) {
                ITargetAddress e = (ITargetAddress) element;
                list.add(e);
            } else if (element instanceof ITargetAddress[]) {
                ITargetAddress[] nested = (ITargetAddress[]) element;
                for (ITargetAddress e : nested) {
                    list.add(e);
                }
            } else if (element instanceof String) {
                String s = (String) element;
                ITargetAddress ta = CTargetAddressFactory.createFromString(s);
                if (ta != null) {
                    list.add(ta);
                }
            }
        }

        ITargetAddress[] arr = new ITargetAddress[list.size()];
        int pos = 0;
        for (ITargetAddress element : list) {
            arr[pos] = element;
            pos++;
        }

        return new CXSlotTargetAddressArray(arr);
    }

    private static CXSlotTargetAddressArray createFromStream(DataInputStream aStream) throws IOException {
        // The count comes first, as toStream writes it. A negative count is read as zero, so no
        // further bytes are consumed and the slot is empty.
        int len = CIntegerInStream.fromStream(aStream);
        if (len < 0) {
            len = 0;
        }
        List<ITargetAddress> list = new ArrayList<ITargetAddress>();
        for (int i = 0; i < len; i++) {
            list.add(CTargetAddressFactory.createFromStream(aStream));
        }
        ITargetAddress[] value = list.toArray(new ITargetAddress[list.size()]);

        return new CXSlotTargetAddressArray(value);
    }

    private static CXSlotTargetAddressArray createFromString(String aValue) {
        // A null or empty split result gives an empty slot.
        String[] result = CUtilStringArray.createFromString(aValue);
        if ((result == null) || (result.length == 0)) {
            return new CXSlotTargetAddressArray();
        }

        ITargetAddress[] value = new ITargetAddress[result.length];
        for (int i = 0; i < result.length; i++) {
            // Each string is parsed into the same index, so the length equals the number of split
            // strings. Results are stored without the null filter used in createFromList.
            value[i] = CTargetAddressFactory.createFromString(result[i]);
        }
        return new CXSlotTargetAddressArray(value);
    }

    /**
     * Shallow copy: the array is new, but the address objects are shared. Null becomes an empty
     * array, which keeps mValue non-null for every other method.
     */
    private static ITargetAddress[] makeCopy(ITargetAddress[] aValue) {
        if (aValue == null) {
            return new ITargetAddress[0];
        }
        return Arrays.copyOf(aValue, aValue.length);
    }

    private final ITargetAddress[] mValue;

    CXSlotTargetAddressArray() {
        this.mValue = new ITargetAddress[0];
    }

    private CXSlotTargetAddressArray(ITargetAddress[] aValue) {
        this.mValue = CXSlotTargetAddressArray.makeCopy(aValue);
    }

    @Override
    public ISlot createSlot(CSlotType aType, Object aValue) {
        if (this.getType().equals(aType)) {
            return CXSlotTargetAddressArray.create(aValue);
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
        CXSlotTargetAddressArray other = (CXSlotTargetAddressArray) aObj;
        // Arrays.equals compares length and then each pair of entries with equals, treating two
        // nulls as equal. hashCode uses Arrays.hashCode, so equal slots hash alike.
        if (!Arrays.equals(this.mValue, other.mValue)) {
            return false;
        }
        return true;
    }

    public ITargetAddress[] get() {
        return CXSlotTargetAddressArray.makeCopy(this.mValue);
    }

    @Override
    public Class<?> getClassOfProducedObject() {
        return ITargetAddress[].class;
    }

    @Override
    public ISlot getCopy() {
        // Returning this suffices because mValue is final and only copies of it leave the slot.
        return this;
    }

    @Override
    public CSlotType getType() {
        return CCommonSlotType.TARGETADDRESSARRAY;
    }

    @Override
    public Object getValue() {
        return CXSlotTargetAddressArray.makeCopy(this.mValue);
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
        // Since mValue is never null, a null aValue returns false. Only an ITargetAddress[] with
        // equal entries in the same order matches, so a List of the same addresses does not.
        if ((this.mValue == null) || (aValue == null)) {
            return false;
        }
        if (aValue instanceof ITargetAddress[]) {
            ITargetAddress[] other = (ITargetAddress[]) aValue;
            return Arrays.equals(this.mValue, other);
        }
        return false;
    }

    @Override
    public ISlot readSlot(CSlotType aType, DataInputStream aStream) throws IOException {
        if (this.getType().equals(aType)) {
            return CXSlotTargetAddressArray.createFromStream(aStream);
        }
        return null;
    }

    /**
     * Writes the count first, then each address in order, a null entry as the invalid address,
     * as createFromStream expects.
     */
    @Override
    public void toStream(DataOutputStream aStream) throws IOException {
        CIntegerInStream.toStream(aStream, this.mValue.length);
        for (ITargetAddress element : this.mValue) {
            (element == null ? CTargetAddressFactory.getInvalidAddress() : element).toStream(aStream);
        }
    }

    @Override
    public String toString() {
        return CUtilObjectArray.toString(this.mValue, 1000);
    }

    @Override
    public void valueToList(List<String> aList) {
        // An empty array adds nothing. A null entry adds an empty string, so each entry yields
        // exactly one item and positions line up with the array.
        if (this.mValue.length == 0) {
            return;
        }
        for (ITargetAddress element : this.mValue) {
            if (element == null) {
                aList.add("");
            } else {
                String text = element.valueToString();
                aList.add(text);
            }
        }
    }

    @Override
    public String valueToString() {
        if (this.mValue.length == 0) {
            return "";
        }

        // Null entries become empty strings before CUtilStringArray joins the texts.
        String[] arr = new String[this.mValue.length];
        for (int i = 0; i < this.mValue.length; i++) {
            if (this.mValue[i] == null) {
                arr[i] = "";
            } else {
                arr[i] = this.mValue[i].valueToString();
            }
        }

        return CUtilStringArray.valueToString(arr);
    }
}
