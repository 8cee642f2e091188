/*
 * Accessors for a record, tagged by ID, that holds one byte array. create makes the empty record,
 * setParamData stores the bytes in a BYTEARRAY slot, and getParamData reads them back or returns
 * the caller's default when no slot exists. addObserver passes the empty NAMESPACES array on to
 * CRecordAccessHelper.
 */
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

public final class CRecordDataForRemote
{
	public final static IId ID = CIdFactory.create("8defaf6f-7089-4d48-8389-b291f71a2446");
	
	/**
	 * Same key as the data slot in CRecordDataFromRemote; only the record ID tells the two kinds
	 * apart.
	 */
	public final static ISlotKey SLOT_DATA = CSlotKeyFactory.createByObject("1", "");
	
	public final static String[] NAMESPACES = new String[0];
	public final static boolean IS_SERVICE = false;
	
	public static CRecord create()
	{
		return new CRecord(ID);
	}
	
	public static boolean addObserver(ITarget aTarget)
	{
		return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
	}
	
	public static byte[] getParamData(CRecord aRecord, byte[] aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_DATA);
		if (slot == null) return aDefault;
		return (byte[])slot.getValue();
	}
	
	public static void setParamData(CRecord aRecord, byte[] aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.BYTEARRAY, aValue);
		aRecord.addSlot(SLOT_DATA, slot);
	}
	
	private CRecordDataForRemote() { }
}
