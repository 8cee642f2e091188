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
 * Class to create a record, get parameters of a record and add new parameter to the record.
 */
public final class CRecordGetTcpServerList {

    /**
     * List all running TCP server and his owner.
     */
    public static final IId ID = CIdFactory.create("73607d3f-1079-4ee5-b106-f90243f8aa5c");

    /**
     * <br>
     * "4"
     */
    public static final ISlotKey SLOT_OWNER_ARRAY = CSlotKeyFactory.createByObject("4", "");

    /**
     * <br>
     * "2"
     */
    public static final ISlotKey SLOT_PORTS = CSlotKeyFactory.createByObject("2", "");

    /**
     * <br>
     * "1"
     */
    public static final ISlotKey SLOT_SERVER_COUNT = CSlotKeyFactory.createByObject("1", "");

    /**
     * <br>
     * "3"
     */
    public static final ISlotKey SLOT_TARGETADDRESS_ARRAY = CSlotKeyFactory.createByObject("3", "");

    /**
     * <code>Namespace</code> reference.
     */
    public static final String[] NAMESPACES = { "TCP" };

    /**
     * Functions of this class are a service targets and returns a message.
     */
    public static final boolean IS_SERVICE = true;


    // methods -------------------------------------------------------------------

    /**
     * Create a record with the static target ID.
     * 
     * @return Returns newly created record.
     */
    public static CRecord create() {
	// The new record has no slots. All four getters return their defaults until the setters run.
	return new CRecord(ID);
    }

    /**
     * Add record to <code>Observer &amp; Dispatcher</code>.
     * 
     * @param aTarget the target to add
     * 
     * @return Returns <code>true</code> if record was added, <code>false</code> if not.
     */
    public static boolean addObserver(final ITarget aTarget) {
	// Registers the target for ID in each namespace in NAMESPACES.
	return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /**
     * Get the namespace of this record.
     * 
     * @return Returns the namespace reference.
     */
    public static INamespace getNamespace() {
	// Only NAMESPACES[0] ("TCP") is consulted.
	return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
    }

    /**
     * Get the NID of this record.
     * 
     * @return Returns the namespace ID.
     */
    public static IId getNID() {
	// The NID comes from the same first entry as getNamespace.
	return CRecordAccessHelper.getNID(NAMESPACES[0]);
    }

    /**
     * Get parameter slot value.<br>
     * "4"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aDefault default value.
     * 
     * @return If parameter slot not exists: default value else value of parameter.
     */
    public static ITargetAddress[] getParamOwnerArray(final CRecord aRecord, final ITargetAddress[] aDefault) {
	// Key "4" holds owners and key "3" holds target addresses. Both use TARGETADDRESSARRAY, so
	// only the key tells them apart.
	final ISlot slot = aRecord.getSlot(SLOT_OWNER_ARRAY);

	if (slot == null) {
	    return aDefault;
	}

	// Returns the array held in the slot. An absent slot returns aDefault, which may be null.
	return (ITargetAddress[]) slot.getValue();
    }

    /**
     * Get parameter slot value.<br>
     * "2"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aDefault default value.
     * 
     * @return If parameter slot not exists: default value else value of parameter.
     */
    public static int[] getParamPorts(final CRecord aRecord, final int[] aDefault) {
	final ISlot slot = aRecord.getSlot(SLOT_PORTS);

	if (slot == null) {
	    return aDefault;
	}

	// The value must be an int[], matching the INTARRAY slot written by setParamPorts.
	return (int[]) slot.getValue();
    }

    /**
     * Get parameter slot value.<br>
     * "1"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aDefault default value.
     * 
     * @return If parameter slot not exists: default value else value of parameter.
     */
    public static int getParamServerCount(final CRecord aRecord, final int aDefault) {
	final ISlot slot = aRecord.getSlot(SLOT_SERVER_COUNT);

	if (slot == null) {
	    return aDefault;
	}

	// The value is unboxed to int, so a slot holding null throws NullPointerException.
	return (Integer) slot.getValue();
    }

    /**
     * Get parameter slot value.<br>
     * "3"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aDefault default value.
     * 
     * @return If parameter slot not exists: default value else value of parameter.
     */
    public static ITargetAddress[] getParamTargetaddressArray(final CRecord aRecord, final ITargetAddress[] aDefault) {
	final ISlot slot = aRecord.getSlot(SLOT_TARGETADDRESS_ARRAY);

	if (slot == null) {
	    return aDefault;
	}

	return (ITargetAddress[]) slot.getValue();
    }

    /**
     * Add parameter to record.<br>
     * "4"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aValue Value to add to the parameter
     * 
     * @throws CException on error.
     */
    public static void setParamOwnerArray(final CRecord aRecord, final ITargetAddress[] aValue) throws CException {
	// TARGETADDRESSARRAY, the same type as setParamTargetaddressArray. Writing under the wrong key
	// raises no type error.
	final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESSARRAY, aValue);

	aRecord.addSlot(SLOT_OWNER_ARRAY, slot);
    }

    /**
     * Add parameter to record.<br>
     * "2"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aValue Value to add to the parameter
     * 
     * @throws CException on error.
     */
    public static void setParamPorts(final CRecord aRecord, final int[] aValue) throws CException {
	// The ports are stored as INTARRAY under key "2".
	final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INTARRAY, aValue);

	aRecord.addSlot(SLOT_PORTS, slot);
    }

    /**
     * Add parameter to record.<br>
     * "1"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aValue Value to add to the parameter
     * 
     * @throws CException on error.
     */
    public static void setParamServerCount(final CRecord aRecord, final int aValue) throws CException {
	// The count is stored independently of the arrays. Nothing here ties it to the length of the
	// ports or address arrays.
	final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INT, aValue);

	aRecord.addSlot(SLOT_SERVER_COUNT, slot);
    }

    /**
     * Add parameter to record.<br>
     * "3"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aValue Value to add to the parameter
     * 
     * @throws CException on error.
     */
    public static void setParamTargetaddressArray(final CRecord aRecord, final ITargetAddress[] aValue)
	    throws CException {
	// The target address array is stored under key "3".
	final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESSARRAY, aValue);

	aRecord.addSlot(SLOT_TARGETADDRESS_ARRAY, slot);
    }

    /**
     * The private constructor leaves only the static helpers.
     */
    private CRecordGetTcpServerList() {
	// static functions only
    }
}
