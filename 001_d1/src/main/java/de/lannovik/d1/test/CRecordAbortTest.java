/*
 * Builds and reads one kind of record whose only data is a UUID stored under the slot key "ID".
 * create makes an empty record with ID. setParamTestId wraps the UUID in a UUID-typed slot and
 * adds it, and getParamTestId reads it back, falling back to the caller's default. addObserver
 * passes this ID and the empty namespace list to CRecordAccessHelper.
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
 * Contains the ID and slot setter and getter for the {@code CRecordAbortTest} record.
 */
public final class CRecordAbortTest {

	public static final IId            ID          = CIdFactory.create("bc1faa22-37ff-4cfe-8b19-6e30650cb867");
	public static final ISlotKey       SLOT_TEST_ID           = CSlotKeyFactory.createByObject("ID", "");
	public static final String[]       NAMESPACES              = new String[]{};
	public static final boolean        IS_SERVICE              = false;
	
	public static CRecord create() {
		return new CRecord(ID);
	}
	
	public static boolean addObserver(final ITarget aTarget) {
		return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
	}
	
	public static UUID getParamTestId(
			final CRecord aRecord, 
			final UUID aDefault)
	{
		// An absent slot, for example before any setParamTestId call, yields aDefault; a stored
		// non-UUID value fails the cast with ClassCastException.
		ISlot slot = aRecord.getSlot(SLOT_TEST_ID);
		if (slot == null)
			return aDefault;
		
		return (UUID) slot.getValue();
	}
	
	public static void setParamTestId(
			final CRecord aRecord, 
			final UUID aValue)
	throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.UUID, aValue);
		aRecord.addSlot(SLOT_TEST_ID, slot);
	}
	
	private CRecordAbortTest() {
	}
}
