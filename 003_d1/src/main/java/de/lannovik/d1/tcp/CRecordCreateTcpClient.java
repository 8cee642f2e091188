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

import java.util.UUID;

/**
 * Class to create a record, get parameters of a record and add new parameter to the record.
 */
public final class CRecordCreateTcpClient {

    /**
     * Create a TCP client connect command.
     */
    public static final IId ID = CIdFactory.create("82c787b3-4541-4928-bff4-5862291a837e");

    /**
     * Address to connect. Must be an IP or server address. Example is: 'tcp.example' or '192.168.1.3'.<br>
     * "AddressToConnect"
     */
    public static final ISlotKey SLOT_ADDRESS_TO_CONNECT = CSlotKeyFactory.createByObject("AddressToConnect", "");

    /**
     * <br>
     * "ID"
     */
    public static final ISlotKey SLOT_CONNECTION_ID = CSlotKeyFactory.createByObject("ID", "");

    /**
     * Costs of the connection.<br>
     * "COSTS"
     */
    public static final ISlotKey SLOT_COSTS = CSlotKeyFactory.createByObject("COSTS", "");

    /**
     * If true, it will create an SSL secured connection.<br>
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
     * "Port"
     */
    public static final ISlotKey SLOT_PORT = CSlotKeyFactory.createByObject("Port", "");

    /**
     * <br>
     * "QID"
     */
    public static final ISlotKey SLOT_QID = CSlotKeyFactory.createByObject("QID", "");

    /**
     * <br>
     * "Address"
     */
    public static final ISlotKey SLOT_TARGETADDRESS = CSlotKeyFactory.createByObject("Address", "");

    /**
     * Set the use case to write messages.<br>
     * "Usage"
     */
    public static final ISlotKey SLOT_USAGE = CSlotKeyFactory.createByObject("Usage", "");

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
	// The new record carries only the ID. Until a setter adds a slot, every getter returns the
	// caller's default.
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
	// Registers the target as an observer of ID in each namespace listed in NAMESPACES. The result
	// reports whether it was added.
	return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /**
     * Get the namespace of this record.
     * 
     * @return Returns the namespace reference.
     */
    public static INamespace getNamespace() {
	// Only the first NAMESPACES entry is used. Further entries would affect addObserver but not
	// this lookup.
	return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
    }

    /**
     * Get the NID of this record.
     * 
     * @return Returns the namespace ID.
     */
    public static IId getNID() {
	// Resolves the NID from NAMESPACES[0] only, the same entry that getNamespace uses.
	return CRecordAccessHelper.getNID(NAMESPACES[0]);
    }

    /**
     * Get parameter slot value.<br>
     * "AddressToConnect"
     * <p>
     * Address to connect. Must be an IP or server address. Example is: 'tcp.example' or '192.168.1.3'.<br>
     * 
     * @param aRecord the record
     * @param aDefault default value.
     * 
     * @return If parameter slot not exists: default value else value of parameter.
     */
    public static String getParamAddressToConnect(final CRecord aRecord, final String aDefault) {
	// Every getter in this class follows the same rule: an absent slot gives the default, and a
	// present slot's value is cast to the expected type.
	final ISlot slot = aRecord.getSlot(SLOT_ADDRESS_TO_CONNECT);

	if (slot == null) {
	    return aDefault;
	}

	// A value of another type under this key throws ClassCastException. A null value is returned
	// as null.
	return (String) slot.getValue();
    }

    /**
     * Get parameter slot value.<br>
     * "ID"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aDefault default value.
     * 
     * @return If parameter slot not exists: default value else value of parameter.
     */
    public static UUID getParamConnectionId(final CRecord aRecord, final UUID aDefault) {
	final ISlot slot = aRecord.getSlot(SLOT_CONNECTION_ID);

	if (slot == null) {
	    return aDefault;
	}

	// The value must be a UUID, which matches the UUID slot type written by setParamConnectionId.
	return (UUID) slot.getValue();
    }

    /**
     * Get parameter slot value.<br>
     * "COSTS"
     * <p>
     * Costs of the connection.<br>
     * 
     * @param aRecord the record
     * @param aDefault default value.
     * 
     * @return If parameter slot not exists: default value else value of parameter.
     */
    public static int getParamCosts(final CRecord aRecord, final int aDefault) {
	final ISlot slot = aRecord.getSlot(SLOT_COSTS);

	if (slot == null) {
	    return aDefault;
	}

	// The value is unboxed to int, so a slot holding null throws NullPointerException instead of
	// returning the default.
	return (Integer) slot.getValue();
    }

    /**
     * Get parameter slot value.<br>
     * "SSL"
     * <p>
     * If true, it will create an SSL secured connection.<br>
     * 
     * @param aRecord the record
     * @param aDefault default value.
     * 
     * @return If parameter slot not exists: default value else value of parameter.
     */
    public static boolean getParamIsSsl(final CRecord aRecord, final boolean aDefault) {
	final ISlot slot = aRecord.getSlot(SLOT_IS_SSL);

	if (slot == null) {
	    return aDefault;
	}

	// The value is unboxed to boolean. As with the int getters, a null value throws rather than
	// falling back to the default.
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
	final ISlot slot = aRecord.getSlot(SLOT_NID);

	if (slot == null) {
	    return aDefault;
	}

	// NID and QID are both read as IId and differ only by their key, "NID" versus "QID".
	return (IId) slot.getValue();
    }

