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
public final class CRecordSetLogPattern {  // NOPMD
    /** Record id. */
    public static final IId ID = CIdFactory.create("d8995a2b-1695-4edc-a9d4-89610d41bebd");
    /** Slot key. */
    public static final ISlotKey SLOT_PATTERN = CSlotKeyFactory.createByObject("LOG", "PATTERN");
    /** Namespace array. */
    public static final String[] NAMESPACES = new String[]{"MONITOR"};

    /* Is service record. */
    public static final boolean IS_SERVICE = true;

    /** Prevent instantiation. */
    private CRecordSetLogPattern() {
        super();
    }

    /** Create record.
     *
     * @return New record.
     */
    public static CRecord create() {
        // ID is the same string as CWellknownRecordIds.SET_LOG_PATTERN, so change both together.
        // No slot is set here, so the getters return their defaults until a setter has run.
        return new CRecord(ID);
    }

    /** Add record as observer.
     *
     * @param aTarget Target to observe.
     *
     * @return Result of adding the observer.
     */
    public static boolean addObserver(final ITarget aTarget) {
        // NAMESPACES is passed as is, here the single entry "MONITOR".
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /** Returns namespace of the given record.
     *
     * @return Namespace, if found, otherwise null.
     */
    public static INamespace getNamespace() {
        // NAMESPACES holds exactly one entry, "MONITOR", so index 0 always names it.
        return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
    }

    /** Returns the namespace id for the given record.
     *
     * @return Namespace id, if found, otherwise null.
     */
    public static IId getNID() {
        return CRecordAccessHelper.getNID(NAMESPACES[0]);
    }

    /** Return value of parameter 'PATTERN'.
     *
     * @param aRecord The record.
     * @param aDefault The default value.
     *
     * @return Value of parameter, default value or null.
     */
    public static String getParamPattern(final CRecord aRecord, final String aDefault) {
        final ISlot lSlot = aRecord.getSlot(SLOT_PATTERN);
        // The default applies only when the slot is absent. A slot that holds null yields null,
        // not aDefault.
        if (lSlot == null) {
            return aDefault;
        }
        // A slot holding anything but a String fails here with ClassCastException.
        return (String) lSlot.getValue();
    }


    /** Set value of parameter 'PATTERN'.
     *
     * @param aRecord Record.
     * @param aValue Value to set.
     *
     * @throws CException Exception creating slots.
     */
    public static void setParamPattern(final CRecord aRecord, final String aValue) throws CException {
        // The STRING slot type matches the String cast in getParamPattern. The key equals
        // CRecordUpdateLogVars.SLOT_PATTERN, and both store a String.
        final ISlot lSlot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PATTERN, lSlot);
    }

}
