/*
 * Builds and reads one kind of record that carries an int loop count under key "LOOPS" and a UUID
 * under key "ID", with no namespace. create makes an empty record with ID. The setters wrap their
 * values in INT and UUID slots and add them, and the getters read them back or return the caller's
 * default. addObserver registers a target for ID with the empty namespace list.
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
 * Contains the ID and slot setter and getter for the {@code CRecordStartTest} record.
 */
public final class CRecordStartTest {

	public static final IId            ID          = CIdFactory.create("a84a8cc5-eb70-42c1-8d92-ebd092515672");
	public static final ISlotKey       SLOT_LOOPS             = CSlotKeyFactory.createByObject("LOOPS", "");
	public static final ISlotKey       SLOT_TEST_ID           = CSlotKeyFactory.createByObject("ID", "");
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
		
		// The (int) cast on the Object value casts to Integer and unboxes it, so a slot that is
		// present but holds null or another type throws rather than returning aDefault.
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
	
	public static void setParamLoops(
			final CRecord aRecord, 
			final int aValue)
	throws CException
	{
		// Stored as an INT slot so that the Integer unboxing in getParamLoops matches.
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INT, aValue);
		aRecord.addSlot(SLOT_LOOPS, slot);
	}
	
	public static void setParamTestId(
			final CRecord aRecord, 
			final UUID aValue)
	throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.UUID, aValue);
		aRecord.addSlot(SLOT_TEST_ID, slot);
	}
	
	private CRecordStartTest() {
	}
}
