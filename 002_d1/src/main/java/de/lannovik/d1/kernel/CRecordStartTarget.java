package de.lannovik.d1.kernel;

import de.lannovik.d1.address.ITargetAddress;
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

/** Functions to access record slots. */
@SuppressWarnings("PMD.ClassNamingConventions")
public final class CRecordStartTarget {  // NOPMD
    /** Record id. */
    public static final IId ID = CIdFactory.create("42e31e06-40f6-4c84-870f-1e54bec696bd");
    /** Slot key. */
    public static final ISlotKey SLOT_NAMESPACE = CSlotKeyFactory.createByObject("2", "");
    /** Slot key. */
    public static final ISlotKey SLOT_QID = CSlotKeyFactory.createByObject("3", "");
    /** Slot key. */
    public static final ISlotKey SLOT_TARGET_ADDRESS = CSlotKeyFactory.createByObject("1", "");
    /** Namespace array. */
    public static final String[] NAMESPACES = new String[]{};

    /* Is service record. */
    public static final boolean IS_SERVICE = false;

    /** Prevent instantiation. */
    private CRecordStartTarget() {
        super();
    }

    /** Create record.
     *
     * @return New record.
     */
    public static CRecord create() {
        // ID is the same string as CWellknownRecordIds.START_TARGET, so change both together. No
        // slot is set here, so the getters return their defaults until a setter has run.
        return new CRecord(ID);
    }

    /** Add record as observer.
     *
     * @param aTarget Target to observe.
     *
     * @return Result of adding the observer.
     */
    public static boolean addObserver(final ITarget aTarget) {
        // NAMESPACES is empty, so an empty array is passed. This class has no NAMESPACES[0] to
        // look up a namespace with.
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /** Return value of parameter 'NAMESPACE'.
     *
     * @param aRecord The record.
     * @param aDefault The default value.
     *
     * @return Value of parameter, default value or null.
     */
    public static Object getParamNamespace(final CRecord aRecord, final Object aDefault) {
        // Keys "1", "2" and "3" have an empty second part. CRecordTriggerRecall also uses "1" and
        // "2" but with other value types, so a value read by key must come from a record of this
        // ID.
        final ISlot lSlot = aRecord.getSlot(SLOT_NAMESPACE);
        // The default applies only when the slot is absent. A slot that holds null yields null.
        if (lSlot == null) {
            return aDefault;
        }
        // The value is returned uncast, matching the OBJECT slot type used by setParamNamespace.
        return lSlot.getValue();
    }


    /** Return value of parameter 'QID'.
     *
     * @param aRecord The record.
     * @param aDefault The default value.
     *
     * @return Value of parameter, default value or null.
     */
    public static IId getParamQid(final CRecord aRecord, final IId aDefault) {
        final ISlot lSlot = aRecord.getSlot(SLOT_QID);
        if (lSlot == null) {
            return aDefault;
        }
        // A value that is not an IId fails here with ClassCastException.
        return (IId) lSlot.getValue();
    }


    /** Return value of parameter 'TARGET_ADDRESS'.
     *
     * @param aRecord The record.
     * @param aDefault The default value.
     *
     * @return Value of parameter, default value or null.
     */
    public static ITargetAddress getParamTargetAddress(final CRecord aRecord, final ITargetAddress aDefault) {
        final ISlot lSlot = aRecord.getSlot(SLOT_TARGET_ADDRESS);
        if (lSlot == null) {
            return aDefault;
        }
        // A value that is not an ITargetAddress fails here with ClassCastException.
        return (ITargetAddress) lSlot.getValue();
    }


    /** Set value of parameter 'NAMESPACE'.
     *
     * @param aRecord Record.
     * @param aValue Value to set.
     *
     * @throws CException Exception creating slots.
     */
    public static void setParamNamespace(final CRecord aRecord, final Object aValue) throws CException {
        final ISlot lSlot = CSlotFactoryHelper.create(CCommonSlotType.OBJECT, aValue);
        aRecord.addSlot(SLOT_NAMESPACE, lSlot);
    }

    /** Set value of parameter 'QID'.
     *
     * @param aRecord Record.
     * @param aValue Value to set.
     *
     * @throws CException Exception creating slots.
     */
    public static void setParamQid(final CRecord aRecord, final IId aValue) throws CException {
        // The ID slot type matches the IId cast in getParamQid.
        final ISlot lSlot = CSlotFactoryHelper.create(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_QID, lSlot);
    }

    /** Set value of parameter 'TARGET_ADDRESS'.
     *
     * @param aRecord Record.
     * @param aValue Value to set.
     *
     * @throws CException Exception creating slots.
     */
    public static void setParamTargetAddress(final CRecord aRecord, final ITargetAddress aValue) throws CException {
        // The TARGETADDRESS slot type matches the cast in getParamTargetAddress.
        final ISlot lSlot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
        aRecord.addSlot(SLOT_TARGET_ADDRESS, lSlot);
    }

}
