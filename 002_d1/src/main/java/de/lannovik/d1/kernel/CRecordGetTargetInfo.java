/*
 * Holds the five parameters of one record kind, tagged with ID, as typed slots on a CRecord.
 * Setters wrap each value in a slot of the matching CCommonSlotType and add it under a fixed key.
 * Getters look the key up, cast the value, and fall back to the caller's default when the slot is
 * missing. Two parameters are strings and two are identifiers, so the STRING and ID slot types
 * each serve two setters and only the key tells them apart. Observer and namespace calls go to
 * CRecordAccessHelper.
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

public final class CRecordGetTargetInfo {

    /**
     * Passed to each new record by create and to addObserver, tying both to this record kind.
     */
    public static final IId ID = CIdFactory.create("51243608-fed1-4111-9b09-32788310b697");

    /**
     * Getters and setters must use the same key constant. SLOT_CLASS_NAME and
     * SLOT_CLASS_SIMPLE_NAME both hold strings, so swapping them would not fail but would give the
     * wrong value.
     */
    public static final ISlotKey SLOT_CLASS_NAME = CSlotKeyFactory.createByObject("3", "");
    public static final ISlotKey SLOT_CLASS_SIMPLE_NAME = CSlotKeyFactory.createByObject("4", "");
    public static final ISlotKey SLOT_EXIST = CSlotKeyFactory.createByObject("2", "");
    public static final ISlotKey SLOT_QID = CSlotKeyFactory.createByObject("5", "");
    public static final ISlotKey SLOT_TID = CSlotKeyFactory.createByObject("1", "");

    /**
     * Handed only to addObserver. The namespace methods below use the target instead of this
     * array.
     */
    public static final String[] NAMESPACES = {"*"};
    public static final boolean IS_SERVICE = true;

    public static CRecord create() {

        return new CRecord(ID);
    }

    public static boolean addObserver(ITarget aObserver) {

        return CRecordAccessHelper.addObserver(aObserver, NAMESPACES, ID);
    }

    /**
     * Resolves the namespace from the given target, not from NAMESPACES.
     */
    public static INamespace getNamespace(ITarget aTarget) {

        return CRecordAccessHelper.getNamespaceOfTarget(aTarget);
    }

    public static IId getNID(ITarget aTarget) {

        return CRecordAccessHelper.getNIDOfTarget(aTarget);
    }

    /**
     * Returns aDefault only when no SLOT_CLASS_NAME slot exists. A slot that holds a non-String
     * value throws ClassCastException at the cast.
     */
    public static String getParamClassName(CRecord aRecord, String aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_CLASS_NAME);
        if (paramSlot == null) {

            return aDefault;
        }

        return (String) paramSlot.getValue();
    }

    public static String getParamClassSimpleName(CRecord aRecord,
            String aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_CLASS_SIMPLE_NAME);
        if (paramSlot == null) {

            return aDefault;
        }

        return (String) paramSlot.getValue();
    }

    /**
     * Example: getParamExist(r, true) returns true on a record lacking SLOT_EXIST, and returns the
     * stored value once setParamExist has run.
     */
    public static boolean getParamExist(CRecord aRecord, boolean aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_EXIST);
        if (paramSlot == null) {

            return aDefault;
        }

        // Unboxing requires a non-null Boolean in the slot. A null value throws
        // NullPointerException instead of returning the default.
        return ((Boolean) paramSlot.getValue()).booleanValue();
    }

    public static IId getParamQid(CRecord aRecord, IId aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_QID);
        if (paramSlot == null) {

            return aDefault;
        }

        return (IId) paramSlot.getValue();
    }

    /**
     * Same pattern as getParamQid but under SLOT_TID. Both read IId values, so the key alone
     * selects which identifier comes back.
     */
    public static IId getParamTid(CRecord aRecord, IId aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_TID);
        if (paramSlot == null) {

            return aDefault;
        }

        return (IId) paramSlot.getValue();
    }

    /**
     * The factory creates the slot before addSlot runs. If either call throws CException, it
     * propagates and the parameter is not set.
     */
    public static void setParamClassName(CRecord aRecord, String aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(
                CCommonSlotType.STRING, aParam);
        aRecord.addSlot(SLOT_CLASS_NAME, paramSlot);
    }

    public static void setParamClassSimpleName(CRecord aRecord,
            String aParam) throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(
                CCommonSlotType.STRING, aParam);
        aRecord.addSlot(SLOT_CLASS_SIMPLE_NAME, paramSlot);
    }

    public static void setParamExist(CRecord aRecord, boolean aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN,
                aParam);
        aRecord.addSlot(SLOT_EXIST, paramSlot);
    }

    public static void setParamQid(CRecord aRecord, IId aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(CCommonSlotType.ID,
                aParam);
        aRecord.addSlot(SLOT_QID, paramSlot);
    }

    /**
     * Stores the identifier in an ID slot under SLOT_TID, which getParamTid later casts back to
     * IId.
     */
    public static void setParamTid(CRecord aRecord, IId aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(CCommonSlotType.ID,
                aParam);
        aRecord.addSlot(SLOT_TID, paramSlot);
    }

    /**
     * A private constructor keeps this a static-only holder.
     */
    private CRecordGetTargetInfo() {
        // EMPTY
    }
}
