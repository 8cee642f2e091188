/*
 * Defines one record kind, tagged with ID, that carries six parameters as typed slots on a
 * CRecord: five strings and one long. Writers fill a record from create through the setParam
 * methods. Readers call the getParam methods, which return the caller's default when a slot is
 * absent. Because NAMESPACES is empty, addObserver receives no namespace entries, and unlike the
 * namespaced record classes there are no getNamespace or getNID methods. All storage and lookup
 * goes through CSlotFactoryHelper, CRecord and CRecordAccessHelper.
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

public final class CRecordLog {

    /**
     * Shared by create and addObserver so records and observer registration use the same
     * identifier.
     */
    public static final IId ID = CIdFactory.create("7b139e71-a955-4e2a-b3d1-db4ab806479f");

    /**
     * Each key is used by exactly one getter and its setter. Five of the six keys hold strings, so
     * mixing up two of them compiles and runs but returns the wrong text.
     */
    public static final ISlotKey SLOT_FORMATTED_MESSAGE = CSlotKeyFactory.createByObject("1", "");
    public static final ISlotKey SLOT_LEVEL = CSlotKeyFactory.createByObject("2", "");
    public static final ISlotKey SLOT_LOGGER_NAME = CSlotKeyFactory.createByObject("3", "");
    public static final ISlotKey SLOT_MESSAGE = CSlotKeyFactory.createByObject("4", "");
    public static final ISlotKey SLOT_THREAD_NAME = CSlotKeyFactory.createByObject("5", "");
    public static final ISlotKey SLOT_TIME_STAMP = CSlotKeyFactory.createByObject("6", "");

    /**
     * Empty, so this class has no method that reads NAMESPACES[0], and addObserver is given an
     * empty array.
     */
    public static final String[] NAMESPACES = {};
    public static final boolean IS_SERVICE = false;

    public static CRecord create() {

        return new CRecord(ID);
    }

    /**
     * Passes the empty NAMESPACES and ID on and returns CRecordAccessHelper's result unchanged.
     */
    public static boolean addObserver(ITarget aObserver) {

        return CRecordAccessHelper.addObserver(aObserver, NAMESPACES, ID);
    }

    /**
     * Returns aDefault when SLOT_FORMATTED_MESSAGE is absent; otherwise it casts the stored value
     * to String.
     */
    public static String getParamFormattedMessage(CRecord aRecord,
            String aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_FORMATTED_MESSAGE);
        if (paramSlot == null) {

            return aDefault;
        }

        return (String) paramSlot.getValue();
    }

    /**
     * The level is kept as a plain string, so no set of allowed values is checked here.
     */
    public static String getParamLevel(CRecord aRecord, String aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_LEVEL);
        if (paramSlot == null) {

            return aDefault;
        }

        return (String) paramSlot.getValue();
    }

    public static String getParamLoggerName(CRecord aRecord, String aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_LOGGER_NAME);
        if (paramSlot == null) {

            return aDefault;
        }

        return (String) paramSlot.getValue();
    }

    public static String getParamMessage(CRecord aRecord, String aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_MESSAGE);
        if (paramSlot == null) {

            return aDefault;
        }

        return (String) paramSlot.getValue();
    }

    public static String getParamThreadName(CRecord aRecord, String aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_THREAD_NAME);
        if (paramSlot == null) {

            return aDefault;
        }

        return (String) paramSlot.getValue();
    }

    /**
     * Example: getParamTimeStamp(r, -1L) returns -1 when SLOT_TIME_STAMP is missing, and 1500
     * after setParamTimeStamp(r, 1500).
     */
    public static long getParamTimeStamp(CRecord aRecord, long aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_TIME_STAMP);
        if (paramSlot == null) {

            return aDefault;
        }

        // The cast and unboxing expect a non-null Long, matching the LONG slot setParamTimeStamp
        // creates. Another type throws ClassCastException, and null throws NullPointerException.
        return ((Long) paramSlot.getValue()).longValue();
    }

    public static void setParamFormattedMessage(CRecord aRecord,
            String aParam) throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(
                CCommonSlotType.STRING, aParam);
        aRecord.addSlot(SLOT_FORMATTED_MESSAGE, paramSlot);
    }

    public static void setParamLevel(CRecord aRecord, String aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(
                CCommonSlotType.STRING, aParam);
        aRecord.addSlot(SLOT_LEVEL, paramSlot);
    }

    public static void setParamLoggerName(CRecord aRecord, String aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(
                CCommonSlotType.STRING, aParam);
        aRecord.addSlot(SLOT_LOGGER_NAME, paramSlot);
    }

    public static void setParamMessage(CRecord aRecord, String aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(
                CCommonSlotType.STRING, aParam);
        aRecord.addSlot(SLOT_MESSAGE, paramSlot);
    }

    public static void setParamThreadName(CRecord aRecord, String aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(
                CCommonSlotType.STRING, aParam);
        aRecord.addSlot(SLOT_THREAD_NAME, paramSlot);
    }

    /**
     * The primitive long is passed to the factory with the LONG slot type and added under
     * SLOT_TIME_STAMP. A CException from either step propagates.
     */
    public static void setParamTimeStamp(CRecord aRecord, long aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(CCommonSlotType.LONG,
                aParam);
        aRecord.addSlot(SLOT_TIME_STAMP, paramSlot);
    }

    /**
     * A private constructor prevents instances of this static-only class.
     */
    private CRecordLog() {

        // EMPTY
    }
}
