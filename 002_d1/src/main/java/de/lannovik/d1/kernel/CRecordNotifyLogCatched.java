/*
 * Defines one record kind, tagged with ID, whose single parameter is an array of other CRecord
 * instances held in a RECORDARRAY slot. create builds the outer record, setParamLogRecords
 * attaches the array, and getParamLogRecords reads it back or returns the caller's default.
 * NAMESPACES is empty, so addObserver receives no namespace entries.
 */
package de.lannovik.d1.kernel;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotFactoryHelper;
import de.lannovik.d1.slot.CSlotKeyFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.target.ITarget;

public final class CRecordNotifyLogCatched {

    public static final IId ID = CIdFactory.create("cb9215ab-f1cb-48c7-bd11-b442fb9a5aae");

    /**
     * The only key in this record kind, shared by the getter and the setter.
     */
    public static final ISlotKey SLOT_LOG_RECORDS = CSlotKeyFactory.createByObject("1", "");

    public static final String[] NAMESPACES = {};
    public static final boolean IS_SERVICE = false;

    public static CRecord create() {

        return new CRecord(ID);
    }

    public static boolean addObserver(ITarget aObserver) {

        return CRecordAccessHelper.addObserver(aObserver, NAMESPACES, ID);
    }

    /**
     * Returns the array held by the slot, or aDefault as given when the slot is absent. A value
     * that is not a CRecord[] throws ClassCastException.
     */
    public static CRecord[] getParamLogRecords(CRecord aRecord, CRecord[] aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_LOG_RECORDS);
        if (paramSlot == null) {

            return aDefault;
        }

        return (CRecord[]) paramSlot.getValue();
    }

    /**
     * Stores the whole array as one RECORDARRAY slot under SLOT_LOG_RECORDS. A CException from the
     * factory or from addSlot reaches the caller.
     */
    public static void setParamLogRecords(CRecord aRecord, CRecord[] aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(
                CCommonSlotType.RECORDARRAY, aParam);
        aRecord.addSlot(SLOT_LOG_RECORDS, paramSlot);
    }

    private CRecordNotifyLogCatched() {
        // EMPTY
    }
}
