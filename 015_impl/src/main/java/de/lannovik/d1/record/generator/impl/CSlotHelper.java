/*
 * Maps each common slot type to a name fragment. The static block fills the map once when the
 * class loads, and after that the map is only read through getGetter. Any type that was never put
 * has no entry.
 */
package de.lannovik.d1.record.generator.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;

import java.util.HashMap;
import java.util.Map;

final class CSlotHelper
{
    /**
     * Returns the registered fragment, for example "IntArray" for INTARRAY, or null when the type
     * has no entry, because HashMap.get gives null for absent keys.
     */
    public static String getGetter(CSlotType aType)
    {
        return mGetter.get(aType);
    }

    /**
     * Private, so the class is used only through its static members.
     */
    private CSlotHelper()
    {}

    /**
     * Keyed by the slot type objects themselves, so lookups depend on how CSlotType implements
     * equals and hashCode.
     */
    private static Map<CSlotType, String> mGetter = new HashMap();


    /**
     * Runs once during class initialisation, before any call to getGetter can read the map. Most
     * fragments are the capitalised type name, but ID becomes Id, UUID becomes Uuid, NODEID
     * becomes NodeID and BITFIELD becomes BitField.
     */
    static
    {
        mGetter.put(CCommonSlotType.BOOLEAN, "Boolean");
        mGetter.put(CCommonSlotType.BOOLEANARRAY, "BooleanArray");

        mGetter.put(CCommonSlotType.BYTE, "Byte");
        mGetter.put(CCommonSlotType.BYTEARRAY, "ByteArray");

        mGetter.put(CCommonSlotType.CHAR, "Char");
        mGetter.put(CCommonSlotType.CHARARRAY, "CharArray");

        mGetter.put(CCommonSlotType.COLOR, "Color");

        mGetter.put(CCommonSlotType.DOUBLE, "Double");
        mGetter.put(CCommonSlotType.DOUBLEARRAY, "DoubleArray");

        mGetter.put(CCommonSlotType.EMPTY, "Empty");

        mGetter.put(CCommonSlotType.FLOAT, "Float");
        mGetter.put(CCommonSlotType.FLOATARRAY, "FloatArray");

        mGetter.put(CCommonSlotType.NODEID, "NodeID");
        mGetter.put(CCommonSlotType.NODEIDARRAY, "NodeIDArray");

        mGetter.put(CCommonSlotType.ID, "Id");
        mGetter.put(CCommonSlotType.IDARRAY, "IdArray");

        mGetter.put(CCommonSlotType.INT, "Int");
        mGetter.put(CCommonSlotType.INTARRAY, "IntArray");

        mGetter.put(CCommonSlotType.LONG, "Long");
        mGetter.put(CCommonSlotType.LONGARRAY, "LongArray");

        mGetter.put(CCommonSlotType.MESSAGE, "Message");
        mGetter.put(CCommonSlotType.OBJECT, "Object");
        mGetter.put(CCommonSlotType.RECORD, "Record");
        mGetter.put(CCommonSlotType.RECORDARRAY, "RecordArray");
        mGetter.put(CCommonSlotType.SHORT, "Short");
        mGetter.put(CCommonSlotType.SHORTARRAY, "ShortArray");
        mGetter.put(CCommonSlotType.STRING, "String");
        mGetter.put(CCommonSlotType.STRINGARRAY, "StringArray");

        mGetter.put(CCommonSlotType.TARGETADDRESS, "TargetAddress");

        mGetter.put(CCommonSlotType.TARGETADDRESSARRAY, "TargetAddressArray");

        mGetter.put(CCommonSlotType.UUID, "Uuid");
        mGetter.put(CCommonSlotType.UUIDARRAY, "UuidArray");

        mGetter.put(CCommonSlotType.BITFIELD, "BitField");
    }
}
