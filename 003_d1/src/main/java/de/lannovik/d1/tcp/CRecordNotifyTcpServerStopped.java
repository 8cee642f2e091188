package de.lannovik.d1.tcp;

import de.lannovik.d1.address.ITargetAddress;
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

/**
 * Notify that TCP server is stopped.
 * <p/>
 * Namespaces: TCP
 * <p/>
 * Is Service: Yes
 */
public final class CRecordNotifyTcpServerStopped {
    /**
     * Id of record as {@link IId}.
     */
    public static final IId ID = CIdFactory.create("2cae4805-956f-4f9a-8766-9ee681bbe24f");

    /**
     * TargetAddress of owner
     * (Type 3 [TARGETADDRESS])
     */
    public static final ISlotKey SLOT_OWNER = CSlotKeyFactory.createByObject("3", "");

    /**
     * Port to start
     * (Type 2 [INT])
     */
    public static final ISlotKey SLOT_PORT = CSlotKeyFactory.createByObject("2", "");

    /**
     * TargetAddress of server
     * (Type 1 [TARGETADDRESS])
     */
    public static final ISlotKey SLOT_TARGET_ADDRESS = CSlotKeyFactory.createByObject("1", "");

    // META INFO, SHOULD NOT BE CHANGED MANUALLY!
    public static final String[] NAMESPACES = new String[]{"TCP"};
    public static final boolean IS_SERVICE = true;

    /**
     * Create a new instance
     *
     * @return The created {@link CRecord} instance
     */
    public static CRecord create() {
        // Slot keys and slot types match CRecordNotifyTcpServerStarted, so one reading routine can
        // serve both records; only ID differs. Only ID is passed here.
        return new CRecord(ID);
    }

    /**
     * Add an observer to all namespaces.
     *
     * @param aTarget THe observer
     * @return true, if added successfully
     */
    public static boolean addObserver(final ITarget aTarget) {
        // Registers the observer for ID under every entry of NAMESPACES, which here is just "TCP".
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /**
     * Get namespace referenced by {@link #NAMESPACES}
     *
     * @return The {@link INamespace}
     */
    public static INamespace getNamespace() {
        // Only the first namespace is used, so NAMESPACES must hold at least one entry or this
        // throws ArrayIndexOutOfBoundsException.
        return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
    }

    /**
     * Get namespace referenced by {@link #NAMESPACES}
     *
     * @return The {@link IId}
     */
    public static IId getNID() {
        return CRecordAccessHelper.getNID(NAMESPACES[0]);
    }

    /**
     * Get the valid value or the given default, if not present in record
     *
     * @param aRecord  The record
     * @param aDefault The default
     * @return The value in the slot or the default
     */
    public static ITargetAddress getParamOwner(final CRecord aRecord, final ITargetAddress aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_OWNER);
        // The default applies only when the slot is absent; a present slot is returned as stored,
        // even if its value is null.
        if (slot == null) {
            return aDefault;
        }
        // The slot under SLOT_OWNER must hold an ITargetAddress; any other non-null value makes
        // this cast throw ClassCastException.
        return (ITargetAddress) slot.getValue();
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
        // aDefault is returned unchecked, so 0 or a negative default comes back as given.
        if (slot == null) {
            return aDefault;
        }
        // Unboxing needs an Integer in the slot: another type throws ClassCastException and a null
        // value throws NullPointerException.
        return ((Integer) slot.getValue()).intValue();
    }

    /**
     * Get the valid value or the given default, if not present in record
     *
     * @param aRecord  The record
     * @param aDefault The default
     * @return The value in the slot or the default
     */
    public static ITargetAddress getParamTargetAddress(final CRecord aRecord, final ITargetAddress aDefault) {
        final ISlot slot = aRecord.getSlot(SLOT_TARGET_ADDRESS);
        if (slot == null) {
            return aDefault;
        }
        // Same cast rule as the owner: the slot under SLOT_TARGET_ADDRESS must hold an
        // ITargetAddress.
        return (ITargetAddress) slot.getValue();
    }

    /**
     * Set the value
     *
     * @param aRecord The record
     * @param aValue  The value
     * @throws CException If slot could not be created
     */
    public static void setParamOwner(final CRecord aRecord, final ITargetAddress aValue) throws CException {
        // The TARGETADDRESS slot type must match the cast in getParamOwner, or that read fails.
        final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
        aRecord.addSlot(SLOT_OWNER, slot);
    }

    /**
     * Set the value
     *
     * @param aRecord The record
     * @param aValue  The value
     * @throws CException If slot could not be created
     */
    public static void setParamPort(final CRecord aRecord, final int aValue) throws CException {
        // Stored as INT to match the Integer cast in getParamPort; no port range check is made.
        final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INT, aValue);
        aRecord.addSlot(SLOT_PORT, slot);
    }

    /**
     * Set the value
     *
     * @param aRecord The record
     * @param aValue  The value
     * @throws CException If slot could not be created
     */
    public static void setParamTargetAddress(final CRecord aRecord, final ITargetAddress aValue) throws CException {
        final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
        aRecord.addSlot(SLOT_TARGET_ADDRESS, slot);
    }

    /**
     * Do not instantiate
     */
    private CRecordNotifyTcpServerStopped() {
    }
}
