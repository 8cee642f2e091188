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
public final class CRecordCreateTcpServer {

    /**
     * Create a TCP server command.
     */
    public static final IId ID = CIdFactory.create("27bde5b0-962d-4cc7-8c70-b5e093e91b90");

    /**
     * <br>
     * "SSL"
     */
    public static final ISlotKey SLOT_IS_SSL = CSlotKeyFactory.createByObject("SSL", "");

    /**
     * <br>
     * "NID"
     */
    public static final ISlotKey SLOT_NID = CSlotKeyFactory.createByObject("NID", "");

    /**
     * <br>
     * "PORT"
     */
    public static final ISlotKey SLOT_PORT = CSlotKeyFactory.createByObject("PORT", "");

    /**
     * <br>
     * "QID"
     */
    public static final ISlotKey SLOT_QID = CSlotKeyFactory.createByObject("QID", "");

    /**
     * <br>
     * "TADDRESS"
     */
    public static final ISlotKey SLOT_TARGETADDRESS = CSlotKeyFactory.createByObject("TADDRESS", "");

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
	// The record starts without slots, so getters return defaults until setters run.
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
	// Adds the target as an observer of ID in each namespace named in NAMESPACES, which here is
	// only "TCP".
	return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /**
     * Get the namespace of this record.
     * 
     * @return Returns the namespace reference.
     */
    public static INamespace getNamespace() {
	// Resolves the namespace from NAMESPACES[0] only.
	return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
    }

    /**
     * Get the NID of this record.
     * 
     * @return Returns the namespace ID.
     */
    public static IId getNID() {
	// Uses the same first entry as getNamespace, so both refer to one namespace.
	return CRecordAccessHelper.getNID(NAMESPACES[0]);
    }

    /**
     * Get parameter slot value.<br>
     * "SSL"
     * <p>
     * If true, the server uses SSL encryption.<br>
     * 
     * @param aRecord the record
     * @param aDefault default value.
     * 
     * @return If parameter slot not exists: default value else value of parameter.
     */
    public static boolean getParamIsSsl(final CRecord aRecord, final boolean aDefault) {
	// Absent slot gives the default. A present slot's value is unboxed to boolean, and a null
	// value throws NullPointerException.
	final ISlot slot = aRecord.getSlot(SLOT_IS_SSL);

	if (slot == null) {
	    return aDefault;
	}

	return (Boolean) slot.getValue();
    }

    /**
     * Get parameter slot value.<br>
     * "NID"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aDefault default value.
     * 
     * @return If parameter slot not exists: default value else value of parameter.
     */
    public static IId getParamNid(final CRecord aRecord, final IId aDefault) {
	// NID and QID share the IId type and are told apart only by key.
	final ISlot slot = aRecord.getSlot(SLOT_NID);

	if (slot == null) {
	    return aDefault;
	}

	return (IId) slot.getValue();
    }

    /**
     * Get parameter slot value.<br>
     * "PORT"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aDefault default value.
     * 
     * @return If parameter slot not exists: default value else value of parameter.
     */
    public static int getParamPort(final CRecord aRecord, final int aDefault) {
	// Key "PORT" differs from the client record's "Port", so a value written with one class's key
	// is not found through the other's.
	final ISlot slot = aRecord.getSlot(SLOT_PORT);

	if (slot == null) {
	    return aDefault;
	}

	// Unboxed to int. A non-Integer value throws ClassCastException and a null value throws
	// NullPointerException.
	return (Integer) slot.getValue();
    }

    /**
     * Get parameter slot value.<br>
     * "QID"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aDefault default value.
     * 
     * @return If parameter slot not exists: default value else value of parameter.
     */
    public static IId getParamQid(final CRecord aRecord, final IId aDefault) {
	final ISlot slot = aRecord.getSlot(SLOT_QID);

	if (slot == null) {
	    return aDefault;
	}

	return (IId) slot.getValue();
    }

    /**
     * Get parameter slot value.<br>
     * "TADDRESS"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aDefault default value.
     * 
     * @return If parameter slot not exists: default value else value of parameter.
     */
    public static ITargetAddress getParamTargetaddress(final CRecord aRecord, final ITargetAddress aDefault) {
	// Key "TADDRESS" differs from the client record's "Address", although both hold an
	// ITargetAddress.
	final ISlot slot = aRecord.getSlot(SLOT_TARGETADDRESS);

	if (slot == null) {
	    return aDefault;
	}

	return (ITargetAddress) slot.getValue();
    }

    /**
     * Add parameter to record.<br>
     * "SSL"
     * <p>
     * If true, the server uses SSL encryption.<br>
     * 
     * @param aRecord the record
     * @param aValue Value to add to the parameter
     * 
     * @throws CException on error.
     */
    public static void setParamIsSsl(final CRecord aRecord, final boolean aValue) throws CException {
	// A BOOLEAN slot pairs with the Boolean cast in getParamIsSsl.
	final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN, aValue);

	aRecord.addSlot(SLOT_IS_SSL, slot);
    }

    /**
     * Add parameter to record.<br>
     * "NID"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aValue Value to add to the parameter
     * 
     * @throws CException on error.
     */
    public static void setParamNid(final CRecord aRecord, final IId aValue) throws CException {
	// Same ID slot type as setParamQid. Swapping the keys would not be caught by type.
	final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.ID, aValue);

	aRecord.addSlot(SLOT_NID, slot);
    }

    /**
     * Add parameter to record.<br>
     * "PORT"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aValue Value to add to the parameter
     * 
     * @throws CException on error.
     */
    public static void setParamPort(final CRecord aRecord, final int aValue) throws CException {
	// An INT slot under "PORT" pairs with the Integer cast in getParamPort.
	final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INT, aValue);

	aRecord.addSlot(SLOT_PORT, slot);
    }

    /**
     * Add parameter to record.<br>
     * "QID"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aValue Value to add to the parameter
     * 
     * @throws CException on error.
     */
    public static void setParamQid(final CRecord aRecord, final IId aValue) throws CException {
	// Stored as an ID slot and read back as IId by getParamQid.
	final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.ID, aValue);

	aRecord.addSlot(SLOT_QID, slot);
    }

    /**
     * Add parameter to record.<br>
     * "TADDRESS"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aValue Value to add to the parameter
     * 
     * @throws CException on error.
     */
    public static void setParamTargetaddress(final CRecord aRecord, final ITargetAddress aValue) throws CException {
	// A TARGETADDRESS slot pairs with the ITargetAddress cast in getParamTargetaddress.
	final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);

	aRecord.addSlot(SLOT_TARGETADDRESS, slot);
    }

    /**
     * The private constructor leaves only the static helpers.
     */
    private CRecordCreateTcpServer() {
	// static functions only
    }
}
