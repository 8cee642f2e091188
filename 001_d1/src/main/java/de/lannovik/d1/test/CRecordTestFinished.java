/*
 * Builds and reads one kind of record with four slots, with no namespace: an int loop count
 * ("LOOPS"), an int result code ("RESULT"), a UUID ("ID") and a long time ("TIME"). create makes
 * an empty record with ID. Each setter wraps its value in a slot typed INT, UUID or LONG and adds
 * it under its key, and each getter reads the slot back or returns the caller's default when it is
 * absent. The slot types chosen by the setters must match the casts in the getters. addObserver
 * registers a target for ID with the empty namespace list.
 */
package de.lannovik.d1.test;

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
 * Contains the ID and slot setter and getter for the {@code CRecordTestFinished} record.
 */
public final class CRecordTestFinished {

	public static final IId            ID          = CIdFactory.create("49de559a-8b83-492a-8014-c3f833f6e9b6");
	public static final ISlotKey       SLOT_LOOPS             = CSlotKeyFactory.createByObject("LOOPS", "");
	/**
	 * The key name is "RESULT", not the constant name, so code reading this slot should use this
	 * constant.
	 */
	public static final ISlotKey       SLOT_RESULT_CODE       = CSlotKeyFactory.createByObject("RESULT", "");
	public static final ISlotKey       SLOT_TEST_ID           = CSlotKeyFactory.createByObject("ID", "");
	public static final ISlotKey       SLOT_TIME_IN_NS        = CSlotKeyFactory.createByObject("TIME", "");
	public static final String[]       NAMESPACES              = new String[]{};
	public static final boolean        IS_SERVICE              = false;
	
	public static CRecord create() {
		return new CRecord(ID);
	}
	
	public static boolean addObserver(final ITarget aTarget) {
		return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
	}
	
	public static int getParamLoops(
			final CRecord aRecord, 
			final int aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_LOOPS);
		if (slot == null)
			return aDefault;
		
		return (int) slot.getValue();
	}
	
	public static int getParamResultCode(
			final CRecord aRecord, 
			final int aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_RESULT_CODE);
		if (slot == null)
			return aDefault;
		
		// A present slot's value is cast to Integer and unboxed; a null or non-Integer value
		// throws instead of yielding aDefault.
		return (int) slot.getValue();
	}
	
	public static UUID getParamTestId(
			final CRecord aRecord, 
			final UUID aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_TEST_ID);
		if (slot == null)
			return aDefault;
		
		return (UUID) slot.getValue();
	}
	
	public static long getParamTimeInNs(
			final CRecord aRecord, 
			final long aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_TIME_IN_NS);
		if (slot == null)
			return aDefault;
		
		// The (long) cast unboxes a Long, so only a Long value reads back; an Integer stored here
		// would throw ClassCastException.
		return (long) slot.getValue();
	}
	
	public static void setParamLoops(
			final CRecord aRecord, 
			final int aValue)
	throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INT, aValue);
		aRecord.addSlot(SLOT_LOOPS, slot);
	}
	
	public static void setParamResultCode(
			final CRecord aRecord, 
			final int aValue)
	throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INT, aValue);
		aRecord.addSlot(SLOT_RESULT_CODE, slot);
	}
	
	public static void setParamTestId(
			final CRecord aRecord, 
			final UUID aValue)
	throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.UUID, aValue);
		aRecord.addSlot(SLOT_TEST_ID, slot);
	}
	
	public static void setParamTimeInNs(
			final CRecord aRecord, 
			final long aValue)
	throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.LONG, aValue);
		aRecord.addSlot(SLOT_TIME_IN_NS, slot);
	}
	
	private CRecordTestFinished() {
	}
}
