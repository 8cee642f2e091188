/*
 * Defines one namespaced record kind, tagged with ID, that holds a single boolean parameter.
 * create makes the record, setParamAvailable stores the flag, and getParamAvailable reads it back
 * with a default when it is absent. The namespace and its NID are looked up from the class's first
 * NAMESPACES entry.
 */
package de.lannovik.d1.kernel;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotFactoryHelper;
import de.lannovik.d1.slot.CSlotKeyFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.target.ITarget;

public final class CRecordLogCatcherAvailable {

    public static final IId ID = CIdFactory.create("64974d0c-7dc8-4216-9d9a-c8a1428616ff");

    /**
     * The only slot key in this record kind, shared by the getter and the setter.
     */
    public static final ISlotKey SLOT_AVAILABLE = CSlotKeyFactory.createByObject("AVAILABLE", "");

    public static final String[] NAMESPACES = {"MONITOR"};
    public static final boolean IS_SERVICE = true;

    public static CRecord create() {

        return new CRecord(ID);
    }

    public static boolean addObserver(ITarget aObserver) {

        return CRecordAccessHelper.addObserver(aObserver, NAMESPACES, ID);
    }

    /**
     * Reads NAMESPACES[0], so the array must keep at least one entry or this throws
     * ArrayIndexOutOfBoundsException.
     */
    public static INamespace getNamespace() {

        return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
    }

    public static IId getNID() {

        return CRecordAccessHelper.getNID(NAMESPACES[0]);
    }

    /**
     * Returns aDefault only if the slot is missing. A present slot must hold a non-null Boolean,
     * or the cast or unboxing throws.
     */
    public static boolean getParamAvailable(CRecord aRecord, boolean aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_AVAILABLE);
        if (paramSlot == null) {

            return aDefault;
        }

        return ((Boolean) paramSlot.getValue()).booleanValue();
    }

    /**
     * Wraps the flag in a BOOLEAN slot and adds it under SLOT_AVAILABLE. If the factory throws
     * CException, the record is left unchanged.
     */
    public static void setParamAvailable(CRecord aRecord, boolean aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN,
                aParam);
        aRecord.addSlot(SLOT_AVAILABLE, paramSlot);
    }

    private CRecordLogCatcherAvailable() {
        // EMPTY
    }
}
