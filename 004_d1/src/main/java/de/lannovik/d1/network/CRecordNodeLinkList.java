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
 * This class holds all static methods for accessing the parameters of the record NodeLinkList.
 */
public final class CRecordNodeLinkList {

	/**
	 * Identifies records of this kind for create() and addObserver().
	 */
	static public final IId ID = CIdFactory.create("5d607316-f750-42bb-9805-7042e9b29a0f");

	/* Slot Keys */
	static public final ISlotKey SLOT_COSTS = CSlotKeyFactory.createByObject("4", "");
	/**
	 * NodeIds, NodeIndex1, NodeIndex2, Costs and Timestamps sit under separate keys "1" to "5".
	 * Each can be present or absent on its own.
	 */
	static public final ISlotKey SLOT_NODE_IDS = CSlotKeyFactory.createByObject("1", "");
	static public final ISlotKey SLOT_NODE_INDEX1 = CSlotKeyFactory.createByObject("2", "");
	static public final ISlotKey SLOT_NODE_INDEX2 = CSlotKeyFactory.createByObject("3", "");
	static public final ISlotKey SLOT_TIMESTAMPS = CSlotKeyFactory.createByObject("5", "");

	/* Namespaces */
	static final public String[] NAMESPACES = new String[]{"TRANSPORT"};

	/**
	 * True together with the single "TRANSPORT" entry in NAMESPACES.
	 */
	static final public boolean IS_SERVICE = true;

	/**
	 * private constructor for utility class
	 */
	private CRecordNodeLinkList() {}

	/**
	 * creates a new record of this kind without any slots
	 * 
	 * @return a new record
	 */
	static public CRecord create() {
		// A fresh record has no slots, so getParamCosts(create(), new int[0]) returns that empty
		// array.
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
		// Index 0 exists because NAMESPACES holds exactly one entry. Emptying it would make this
		// throw ArrayIndexOutOfBoundsException.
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
	 * Provides the parameter Costs from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public int[] getParamCosts(final CRecord aRecord, final int[] aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_COSTS);
		if (slot == null) {
			return aDefault;
		}
		// A record carrying NodeIds but no Costs yields aDefault here, since each slot is looked
		// up separately.
		return (int[])slot.getValue();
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
	 * Provides the parameter NodeIndex1 from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public int[] getParamNodeIndex1(final CRecord aRecord, final int[] aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_NODE_INDEX1);
		if (slot == null) {
			return aDefault;
		}
		// NodeIndex1 and NodeIndex2 are read independently. Nothing here checks their lengths
		// against each other or against NodeIds.
		return (int[])slot.getValue();
	}

	/**
	 * Provides the parameter NodeIndex2 from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public int[] getParamNodeIndex2(final CRecord aRecord, final int[] aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_NODE_INDEX2);
		if (slot == null) {
			return aDefault;
		}
		return (int[])slot.getValue();
	}

	/**
	 * Provides the parameter Timestamps from the given record. The default-parameter is given back if the slot has not been found.
	 * 
	 * @param aRecord record to get data from
	 * @param aDefault will be given back if slot is not there
	 * @return value found or default
	 */
	static public long[] getParamTimestamps(final CRecord aRecord, final long[] aDefault) {
		final ISlot slot = aRecord.getSlot(SLOT_TIMESTAMPS);
		if (slot == null) {
			return aDefault;
		}
		// The long[] cast pairs with LONGARRAY in setParamTimestamps. A value of another type
		// would throw ClassCastException here.
		return (long[])slot.getValue();
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamCosts(final CRecord aRecord, final int[] aValue) throws CException {
		// Costs, NodeIndex1 and NodeIndex2 all use INTARRAY, so only the slot keys keep them
		// apart.
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INTARRAY, aValue);
		aRecord.addSlot(SLOT_COSTS, slot);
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
	static public void setParamNodeIndex1(final CRecord aRecord, final int[] aValue) throws CException {
		// Each array is stored by its own call. No length or range check ties it to the other
		// arrays.
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INTARRAY, aValue);
		aRecord.addSlot(SLOT_NODE_INDEX1, slot);
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamNodeIndex2(final CRecord aRecord, final int[] aValue) throws CException {
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INTARRAY, aValue);
		aRecord.addSlot(SLOT_NODE_INDEX2, slot);
	}

	/**
	 * sets a value to the slot of this record.
	 * 
	 * @param aRecord record to set the value in
	 * @param aValue value to set
	 * @throws CException if the slot could not be created or added
	 */
	static public void setParamTimestamps(final CRecord aRecord, final long[] aValue) throws CException {
		// LONGARRAY pairs with the long[] cast in getParamTimestamps.
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.LONGARRAY, aValue);
		aRecord.addSlot(SLOT_TIMESTAMPS, slot);
	}

}
