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

/** Functions to access record slots. */
@SuppressWarnings("PMD.ClassNamingConventions")
public final class CRecordTriggerRecall {  // NOPMD
    /** Record id. */
    public static final IId ID = CIdFactory.create("87c5e085-1ee4-4aa9-ac65-065d3ad994fe");
    /** Slot key. */
    public static final ISlotKey SLOT_ALL_OBSERVER = CSlotKeyFactory.createByObject("2", "");
    /** Slot key. */
    public static final ISlotKey SLOT_SID = CSlotKeyFactory.createByObject("1", "");
    /** Namespace array. */
    public static final String[] NAMESPACES = new String[]{"*"};

    /* Is service record. */
    public static final boolean IS_SERVICE = true;

    /** Prevent instantiation. */
    private CRecordTriggerRecall() {
        super();
    }

    /** Create record.
     *
     * @return New record.
     */
    public static CRecord create() {
        // ID is the same string as CWellknownRecordIds.TRIGGER_RECALL, so change both together. No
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
        // NAMESPACES is passed as is, here the single entry "*".
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /** Returns namespace of the given target.
     *
     * @param aTarget Target to search for.
     *
     * @return Namespace, if found, otherwise null.
     */
    public static INamespace getNamespace(final ITarget aTarget) {
        // The namespace is resolved from the target, not from NAMESPACES, whose only entry is "*".
        return CRecordAccessHelper.getNamespaceOfTarget(aTarget);
    }

    /** Returns the namespace id for the given target.
     *
     * @param aTarget Target to search for.
     *
     * @return Namespace id, if found, otherwise null.
     */
    public static IId getNID(final ITarget aTarget) {
        // The id is also resolved from the target, for the same reason as getNamespace.
        return CRecordAccessHelper.getNIDOfTarget(aTarget);
    }

    /** Return value of parameter 'ALL_OBSERVER'.
     *
     * @param aRecord The record.
     * @param aDefault The default value.
     *
     * @return Value of parameter or default value.
     */
    public static boolean getParamAllObserver(final CRecord aRecord, final boolean aDefault) {
        final ISlot lSlot = aRecord.getSlot(SLOT_ALL_OBSERVER);
        if (lSlot == null) {
            // The default applies only when the slot is absent, not when it holds null.
            return aDefault;
        }
        // Unboxing means a slot holding null throws NullPointerException, and a value that is not
        // a Boolean throws ClassCastException.
        return (Boolean) lSlot.getValue();
    }


    /** Return value of parameter 'SID'.
     *
     * @param aRecord The record.
     * @param aDefault The default value.
     *
     * @return Value of parameter, default value or null.
     */
    public static IId getParamSid(final CRecord aRecord, final IId aDefault) {
        final ISlot lSlot = aRecord.getSlot(SLOT_SID);
        if (lSlot == null) {
            return aDefault;
        }
        // A value that is not an IId fails here with ClassCastException.
        return (IId) lSlot.getValue();
    }


    /** Set value of parameter 'ALL_OBSERVER'.
     *
     * @param aRecord Record.
     * @param aValue Value to set.
     *
     * @throws CException Exception creating slots.
     */
    public static void setParamAllObserver(final CRecord aRecord, final boolean aValue) throws CException {
        // aValue is autoboxed to Boolean, which the cast in getParamAllObserver relies on.
        final ISlot lSlot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN, aValue);
        aRecord.addSlot(SLOT_ALL_OBSERVER, lSlot);
    }

    /** Set value of parameter 'SID'.
     *
     * @param aRecord Record.
     * @param aValue Value to set.
     *
     * @throws CException Exception creating slots.
     */
    public static void setParamSid(final CRecord aRecord, final IId aValue) throws CException {
        final ISlot lSlot = CSlotFactoryHelper.create(CCommonSlotType.ID, aValue);
        // Key "1" holds an ID here, while in CRecordStartTarget the same key holds a target
        // address.
        aRecord.addSlot(SLOT_SID, lSlot);
    }

}
