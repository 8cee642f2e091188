/*
 * Stores and reads the five typed parameters of one record kind, all held as slots on a CRecord
 * built with ID. A caller creates the record, fills it with the setParam methods, and a reader
 * gets each value back with the matching getParam method. Each getter returns the caller's default
 * when its slot is absent. Each getter and setter pair shares one slot key and expects the Java
 * type the setter stored. Observer registration and namespace lookups go to CRecordAccessHelper,
 * which receives this class's ID and NAMESPACES.
 */
package de.lannovik.d1.kernel;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotFactoryHelper;
import de.lannovik.d1.slot.CSlotKeyFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.target.ITarget;

public final class CRecordGetServiceInfo {

    /**
     * Identifier given to each record made by create and passed to addObserver, so the writer and
     * the observer registration refer to the same constant.
     */
    public static final IId ID = CIdFactory.create("850a6167-794b-414c-a566-dff1db2073db");

    /**
     * Keys are built once here and shared by each getter and its setter, so a parameter is always
     * read from the slot it was written to.
     */
    public static final ISlotKey SLOT_EXIST = CSlotKeyFactory.createByObject("2", "");
    public static final ISlotKey SLOT_LAST_TRIGGER = CSlotKeyFactory.createByObject("5", "");
    public static final ISlotKey SLOT_NAME = CSlotKeyFactory.createByObject("3", "");
    public static final ISlotKey SLOT_OBSERVERS = CSlotKeyFactory.createByObject("4", "");
    public static final ISlotKey SLOT_SID = CSlotKeyFactory.createByObject("1", "");

    /**
     * Handed only to addObserver here. getNamespace and getNID take the namespace from the given
     * target rather than from this array.
     */
    public static final String[] NAMESPACES = {"*"};
    public static final boolean IS_SERVICE = true;

    /**
     * Returns a new record built with ID, to be filled through the setParam methods.
     */
    public static CRecord create() {

        return new CRecord(ID);
    }

    /**
     * Registers the observer for this record kind by passing NAMESPACES and ID on, and returns
     * CRecordAccessHelper's result unchanged.
     */
    public static boolean addObserver(ITarget aObserver) {

        return CRecordAccessHelper.addObserver(aObserver, NAMESPACES, ID);
    }

    /**
     * Resolves the namespace from the target itself, not from NAMESPACES.
     */
    public static INamespace getNamespace(ITarget aTarget) {

        return CRecordAccessHelper.getNamespaceOfTarget(aTarget);
    }

    public static IId getNID(ITarget aTarget) {

        return CRecordAccessHelper.getNIDOfTarget(aTarget);
    }

    /**
     * Returns aDefault only when the record has no slot under SLOT_EXIST; a slot that is present
     * is always read. Example: on a record without that slot, getParamExist(r, false) gives false,
     * and after setParamExist(r, true) it gives true.
     */
    public static boolean getParamExist(CRecord aRecord, boolean aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_EXIST);
        if (paramSlot == null) {

            return aDefault;
        }

        // The cast and unboxing assume the slot holds a Boolean, as setParamExist stores it.
        // Another type throws ClassCastException, and a null value throws NullPointerException.
        return ((Boolean) paramSlot.getValue()).booleanValue();
    }

    public static CMessage getParamLastTrigger(CRecord aRecord, CMessage aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_LAST_TRIGGER);
        if (paramSlot == null) {

            return aDefault;
        }

        return (CMessage) paramSlot.getValue();
    }

    public static String getParamName(CRecord aRecord, String aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_NAME);
        if (paramSlot == null) {

            return aDefault;
        }

        return (String) paramSlot.getValue();
    }

    /**
     * aDefault is returned as given, so if a caller passes null it must check the result for null.
     */
    public static ITargetAddress[] getParamObservers(CRecord aRecord, ITargetAddress[] aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_OBSERVERS);
        if (paramSlot == null) {

            return aDefault;
        }

        return (ITargetAddress[]) paramSlot.getValue();
    }

    public static IId getParamSid(CRecord aRecord, IId aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_SID);
        if (paramSlot == null) {

            return aDefault;
        }

        return (IId) paramSlot.getValue();
    }

    /**
     * Wraps the value in a BOOLEAN slot and adds it under SLOT_EXIST. A CException from either
     * step reaches the caller, and if the factory throws, addSlot is never reached and the record
     * is unchanged.
     */
    public static void setParamExist(CRecord aRecord, boolean aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN,
                aParam);
        aRecord.addSlot(SLOT_EXIST, paramSlot);
    }

    public static void setParamLastTrigger(CRecord aRecord,
            CMessage aParam) throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(
                CCommonSlotType.MESSAGE, aParam);
        aRecord.addSlot(SLOT_LAST_TRIGGER, paramSlot);
    }

    public static void setParamName(CRecord aRecord, String aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(
                CCommonSlotType.STRING, aParam);
        aRecord.addSlot(SLOT_NAME, paramSlot);
    }

    public static void setParamObservers(CRecord aRecord,
            ITargetAddress[] aParam) throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(
                CCommonSlotType.TARGETADDRESSARRAY, aParam);
        aRecord.addSlot(SLOT_OBSERVERS, paramSlot);
    }

    public static void setParamSid(CRecord aRecord, IId aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(CCommonSlotType.ID,
                aParam);
        aRecord.addSlot(SLOT_SID, paramSlot);
    }

    /**
     * A private constructor keeps the class static-only, so it cannot be instantiated from
     * outside.
     */
    private CRecordGetServiceInfo() {

        // EMPTY
    }
}
