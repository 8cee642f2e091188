package de.lannovik.d1.network;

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
 * This class holds all static methods for accessing the parameters of the record GetNodeRecord.
 */
public final class CRecordGetNodeRecord {

	/**
	 * Identifies records of this kind. create() and addObserver() both use it.
	 */
	static public final IId ID = CIdFactory.create("481b33c0-cda1-47c8-a7f7-04e41030fee3");

	/* Slot Keys */
	static public final ISlotKey SLOT_NODE_INFO = CSlotKeyFactory.createByObject("2", "");
	static public final ISlotKey SLOT_PUBLIC_KEY = CSlotKeyFactory.createByObject("1", "");
	static public final ISlotKey SLOT_SESSION_KEY = CSlotKeyFactory.createByObject("3", "");
	static public final ISlotKey SLOT_TIMESTAMP_SESSION_KEY = CSlotKeyFactory.createByObject("4", "");

	/* Namespaces */
	static final public String[] NAMESPACES = new String[] {};

	/**
	 * False together with an empty NAMESPACES. That is why this class has no getNamespace() or
	 * getNID(), which would find nothing at index 0.
	 */
	static final public boolean IS_SERVICE = false;

	/**
	 * private constructor for utility class
	 */
	private CRecordGetNodeRecord() {}

	/**
	 * creates a new record of this kind without any slots
	 * 
	 * @return a new record
	 */
	static public CRecord create() {
		return new CRecord(ID);
	}

	/**
	 * Adds a receiver (an instance of type ITarget) of records of this kind.
	 * 
	 * @param aTarget receiver to add
	 * @return true on success
	 */
	static public boolean addObserver(final ITarget aTarget) {
		// NAMESPACES is empty here, so the receiver is registered under ID with no namespace
		// names.
		return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
	}

	/**
	 * Provides the parameter NodeInfo from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public CRecord getParamNodeInfo(final CRecord aRecord, final CRecord aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_NODE_INFO);
		if (slot == null) {
			return aDefault;
		}
		// The nested record comes back as stored. A slot present with a null value yields null
		// rather than aDefault.
		return (CRecord)slot.getValue();
	}

	/**
	 * Provides the parameter PublicKey from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public byte[] getParamPublicKey(final CRecord aRecord, final byte[] aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_PUBLIC_KEY);
		if (slot == null) {
			return aDefault;
		}
		// aDefault is used only when the slot is missing, not when it holds null.
		return (byte[])slot.getValue();
	}

	/**
	 * Provides the parameter SessionKey from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public byte[] getParamSessionKey(final CRecord aRecord, final byte[] aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_SESSION_KEY);
		if (slot == null) {
			return aDefault;
		}
		return (byte[])slot.getValue();
	}

	/**
	 * Provides the parameter TimestampSessionKey from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public long getParamTimestampSessionKey(final CRecord aRecord, final long aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_TIMESTAMP_SESSION_KEY);
		if (slot == null) {
			return aDefault;
		}
		// Unboxing means a null slot value throws NullPointerException and a non-Long value throws
		// ClassCastException, rather than yielding aDefault.
		return (Long)slot.getValue();
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamNodeInfo(final CRecord aRecord, final CRecord aValue) throws CException {
		// RECORD pairs with the CRecord cast in getParamNodeInfo.
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.RECORD, aValue);
		aRecord.addSlot(SLOT_NODE_INFO, slot);
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamPublicKey(final CRecord aRecord, final byte[] aValue) throws CException {
		// PublicKey and SessionKey both use BYTEARRAY, so only their slot keys "1" and "3" keep
		// them apart.
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.BYTEARRAY, aValue);
		aRecord.addSlot(SLOT_PUBLIC_KEY, slot);
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamSessionKey(final CRecord aRecord, final byte[] aValue) throws CException {
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.BYTEARRAY, aValue);
		aRecord.addSlot(SLOT_SESSION_KEY, slot);
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamTimestampSessionKey(final CRecord aRecord, final long aValue) throws CException {
		// LONG pairs with the Long cast in getParamTimestampSessionKey. A value of 0L is stored
		// and read back as 0, not replaced by aDefault.
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.LONG, aValue);
		aRecord.addSlot(SLOT_TIMESTAMP_SESSION_KEY, slot);
	}

}
