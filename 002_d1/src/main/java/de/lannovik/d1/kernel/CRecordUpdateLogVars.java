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

/** Functions to access record slots. */
@SuppressWarnings("PMD.ClassNamingConventions")
public final class CRecordUpdateLogVars {  // NOPMD
    /** Record id. */
    public static final IId ID = CIdFactory.create("c14853d5-db30-407d-9ccb-f2079354f45f");
    /** Slot key. */
    public static final ISlotKey SLOT_KNOWN_LEVELS = CSlotKeyFactory.createByObject("LOG", "KNOWN_LEVELS");
    /** Slot key. */
    public static final ISlotKey SLOT_LOGGER_LEVEL = CSlotKeyFactory.createByObject("LOG", "LOGGER_LEVEL");
    /** Slot key. */
    public static final ISlotKey SLOT_LOGGER_NAMES = CSlotKeyFactory.createByObject("LOG", "LOGGER_NAMES");
    /** Slot key. */
    public static final ISlotKey SLOT_PATTERN = CSlotKeyFactory.createByObject("LOG", "PATTERN");
    /** Namespace array. */
    public static final String[] NAMESPACES = new String[]{};

    /* Is service record. */
    public static final boolean IS_SERVICE = false;

    /** Prevent instantiation. */
    private CRecordUpdateLogVars() {
        super();
    }

    /** Create record.
     *
     * @return New record.
     */
    public static CRecord create() {
        // ID is the same string as CWellknownRecordIds.UPDATE_LOG_VARS, so change both together.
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
        // NAMESPACES is empty, so an empty array is passed.
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /** Return value of parameter 'KNOWN_LEVELS'.
     *
     * @param aRecord The record.
     * @param aDefault The default value.
     *
     * @return Value of parameter, default value or null.
     */
    public static String[] getParamKnownLevels(final CRecord aRecord, final String[] aDefault) {
        // All four keys share the "LOG" group. PATTERN is the same key that CRecordSetLogPattern
        // uses, also for a String.
        final ISlot lSlot = aRecord.getSlot(SLOT_KNOWN_LEVELS);
        if (lSlot == null) {
            // The default applies only when the slot is absent. A slot that holds null yields
            // null, not aDefault.
            return aDefault;
        }
        // The array is returned as the slot holds it, and this method makes no copy.
        return (String[]) lSlot.getValue();
    }


    /** Return value of parameter 'LOGGER_LEVEL'.
     *
     * @param aRecord The record.
     * @param aDefault The default value.
     *
     * @return Value of parameter, default value or null.
     */
    public static String[] getParamLoggerLevel(final CRecord aRecord, final String[] aDefault) {
        // LOGGER_LEVEL is typed String[], not String, like KNOWN_LEVELS and LOGGER_NAMES.
        final ISlot lSlot = aRecord.getSlot(SLOT_LOGGER_LEVEL);
        if (lSlot == null) {
            return aDefault;
        }
        return (String[]) lSlot.getValue();
    }


    /** Return value of parameter 'LOGGER_NAMES'.
     *
     * @param aRecord The record.
     * @param aDefault The default value.
     *
     * @return Value of parameter, default value or null.
     */
    public static String[] getParamLoggerNames(final CRecord aRecord, final String[] aDefault) {
        // A value that is not a String[] fails here with ClassCastException.
        final ISlot lSlot = aRecord.getSlot(SLOT_LOGGER_NAMES);
        if (lSlot == null) {
            return aDefault;
        }
        return (String[]) lSlot.getValue();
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
        if (lSlot == null) {
            return aDefault;
        }
        // A value that is not a String fails here with ClassCastException.
        return (String) lSlot.getValue();
    }


    /** Set value of parameter 'KNOWN_LEVELS'.
     *
     * @param aRecord Record.
     * @param aValue Value to set.
     *
     * @throws CException Exception creating slots.
     */
    public static void setParamKnownLevels(final CRecord aRecord, final String[] aValue) throws CException {
        // All three array setters use STRINGARRAY, which the String[] casts in the getters rely
        // on.
        final ISlot lSlot = CSlotFactoryHelper.create(CCommonSlotType.STRINGARRAY, aValue);
        aRecord.addSlot(SLOT_KNOWN_LEVELS, lSlot);
    }

    /** Set value of parameter 'LOGGER_LEVEL'.
     *
     * @param aRecord Record.
     * @param aValue Value to set.
     *
     * @throws CException Exception creating slots.
     */
    public static void setParamLoggerLevel(final CRecord aRecord, final String[] aValue) throws CException {
        // The slot type stays STRINGARRAY, matching the String[] return of getParamLoggerLevel.
        final ISlot lSlot = CSlotFactoryHelper.create(CCommonSlotType.STRINGARRAY, aValue);
        aRecord.addSlot(SLOT_LOGGER_LEVEL, lSlot);
    }

    /** Set value of parameter 'LOGGER_NAMES'.
     *
     * @param aRecord Record.
     * @param aValue Value to set.
     *
     * @throws CException Exception creating slots.
     */
    public static void setParamLoggerNames(final CRecord aRecord, final String[] aValue) throws CException {
        final ISlot lSlot = CSlotFactoryHelper.create(CCommonSlotType.STRINGARRAY, aValue);
        aRecord.addSlot(SLOT_LOGGER_NAMES, lSlot);
    }

    /** Set value of parameter 'PATTERN'.
     *
     * @param aRecord Record.
     * @param aValue Value to set.
     *
     * @throws CException Exception creating slots.
     */
    public static void setParamPattern(final CRecord aRecord, final String aValue) throws CException {
        // The STRING slot type matches the String cast in getParamPattern.
        final ISlot lSlot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
        aRecord.addSlot(SLOT_PATTERN, lSlot);
    }

}
