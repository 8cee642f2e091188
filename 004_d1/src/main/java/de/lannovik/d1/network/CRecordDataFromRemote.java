/*
 * Same shape as CRecordDataForRemote but under its own ID. One byte-array slot is written by
 * setParamData and read by getParamData, which falls back to a default when the slot is absent.
 * Observers register through CRecordAccessHelper with no namespace.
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

public final class CRecordDataFromRemote
{
	public final static IId ID = CIdFactory.create("77351879-1b6e-450b-bad0-a8cfb59fc00c");
	
	/**
	 * Shares key "1" with CRecordDataForRemote, so the ID is what distinguishes records of the two
	 * classes.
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
	
	/**
	 * A value under this key that is not a byte[] fails the cast with ClassCastException.
	 */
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
	
	private CRecordDataFromRemote() { }
}
