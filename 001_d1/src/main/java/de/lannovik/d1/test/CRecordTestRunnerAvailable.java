/*
 * Builds and reads one kind of record in the "SYSTEM" namespace that carries a single boolean
 * under key "AV". create makes an empty record with ID. setParamAvailable wraps the flag in a
 * BOOLEAN slot and adds it, and getParamAvailable reads it back or returns the caller's default.
 * getNamespace and getNID resolve NAMESPACES[0] via CRecordAccessHelper, and addObserver registers
 * a target for ID.
 */
package de.lannovik.d1.test;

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
 * Contains the ID and slot setter and getter for the {@code CRecordTestRunnerAvailable} record.
 */
public final class CRecordTestRunnerAvailable {

	public static final IId            ID          = CIdFactory.create("639f6967-8679-4c78-a89b-7043426e4548");
	public static final ISlotKey       SLOT_AVAILABLE         = CSlotKeyFactory.createByObject("AV", "");
	public static final String[]       NAMESPACES             = new String[]{"SYSTEM"};
	public static final boolean        IS_SERVICE              = true;
	
	public static CRecord create() {
		return new CRecord(ID);
	}
	
	public static boolean addObserver(final ITarget aTarget) {
		return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
	}
	
	public static INamespace getNamespace() {
		return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
	}
	
	public static IId getNID() {
		return CRecordAccessHelper.getNID(NAMESPACES[0]);
	}

	public static boolean getParamAvailable(
			final CRecord aRecord, 
			final boolean aDefault)
	{
		// An absent slot yields aDefault, so the caller decides what a record without the flag
		// means; a present null or non-Boolean value throws on the unboxing cast.
		ISlot slot = aRecord.getSlot(SLOT_AVAILABLE);
		if (slot == null)
			return aDefault;
		
		return (boolean) slot.getValue();
	}
	
	public static void setParamAvailable(
			final CRecord aRecord, 
			final boolean aValue)
	throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN, aValue);
		aRecord.addSlot(SLOT_AVAILABLE, slot);
	}
	
	private CRecordTestRunnerAvailable() {
	}
}