    /**
     * Get parameter slot value.<br>
     * "Port"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aDefault default value.
     * 
     * @return If parameter slot not exists: default value else value of parameter.
     */
    public static int getParamPort(final CRecord aRecord, final int aDefault) {
	final ISlot slot = aRecord.getSlot(SLOT_PORT);

	if (slot == null) {
	    return aDefault;
	}

	// The key here is "Port", while CRecordCreateTcpServer uses "PORT". The two are distinct keys.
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
     * "Address"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aDefault default value.
     * 
     * @return If parameter slot not exists: default value else value of parameter.
     */
    public static ITargetAddress getParamTargetaddress(final CRecord aRecord, final ITargetAddress aDefault) {
	final ISlot slot = aRecord.getSlot(SLOT_TARGETADDRESS);

	if (slot == null) {
	    return aDefault;
	}

	// Key "Address" holds an ITargetAddress. It is not the same slot as "AddressToConnect", which
	// holds a String.
	return (ITargetAddress) slot.getValue();
    }

    /**
     * Get parameter slot value.<br>
     * "Usage"
     * <p>
     * Set the use case to write messages.<br>
     * 
     * @param aRecord the record
     * @param aDefault default value.
     * 
     * @return If parameter slot not exists: default value else value of parameter.
     */
    public static String getParamUsage(final CRecord aRecord, final String aDefault) {
	final ISlot slot = aRecord.getSlot(SLOT_USAGE);

	if (slot == null) {
	    return aDefault;
	}

	return (String) slot.getValue();
    }

    /**
     * Add parameter to record.<br>
     * "AddressToConnect"
     * <p>
     * Address to connect. Must be an IP or server address. Example is: 'tcp.example' or '192.168.1.3'.<br>
     * 
     * @param aRecord the record
     * @param aValue Value to add to the parameter
     * 
     * @throws CException on error.
     */
    public static void setParamAddressToConnect(final CRecord aRecord, final String aValue) throws CException {
	// The slot type must match the getter's cast. STRING here pairs with the String cast in
	// getParamAddressToConnect.
	final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);

	aRecord.addSlot(SLOT_ADDRESS_TO_CONNECT, slot);
    }

    /**
     * Add parameter to record.<br>
     * "ID"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aValue Value to add to the parameter
     * 
     * @throws CException on error.
     */
    public static void setParamConnectionId(final CRecord aRecord, final UUID aValue) throws CException {
	// UUID slot type, which pairs with the UUID cast in getParamConnectionId.
	final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.UUID, aValue);

	aRecord.addSlot(SLOT_CONNECTION_ID, slot);
    }

    /**
     * Add parameter to record.<br>
     * "COSTS"
     * <p>
     * Costs of the connection.<br>
     * 
     * @param aRecord the record
     * @param aValue Value to add to the parameter
     * 
     * @throws CException on error.
     */
    public static void setParamCosts(final CRecord aRecord, final int aValue) throws CException {
	// The int is boxed into an INT slot that getParamCosts later unboxes.
	final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INT, aValue);

	aRecord.addSlot(SLOT_COSTS, slot);
    }

    /**
     * Add parameter to record.<br>
     * "SSL"
     * <p>
     * If true, it will create an SSL secured connection.<br>
     * 
     * @param aRecord the record
     * @param aValue Value to add to the parameter
     * 
     * @throws CException on error.
     */
    public static void setParamIsSsl(final CRecord aRecord, final boolean aValue) throws CException {
	// A BOOLEAN slot pairs with the Boolean unboxing in getParamIsSsl.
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
	// The ID slot type is shared with setParamQid. Only the key keeps NID and QID apart.
	final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.ID, aValue);

	aRecord.addSlot(SLOT_NID, slot);
    }

    /**
     * Add parameter to record.<br>
     * "Port"
     * <p>
     * <br>
     * 
     * @param aRecord the record
     * @param aValue Value to add to the parameter
     * 
     * @throws CException on error.
     */
    public static void setParamPort(final CRecord aRecord, final int aValue) throws CException {
	// INT slot under key "Port". It is readable only through the "Port" key, not through the
	// server record's "PORT".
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
	// This uses the same ID slot type as setParamNid, so writing under the wrong key would pass
	// without a type error.
	final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.ID, aValue);

	aRecord.addSlot(SLOT_QID, slot);
    }

    /**
     * Add parameter to record.<br>
     * "Address"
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
     * Add parameter to record.<br>
     * "Usage"
     * <p>
     * Set the use case to write messages.<br>
     * 
     * @param aRecord the record
     * @param aValue Value to add to the parameter
     * 
     * @throws CException on error.
     */
    public static void setParamUsage(final CRecord aRecord, final String aValue) throws CException {
	// Usage is stored as a STRING, the same slot type as AddressToConnect, and differs only by
	// key.
	final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);

	aRecord.addSlot(SLOT_USAGE, slot);
    }

    /**
     * The private constructor means the class exposes static IDs, keys and helpers only.
     */
    private CRecordCreateTcpClient() {
	// static functions only
    }
}
