package de.lannovik.d1.network;

import de.lannovik.d1.address.INodeID;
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

import java.util.UUID;

/**
 * This class holds all static methods for accessing the parameters of the record NodeInfo.
 */
public final class CRecordNodeInfo {

	/**
	 * Identifies records of this kind. create() and addObserver() use it.
	 */
	static public final IId ID = CIdFactory.create("ce9e40b2-832a-4563-9d2e-d0c9c3a6cc24");

	/* Slot Keys */
	static public final ISlotKey SLOT_DESCRIPTION = CSlotKeyFactory.createByObject("4", "");
	/**
	 * Key strings "1" to "7" each name one parameter. Editing one changes which slot both its
	 * getter and setter use.
	 */
	static public final ISlotKey SLOT_IS_REACHABLE = CSlotKeyFactory.createByObject("5", "");
	static public final ISlotKey SLOT_LICENSE = CSlotKeyFactory.createByObject("7", "");
	static public final ISlotKey SLOT_NAME = CSlotKeyFactory.createByObject("2", "");
	static public final ISlotKey SLOT_NODE_ID = CSlotKeyFactory.createByObject("1", "");
	/**
	 * PacketBuilderSequence is held as a plain String, and these accessors check no format.
	 */
	static public final ISlotKey SLOT_PACKET_BUILDER_SEQUENCE = CSlotKeyFactory.createByObject("6", "");
	static public final ISlotKey SLOT_VENDOR = CSlotKeyFactory.createByObject("3", "");

	/* Namespaces */
	static final public String[] NAMESPACES = new String[] {};

	/**
	 * False together with an empty NAMESPACES, which is why no getNamespace() or getNID() reads
	 * index 0 here.
	 */
	static final public boolean IS_SERVICE = false;

	/**
	 * private constructor for utility class
	 */
	private CRecordNodeInfo() {}

	/**
	 * creates a new record of this kind without any slots
	 * 
	 * @return a new record
	 */
	static public CRecord create() {
		// A fresh record has no slots, so getParamName(create(), "x") returns "x" until
		// setParamName runs.
		return new CRecord(ID);
	}

	/**
	 * Adds a receiver (an instance of type ITarget) of records of this kind.
	 * 
	 * @param aTarget receiver to add
	 * @return true on success
	 */
	static public boolean addObserver(final ITarget aTarget) {
		// With NAMESPACES empty, the receiver is registered under ID with no namespace names.
		return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
	}

	/**
	 * Provides the parameter Description from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public String getParamDescription(final CRecord aRecord, final String aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_DESCRIPTION);
		if (slot == null) {
			return aDefault;
		}
		// A present slot holding null returns null, not aDefault. A non-String value throws
		// ClassCastException.
		return (String)slot.getValue();
	}

	/**
	 * Provides the parameter IsReachable from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public boolean getParamIsReachable(final CRecord aRecord, final boolean aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_IS_REACHABLE);
		if (slot == null) {
			return aDefault;
		}
		// Unboxing the Boolean means a slot with a null value throws NullPointerException instead
		// of yielding aDefault.
		return (Boolean)slot.getValue();
	}

	/**
	 * Provides the parameter License from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public UUID getParamLicense(final CRecord aRecord, final UUID aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_LICENSE);
		if (slot == null) {
			return aDefault;
		}
		// License is read as a UUID. aDefault applies only when slot "7" is missing.
		return (UUID)slot.getValue();
	}

	/**
	 * Provides the parameter Name from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public String getParamName(final CRecord aRecord, final String aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_NAME);
		if (slot == null) {
			return aDefault;
		}
		return (String)slot.getValue();
	}

	/**
	 * Provides the parameter NodeId from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public INodeID getParamNodeId(final CRecord aRecord, final INodeID aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_NODE_ID);
		if (slot == null) {
			return aDefault;
		}
		// As with the other getters, aDefault covers a missing slot, not a null value.
		return (INodeID)slot.getValue();
	}

	/**
	 * Provides the parameter PacketBuilderSequence from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public String getParamPacketBuilderSequence(final CRecord aRecord, final String aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_PACKET_BUILDER_SEQUENCE);
		if (slot == null) {
			return aDefault;
		}
		return (String)slot.getValue();
	}

	/**
	 * Provides the parameter Vendor from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public String getParamVendor(final CRecord aRecord, final String aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_VENDOR);
		if (slot == null) {
			return aDefault;
		}
		return (String)slot.getValue();
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamDescription(final CRecord aRecord, final String aValue) throws CException {
		// Description, Name, PacketBuilderSequence and Vendor all use STRING to match the String
		// cast in their getters. Only the slot keys tell them apart.
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_DESCRIPTION, slot);
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamIsReachable(final CRecord aRecord, final boolean aValue) throws CException {
		// BOOLEAN pairs with the Boolean unboxing in getParamIsReachable. Storing false is read
		// back as false, not as aDefault.
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN, aValue);
		aRecord.addSlot(SLOT_IS_REACHABLE, slot);
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamLicense(final CRecord aRecord, final UUID aValue) throws CException {
		// UUID pairs with the UUID cast in getParamLicense.
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.UUID, aValue);
		aRecord.addSlot(SLOT_LICENSE, slot);
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamName(final CRecord aRecord, final String aValue) throws CException {
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_NAME, slot);
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamNodeId(final CRecord aRecord, final INodeID aValue) throws CException {
		// NODEID pairs with the INodeID cast in getParamNodeId.
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.NODEID, aValue);
		aRecord.addSlot(SLOT_NODE_ID, slot);
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamPacketBuilderSequence(final CRecord aRecord, final String aValue) throws CException {
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_PACKET_BUILDER_SEQUENCE, slot);
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamVendor(final CRecord aRecord, final String aValue) throws CException {
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_VENDOR, slot);
	}

}
