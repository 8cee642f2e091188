/*
 * Accessors for a TRANSPORT-namespace service record carrying one array of node ids under key "1".
 * create gives the bare record, setParamNodeIds stores the array as a NODEIDARRAY slot, and
 * getParamNodeIds casts it back to INodeID[] or returns the caller's default if the slot is
 * absent. getNamespace and getNID resolve through CRecordAccessHelper using the first namespace
 * entry.
 */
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

public final class CRecordGetListOfReachableNodes
{
	public final static IId ID = CIdFactory.create("7813b62b-6564-4e9d-89b9-4a61fee620e2");
	
	public final static ISlotKey SLOT_NODE_IDS = CSlotKeyFactory.createByObject("1", "");
	
	public final static String[] NAMESPACES = new String[] { "TRANSPORT" };
	public final static boolean IS_SERVICE = true;
	
	public static CRecord create()
	{
		return new CRecord(ID);
	}
	
	public static boolean addObserver(ITarget aTarget)
	{
		return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
	}
	
	/**
	 * Depends on NAMESPACES keeping its TRANSPORT entry at index 0.
	 */
	public static INamespace getNamespace()
	{
		return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
	}
	
	public static IId getNID()
	{
		return CRecordAccessHelper.getNID(NAMESPACES[0]);
	}
	
	/**
	 * A value stored under this key with another slot type fails the cast with ClassCastException.
	 */
	public static INodeID[] getParamNodeIds(CRecord aRecord, INodeID[] aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_NODE_IDS);
		if (slot == null) return aDefault;
		return (INodeID[])slot.getValue();
	}
	
	public static void setParamNodeIds(CRecord aRecord, INodeID[] aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.NODEIDARRAY, aValue);
		aRecord.addSlot(SLOT_NODE_IDS, slot);
	}
	
	private CRecordGetListOfReachableNodes() { }
}
