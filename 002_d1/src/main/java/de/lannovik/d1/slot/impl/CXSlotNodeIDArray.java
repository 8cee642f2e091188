/*
 * Holds an array of INodeID as a slot of type NODEIDARRAY and acts as its own factory. Input from
 * null, an INodeID[], a String, a List or a stream is turned into an array by CNodeIDFactory and
 * then stored through createArrayFromValue. A missing array is replaced by the shared
 * CNodeIDFactory.EMPTYARRAY. Output is split: toString uses the generic CUtilObjectArray, while
 * stream, list and value-string forms use CNodeIDFactory helpers. readSlot expects what
 * writeArraytoStream produces.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilObjectArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

final class  CXSlotNodeIDArray implements ISlot, ISingleSlotTypeFactory {

    /**
     * Never null, because both constructors fall back to CNodeIDFactory.EMPTYARRAY.
     */
    private final INodeID[] mValue;

    /**
     * A single INodeID, not wrapped in an array, matches none of the branches and yields null.
     */
    private static CXSlotNodeIDArray create(final Object aValue) {

        CXSlotNodeIDArray	result = null;

        if (aValue == null) {
            result = new CXSlotNodeIDArray();
        }
        else if ((aValue instanceof INodeID[])) {
            result = new CXSlotNodeIDArray((INodeID[]) aValue);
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
    private static CXSlotNodeIDArray createFromList(final List<?> aList) {

        INodeID[] array;

        // The whole list is converted by CNodeIDFactory.createArrayFromList, unlike CXSlotNodeID,
        // which uses only the first element.
        array = CNodeIDFactory.createArrayFromList(aList);
        return new CXSlotNodeIDArray(array);
    }

    private static CXSlotNodeIDArray createFromStream(final DataInputStream aStream) throws IOException {

        INodeID[] array;

        // Reads with createArrayFromStream, which has to match writeArraytoStream in toStream.
        array = CNodeIDFactory.createArrayFromStream(aStream);
        return new CXSlotNodeIDArray(array);
    }

    // STRING
    private static CXSlotNodeIDArray createFromString(final String aString) {

        INodeID[] array;

        // Splitting and parsing of the text are left to CNodeIDFactory.createArrayFromString.
        array = CNodeIDFactory.createArrayFromString(aString);
        return new CXSlotNodeIDArray(array);
    }

    // CONSTRUCTOR
    CXSlotNodeIDArray() {

        // Every default slot refers to the same EMPTYARRAY constant rather than allocating its own
        // array.
        mValue = CNodeIDFactory.EMPTYARRAY;
    }

    private CXSlotNodeIDArray(final INodeID[] aValue) {

        if (aValue == null) {
            mValue = CNodeIDFactory.EMPTYARRAY;
        }
        else {
            // The caller's array is passed through createArrayFromValue instead of being stored as
            // given.
            mValue = CNodeIDFactory.createArrayFromValue(aValue);
        }
    }

    @Override
    public void toStream(final DataOutputStream aStream) throws IOException {

        CNodeIDFactory.writeArraytoStream(mValue, aStream);
    }

    @Override
    public String  toString() {

        // Uses the generic object-array formatter with 1000, while valueToString uses
        // CNodeIDFactory.writeArrayToString.
        String str = CUtilObjectArray.toString(mValue, 1000);
        return str;
    }

    @Override
    public void  valueToList(final List<String> aList) {

        // Each element is formatted and added to aList by CNodeIDFactory.writeArrayToStringList.
        CNodeIDFactory.writeArrayToStringList(mValue, aList);
    }

    @Override
    public String valueToString() {

        String str = CNodeIDFactory.writeArrayToString(mValue);
        return str;
    }

    // ISingleSlotTypeFactory
    @Override
    public ISlot createSlot(final CSlotType aType, final Object aValue) {

        // Returns null for any type other than NODEIDARRAY.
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

        CXSlotNodeIDArray other = (CXSlotNodeIDArray) aObj;
        // Compares by content through isArrayEqual rather than by array identity.
        return CNodeIDFactory.isArrayEqual(mValue, other.mValue);
    }

    @Override
    public Class<?> getClassOfProducedObject() {
        return INodeID[].class;
    }

    @Override
    public ISlot getCopy() {
        return this;
    }

    @Override
    public CSlotType getType() {
        return CCommonSlotType.NODEIDARRAY;
    }

    @Override
    public Object getValue() {
        // Returns the result of createArrayFromValue rather than the field reference itself.
        return CNodeIDFactory.createArrayFromValue(mValue);
    }

    @Override
    public int hashCode() {

        // Combines the hashCode of each INodeID element in order.
        return Arrays.hashCode(mValue);
    }

    @Override
    public boolean isContentEqualTo(final Object aValue) {

        // This only succeeds when aValue is the very array object held in the field.
        if (mValue == aValue) {
            return true;
        }

        // mValue is never null here, so only a non-null INodeID[] gets compared; a List of IDs
        // returns false.
        if (
                (mValue != null)
                        &&
                (aValue != null)
                        &&
                        ((aValue instanceof INodeID[]))
        ) {
           INodeID[]	array;

            array = (INodeID[])aValue;
            return CNodeIDFactory.isArrayEqual(mValue, array);
        }

        return false;
    }

    // ISingleSlotTypeFactory
    @Override
    public ISlot readSlot(final CSlotType aType, final DataInputStream aStream) throws IOException {

        // Returns null for any other type, without reading from the stream.
        if (getType( ). equals(aType)) {
            return	createFromStream(aStream);
        }

        return null;
    }
}
