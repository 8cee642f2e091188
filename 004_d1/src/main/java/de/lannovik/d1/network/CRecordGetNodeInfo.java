package de.lannovik.d1.network;

import de.lannovik.d1.address.INodeID;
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
 * This class holds all static methods for accessing the parameters of the record GetNodeInfo.
 */
public final class CRecordGetNodeInfo {

	/**
	 * Identifies records of this kind. create() stamps it on every new record, and addObserver()
	 * registers receivers under it.
	 */
	static public final IId ID = CIdFactory.create("d1d851d1-9fa1-4456-8ac6-b3e6d31c6754");

	/* Slot Keys */
	static public final ISlotKey SLOT_IS_REACHABLE = CSlotKeyFactory.createByObject("3", "");
	/**
	 * Slot keys are built from these strings, so editing one changes which slot both the getter
	 * and the setter of that parameter touch.
	 */
	static public final ISlotKey SLOT_NODE_ID = CSlotKeyFactory.createByObject("1", "");
	static public final ISlotKey SLOT_NODE_IDS = CSlotKeyFactory.createByObject("2", "");
	static public final ISlotKey SLOT_NODE_INFOS = CSlotKeyFactory.createByObject("100", "");

	/* Namespaces */
	static final public String[] NAMESPACES = new String[]{"TRANSPORT"};

	/**
	 * True here together with the single "TRANSPORT" entry in NAMESPACES. The classes in this
	 * package with an empty NAMESPACES set it false.
	 */
	static final public boolean IS_SERVICE = true;

	/**
	 * private constructor for utility class
	 */
	private CRecordGetNodeInfo() {}

	/**
	 * creates a new record of this kind without any slots
	 * 
	 * @return a new record
	 */
	static public CRecord create() {
		// A fresh record has no slots, so getParamIsReachable(create(), false) returns false until
		// setParamIsReachable runs.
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
		// Reads index 0, which exists because NAMESPACES holds exactly one entry. An empty array
		// would make this throw ArrayIndexOutOfBoundsException.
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
		// The cast unboxes into a primitive. A slot whose value is null throws
		// NullPointerException, and a non-Boolean value throws ClassCastException, instead of
		// falling back to aDefault.
		return (Boolean)slot.getValue();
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
		// A present slot wins over aDefault even when its value is null. aDefault is returned only
		// when the slot is absent.
		return (INodeID)slot.getValue();
	}

	/**
	 * Provides the parameter NodeIds from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public INodeID[] getParamNodeIds(final CRecord aRecord, final INodeID[] aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_NODE_IDS);
		if (slot == null) {
			return aDefault;
		}
		return (INodeID[])slot.getValue();
	}

	/**
	 * Provides the parameter NodeInfos from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public CRecord[] getParamNodeInfos(final CRecord aRecord, final CRecord[] aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_NODE_INFOS);
		if (slot == null) {
			return aDefault;
		}
		return (CRecord[])slot.getValue();
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamIsReachable(final CRecord aRecord, final boolean aValue) throws CException {
		// BOOLEAN pairs with the Boolean cast in getParamIsReachable, so the two must change
		// together.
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
	static public void setParamNodeId(final CRecord aRecord, final INodeID aValue) throws CException {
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
	static public void setParamNodeIds(final CRecord aRecord, final INodeID[] aValue) throws CException {
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.NODEIDARRAY, aValue);
		aRecord.addSlot(SLOT_NODE_IDS, slot);
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamNodeInfos(final CRecord aRecord, final CRecord[] aValue) throws CException {
		// RECORDARRAY pairs with the CRecord[] cast in getParamNodeInfos.
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.RECORDARRAY, aValue);
		aRecord.addSlot(SLOT_NODE_INFOS, slot);
	}

}
