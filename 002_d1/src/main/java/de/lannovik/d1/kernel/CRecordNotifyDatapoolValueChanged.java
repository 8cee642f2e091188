/*
 * Defines one record kind, tagged with ID, with four string parameters stored as STRING slots on a
 * CRecord. A writer starts from create and calls the setters, each of which adds one slot under
 * its own key. A reader uses the getters, which fall back to the given default when a key is
 * absent. NAMESPACES is empty, so addObserver gets no namespace entries and the class offers no
 * namespace lookup.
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

public final class CRecordNotifyDatapoolValueChanged {

    public static final IId ID = CIdFactory.create("dacfc01d-fb50-4862-a05b-2cf8a058e629");

    /**
     * Every parameter is a String, so only these key constants keep the four values apart. Using
     * the wrong key compiles and runs but returns another field's text.
     */
    public static final ISlotKey SLOT_DESCRIPTION = CSlotKeyFactory.createByObject("DESC", "");
    public static final ISlotKey SLOT_KEY = CSlotKeyFactory.createByObject("KEY", "");
    public static final ISlotKey SLOT_PATH = CSlotKeyFactory.createByObject("PATH", "");
    public static final ISlotKey SLOT_VALUE = CSlotKeyFactory.createByObject("VALUE", "");

    /**
     * Empty, so nothing here indexes into it; only addObserver receives it.
     */
    public static final String[] NAMESPACES = {};
    public static final boolean IS_SERVICE = false;

    public static CRecord create() {

        return new CRecord(ID);
    }

    public static boolean addObserver(ITarget aObserver) {

        return CRecordAccessHelper.addObserver(aObserver, NAMESPACES, ID);
    }

    /**
     * Returns aDefault when SLOT_DESCRIPTION is missing. A present slot must hold a String or the
     * cast throws ClassCastException.
     */
    public static String getParamDescription(CRecord aRecord, String aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_DESCRIPTION);
        if (paramSlot == null) {

            return aDefault;
        }

        return (String) paramSlot.getValue();
    }

    public static String getParamKey(CRecord aRecord, String aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_KEY);
        if (paramSlot == null) {

            return aDefault;
        }

        return (String) paramSlot.getValue();
    }

    public static String getParamPath(CRecord aRecord, String aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_PATH);
        if (paramSlot == null) {

            return aDefault;
        }

        return (String) paramSlot.getValue();
    }

    /**
     * The value travels as a String, not in its original type. Example: a stored "42" comes back
     * as the text "42", and aDefault is returned only if SLOT_VALUE was never set.
     */
    public static String getParamValue(CRecord aRecord, String aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_VALUE);
        if (paramSlot == null) {

            return aDefault;
        }

        return (String) paramSlot.getValue();
    }

    public static void setParamDescription(CRecord aRecord, String aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(
                CCommonSlotType.STRING, aParam);
        aRecord.addSlot(SLOT_DESCRIPTION, paramSlot);
    }

    public static void setParamKey(CRecord aRecord, String aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(
                CCommonSlotType.STRING, aParam);
        aRecord.addSlot(SLOT_KEY, paramSlot);
    }

    public static void setParamPath(CRecord aRecord, String aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(
                CCommonSlotType.STRING, aParam);
        aRecord.addSlot(SLOT_PATH, paramSlot);
    }

    /**
     * Wraps the text in a STRING slot and adds it under SLOT_VALUE. If either step throws
     * CException, the exception propagates.
     */
    public static void setParamValue(CRecord aRecord, String aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(
                CCommonSlotType.STRING, aParam);
        aRecord.addSlot(SLOT_VALUE, paramSlot);
    }

    /**
     * A private constructor keeps this a static-only holder.
     */
    private CRecordNotifyDatapoolValueChanged() {
        // EMPTY
    }
}
