package de.lannovik.d1.tcp.impl;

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

/**
 * Start a server with given parameter.
 * <p/>
 * Namespaces: none
 * <p/>
 * Is Service: No
 */
public final class CRecordStartServer {
    /**
     * Id of record as {@link IId}.
     */
    public static final IId ID = CIdFactory.create("a5bd643a-e51a-4115-bfb0-7de762b4d1dd");

    /**
     * Port to start server on
     * (Type 1 [INT])
     */
    public static final ISlotKey SLOT_PORT = CSlotKeyFactory.createByObject("1", "");

    // META INFO, SHOULD NOT BE CHANGED MANUALLY!
    public static final String[] NAMESPACES = new String[]{};
    /**
     * No namespace is listed, so unlike the notify records this class has no getNamespace or
     * getNID.
     */
    public static final boolean IS_SERVICE = false;

    /**
     * Create a new instance
     *
     * @return The created {@link CRecord} instance
     */
    public static CRecord create() {
        // Only ID is passed; the port is set afterwards through setParamPort.
        return new CRecord(ID);
    }

    /**
     * Add an observer to all namespaces.
     *
     * @param aTarget THe observer
     * @return true, if added successfully
     */
    public static boolean addObserver(final ITarget aTarget) {
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /**
     * Get the valid value or the given default, if not present in record
     *
     * @param aRecord  The record
     * @param aDefault The default
     * @return The value in the slot or the default
     */
    public static int getParamPort(final CRecord aRecord, final int aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_PORT);
        // The default applies only when the slot is absent, not when the slot holds an unexpected
        // value.
        if (slot == null) {
            return aDefault;
        }
        // The slot must hold an Integer: another type throws ClassCastException and a null value
        // throws NullPointerException on unboxing.
        return ((Integer) slot.getValue()).intValue();
    }

    /**
     * Set the value
     *
     * @param aRecord The record
     * @param aValue  The value
     * @throws CException If slot could not be created
     */
    public static void setParamPort(final CRecord aRecord, final int aValue) throws CException {
        // Stored as INT to match the Integer cast in getParamPort; no range check is made, so 0 or
        // values above 65535 pass through unchanged.
        final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INT, aValue);
        aRecord.addSlot(SLOT_PORT, slot);
    }

    /**
     * Do not instantiate
     */
    private CRecordStartServer() {
    }
}
