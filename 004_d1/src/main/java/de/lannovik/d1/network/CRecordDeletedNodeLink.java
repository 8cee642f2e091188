/*
 * Accessors for a record kind, registered in the TRANSPORT namespace and flagged as a service,
 * that names two node ids. Callers create the record and set both ids through setParamNodeId1 and
 * setParamNodeId2; readers fetch each id with a default for an unset slot. getNamespace and getNID
 * resolve the namespace through CRecordAccessHelper from the first NAMESPACES entry.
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

public final class CRecordDeletedNodeLink
{
	public final static IId ID = CIdFactory.create("7a8b611a-a251-4fab-9090-8331f2b50592");
	
	/**
	 * Two slots of the same NODEID type under keys "1" and "2". The getters don't check that both
	 * were set; each falls back to its own default.
	 */
	public final static ISlotKey SLOT_NODE_ID1 = CSlotKeyFactory.createByObject("1", "");
	public final static ISlotKey SLOT_NODE_ID2 = CSlotKeyFactory.createByObject("2", "");
	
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
	 * Reads index 0, so NAMESPACES must keep at least one entry.
	 */
	public static INamespace getNamespace()
	{
		return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
	}
	
	public static IId getNID()
	{
		return CRecordAccessHelper.getNID(NAMESPACES[0]);
	}
	
	public static INodeID getParamNodeId1(CRecord aRecord, INodeID aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_NODE_ID1);
		if (slot == null) return aDefault;
		return (INodeID)slot.getValue();
	}
	public static INodeID getParamNodeId2(CRecord aRecord, INodeID aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_NODE_ID2);
		if (slot == null) return aDefault;
		return (INodeID)slot.getValue();
	}
	
	/**
	 * Stores aValue as a NODEID slot under the first key; a CException from slot creation or
	 * addSlot propagates.
	 */
	public static void setParamNodeId1(CRecord aRecord, INodeID aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.NODEID, aValue);
		aRecord.addSlot(SLOT_NODE_ID1, slot);
	}
	public static void setParamNodeId2(CRecord aRecord, INodeID aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.NODEID, aValue);
		aRecord.addSlot(SLOT_NODE_ID2, slot);
	}
	
	private CRecordDeletedNodeLink() { }
}
