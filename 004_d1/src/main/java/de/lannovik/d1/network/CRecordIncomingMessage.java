package de.lannovik.d1.network;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.message.CMessage;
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
 * This class holds all static methods for accessing the parameters of the record IncomingMessage.
 */
public final class CRecordIncomingMessage {

	/**
	 * Identifies records of this kind for create() and addObserver().
	 */
	static public final IId ID = CIdFactory.create("4d38cfd1-12c3-4e14-9326-ee5782ad5782");

	/* Slot Keys */
	static public final ISlotKey SLOT_CONNECTION_ID = CSlotKeyFactory.createByObject("1", "");
	static public final ISlotKey SLOT_MESSAGE = CSlotKeyFactory.createByObject("2", "");

	/* Namespaces */
	static final public String[] NAMESPACES = new String[]{"TRANSPORT"};

	static final public boolean IS_SERVICE = true;

	/**
	 * private constructor for utility class
	 */
	private CRecordIncomingMessage() {}

	/**
	 * creates a new record of this kind without any slots
	 * 
	 * @return a new record
	 */
	static public CRecord create() {
		// A fresh record has no slots, so getParamMessage(create(), null) returns null until
		// setParamMessage runs.
		return new CRecord(ID);
	}

	/**
	 * Adds a receiver (an instance of type ITarget) of records of this kind.
	 * 
	 * @param aTarget receiver to add
	 * @return true on success
	 */
	static public boolean addObserver(final ITarget aTarget) {
		return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
	}

	/**
	 * provides the namespace object
	 * 
	 * @return the namespace
	 */
	static public INamespace getNamespace() {
		// Index 0 exists because NAMESPACES holds exactly one entry. An empty array would make
		// this throw ArrayIndexOutOfBoundsException.
		return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
	}

	/**
	 * provides the ID of the namespace
	 * 
	 * @return the namespace ID
	 */
	static public IId getNID() {
		// Same single-entry rule as getNamespace().
		return CRecordAccessHelper.getNID(NAMESPACES[0]);
	}

	/**
	 * Provides the parameter ConnectionId from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public UUID getParamConnectionId(final CRecord aRecord, final UUID aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_CONNECTION_ID);
		if (slot == null) {
			return aDefault;
		}
		// A present slot is cast even when its value is null, so null comes back rather than
		// aDefault. A non-UUID value throws ClassCastException.
		return (UUID)slot.getValue();
	}

	/**
	 * Provides the parameter Message from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public CMessage getParamMessage(final CRecord aRecord, final CMessage aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_MESSAGE);
		if (slot == null) {
			return aDefault;
		}
		return (CMessage)slot.getValue();
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamConnectionId(final CRecord aRecord, final UUID aValue) throws CException {
		// UUID pairs with the UUID cast in getParamConnectionId, and MESSAGE below pairs with the
		// CMessage cast in getParamMessage. Each pair must change together.
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.UUID, aValue);
		aRecord.addSlot(SLOT_CONNECTION_ID, slot);
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamMessage(final CRecord aRecord, final CMessage aValue) throws CException {
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.MESSAGE, aValue);
		aRecord.addSlot(SLOT_MESSAGE, slot);
	}

}
