/*
 * Accessors for a TRANSPORT-namespace service record holding a single RECORDARRAY slot. create
 * makes the empty record, setParamConnections stores the array, and getParamConnections returns it
 * or the caller's default when it is absent. getNamespace and getNID look up the namespace from
 * NAMESPACES[0] through CRecordAccessHelper.
 */
package de.lannovik.d1.network;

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

public final class CRecordGetConnectionList
{
	public final static IId ID = CIdFactory.create("765b91a8-45cb-4db4-b5b6-162dc003ac74");
	
	public final static ISlotKey SLOT_CONNECTIONS = CSlotKeyFactory.createByObject("578345000", "");
	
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
	
	public static INamespace getNamespace()
	{
		return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
	}
	
	public static IId getNID()
	{
		return CRecordAccessHelper.getNID(NAMESPACES[0]);
	}
	
	/**
	 * Casts the slot value to CRecord[], so it must have been stored as a record array; an absent
	 * slot gives aDefault.
	 */
	public static CRecord[] getParamConnections(CRecord aRecord, CRecord[] aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_CONNECTIONS);
		if (slot == null) return aDefault;
		return (CRecord[])slot.getValue();
	}
	
	/**
	 * The RECORDARRAY slot type is what lets the getter's CRecord[] cast succeed.
	 */
	public static void setParamConnections(CRecord aRecord, CRecord[] aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.RECORDARRAY, aValue);
		aRecord.addSlot(SLOT_CONNECTIONS, slot);
	}
	
	private CRecordGetConnectionList() { }
}
