/*
 * Builds and reads one kind of record that carries two string slots, keyed "SUITE" and "TEST", and
 * is bound to the "SYSTEM" namespace. create makes an empty record with ID. Each setter wraps its
 * string in a STRING slot and adds it under its key, and each getter reads that slot back or
 * returns the caller's default. getNamespace and getNID look up the first namespace entry through
 * CRecordAccessHelper, and addObserver registers a target for this ID with the namespace list.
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
 * Contains the ID and slot setter and getter for the {@code CRecordDeregisterTest} record.
 */
public final class CRecordDeregisterTest {

	public static final IId            ID          = CIdFactory.create("928d1c62-8de2-45f3-ad17-69dd19459add");
	public static final ISlotKey       SLOT_SUITE             = CSlotKeyFactory.createByObject("SUITE", "");
	public static final ISlotKey       SLOT_TEST              = CSlotKeyFactory.createByObject("TEST", "");
	/**
	 * getNamespace and getNID index element 0, so this array needs at least one entry.
	 */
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
	
	public static String getParamSuite(
			final CRecord aRecord, 
			final String aDefault)
	{
		// No slot under SLOT_SUITE yields aDefault; otherwise the stored value is cast to String,
		// which fails with ClassCastException if another type was stored.
		ISlot slot = aRecord.getSlot(SLOT_SUITE);
		if (slot == null)
			return aDefault;
		
		return (String) slot.getValue();
	}
	
	public static String getParamTest(
			final CRecord aRecord, 
			final String aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_TEST);
		if (slot == null)
			return aDefault;
		
		return (String) slot.getValue();
	}
	
	public static void setParamSuite(
			final CRecord aRecord, 
			final String aValue)
	throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_SUITE, slot);
	}
	
	public static void setParamTest(
			final CRecord aRecord, 
			final String aValue)
	throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_TEST, slot);
	}
	
	private CRecordDeregisterTest() {
	}
}
