/*
 * Builds and reads one kind of record in the "SYSTEM" namespace that carries three string slots: a
 * description under key "DESC", plus "SUITE" and "TEST". create makes an empty record with ID.
 * Each setParam method wraps its string in a STRING slot and adds it under its key, and each
 * getParam method reads the slot back or returns the caller's default if it is absent.
 * getNamespace and getNID resolve NAMESPACES[0] through CRecordAccessHelper, and addObserver
 * registers a target for ID with the whole namespace list.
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
 * Contains the ID and slot setter and getter for the {@code CRecordRegisterTest} record.
 */
public final class CRecordRegisterTest {

	public static final IId            ID          = CIdFactory.create("4bf9528d-6b7d-4804-944b-c2c22251f734");
	/**
	 * The key name "DESC" differs from the constant name, so readers and writers should both go
	 * through this constant for their keys to match.
	 */
	public static final ISlotKey       SLOT_DESCRIPTION       = CSlotKeyFactory.createByObject("DESC", "");
	public static final ISlotKey       SLOT_SUITE             = CSlotKeyFactory.createByObject("SUITE", "");
	public static final ISlotKey       SLOT_TEST              = CSlotKeyFactory.createByObject("TEST", "");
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
	
	public static String getParamDescription(
			final CRecord aRecord, 
			final String aDefault)
	{
		// A record with no description slot, for example one built by create alone, yields
		// aDefault; a stored non-String value fails the cast.
		ISlot slot = aRecord.getSlot(SLOT_DESCRIPTION);
		if (slot == null)
			return aDefault;
		
		return (String) slot.getValue();
	}
	
	public static String getParamSuite(
			final CRecord aRecord, 
			final String aDefault)
	{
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
	
	public static void setParamDescription(
			final CRecord aRecord, 
			final String aValue)
	throws CException
	{
		// The string is wrapped in a STRING-typed slot, matching the String cast in
		// getParamDescription.
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_DESCRIPTION, slot);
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
	
	private CRecordRegisterTest() {
	}
}
