/*
 * Wraps a single INodeID as a slot of type NODEID and serves as the factory for such slots.
 * createSlot takes null, an INodeID, a String or a List, and readSlot takes a stream. Strings and
 * streams are turned into IDs by CNodeIDFactory, and a missing ID is replaced by
 * CNodeIDFactory.getInvalid(). Writing and formatting are left to the wrapped INodeID itself, so
 * readSlot and toStream depend on CNodeIDFactory.fromStream matching the ID's own toStream.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

final class CXSlotNodeID implements ISlot, ISingleSlotTypeFactory {

    /**
     * Holds either the ID it was given or CNodeIDFactory.getInvalid(), never a null passed in by
     * the caller.
     */
    private final INodeID    mValue;

    /**
     * Any other argument type, such as an INodeID[], leaves the result null.
     */
    private static CXSlotNodeID create(final Object aValue) {

        CXSlotNodeID	result = null;

        if (aValue == null) {
            result = new CXSlotNodeID();
        }
        else if ((aValue instanceof INodeID)) {
            result = new CXSlotNodeID((INodeID) aValue);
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
    private static CXSlotNodeID createFromList(final List<?> aValue) {

        CXSlotNodeID	result = null;

        // Uses only the first element, so a list of two ID strings gives a slot for the first one.
        // An empty or null list gives the invalid-ID default.
        if (aValue != null && !aValue.isEmpty()) {
            Object object = aValue.get(0);
            result = create(object);
        }
        else {
            result = new CXSlotNodeID();
        }

        return result;
    }

    private static CXSlotNodeID createFromStream(final DataInputStream aStream) throws IOException {

        INodeID       value;

        // The stream must be positioned at data written by INodeID.toStream, which is what
        // toStream emits.
        value = CNodeIDFactory.fromStream(aStream);
        return new CXSlotNodeID(value);
    }

    // STRING
    private static CXSlotNodeID createFromString(final String aValue) {

        INodeID       value;

        // Parsing of the text is left entirely to CNodeIDFactory.create.
        value = CNodeIDFactory.create(aValue);
        return new CXSlotNodeID(value);
    }

    // CONSTRUCTOR
    CXSlotNodeID() {

        // The default slot carries the factory's invalid ID rather than null.
        mValue = CNodeIDFactory.getInvalid();
    }

    private CXSlotNodeID(final INodeID aValue) {

        if (aValue == null) {
            mValue = CNodeIDFactory.getInvalid();
        }
        else{
            mValue = aValue;
        }
    }

    @Override
    public void toStream(final DataOutputStream aStream) throws IOException {
        // Delegates to the ID's own toStream; readSlot reverses this through
        // CNodeIDFactory.fromStream.
        mValue.toStream(aStream);
    }

    @Override
    public String toString() {
        // toString and valueToString call different methods of INodeID.
        String str = mValue.toString();
        return str;
    }

    @Override
    public void  valueToList(final List<String> aList) {

        aList.add(valueToString( ));
    }

    @Override
    public String valueToString() {

        String str = mValue.valueToString();
        return str;
    }

    // ISingleSlotTypeFactory
    @Override
    public ISlot createSlot(final CSlotType aType, final Object aValue) {

        // Returns null for any type other than NODEID.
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

        CXSlotNodeID other = (CXSlotNodeID) aObj;

        // Equality and hashCode both defer to the wrapped INodeID, so they follow its own equals
        // and hashCode.
        if(!mValue.equals(other.mValue)) {
            return false;
        }

        return true;
    }

    @Override
    public Class<?> getClassOfProducedObject() {
        return INodeID.class;
    }

    @Override
    public ISlot getCopy() {
        // Returns the same instance, since the final field cannot be reassigned.
        return this;
    }

    @Override
    public CSlotType getType() {
        return CCommonSlotType.NODEID;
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

        // A string form of an ID is not parsed first; it is handed to INodeID.equals as it is.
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

}
