/*
 * Accessors for a TRANSPORT-namespace service record carrying seven connection fields: the same
 * set as CRecordConnection without the remote node id. A caller creates the record and fills
 * fields through the setParam methods. The receiver reads each field through the matching getParam
 * method, with a default for any field not set. getNamespace and getNID resolve the TRANSPORT
 * namespace through CRecordAccessHelper.
 */
package de.lannovik.d1.network;

import de.lannovik.d1.address.ITargetAddress;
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

import java.util.UUID;

public final class CRecordGetConnection
{
	/**
	 * Type tag set on every record from create and used by addObserver to match this record kind.
	 */
	public final static IId ID = CIdFactory.create("01c6549a-88a7-4558-81cf-03dbc6fa7caa");
	
	/**
	 * Keys "1" to "7" are numbered in declaration order, not in the alphabetical order of the
	 * getters. They differ from CRecordConnection's keys, so a field carries over only by reading
	 * it with one class and writing it with the other.
	 */
	public final static ISlotKey SLOT_CONNECTION_ID = CSlotKeyFactory.createByObject("1", "");
	public final static ISlotKey SLOT_TARGET_ADDRESS = CSlotKeyFactory.createByObject("2", "");
	public final static ISlotKey SLOT_LOCAL_ADDRESS = CSlotKeyFactory.createByObject("3", "");
	public final static ISlotKey SLOT_REMOTE_ADDRESS = CSlotKeyFactory.createByObject("4", "");
	public final static ISlotKey SLOT_CONNECTION_TYPE = CSlotKeyFactory.createByObject("5", "");
	public final static ISlotKey SLOT_INCOMING = CSlotKeyFactory.createByObject("6", "");
	public final static ISlotKey SLOT_CONNECTION_USAGE = CSlotKeyFactory.createByObject("7", "");
	
	/**
	 * getNamespace and getNID both read index 0 of this one-entry array.
	 */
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
	 * Each getter returns aDefault when its slot is absent and otherwise casts the stored value. A
	 * slot of another type under the key fails with ClassCastException.
	 */
	public static UUID getParamConnectionId(CRecord aRecord, UUID aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_CONNECTION_ID);
		if (slot == null) return aDefault;
		return (UUID)slot.getValue();
	}
	public static String getParamConnectionType(CRecord aRecord, String aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_CONNECTION_TYPE);
		if (slot == null) return aDefault;
		return (String)slot.getValue();
	}
	public static String getParamConnectionUsage(CRecord aRecord, String aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_CONNECTION_USAGE);
		if (slot == null) return aDefault;
		return (String)slot.getValue();
	}
	/**
	 * Unboxing the Boolean means a null slot value throws NullPointerException instead of falling
	 * back to aDefault.
	 */
	public static boolean getParamIncoming(CRecord aRecord, boolean aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_INCOMING);
		if (slot == null) return aDefault;
		return (boolean)slot.getValue();
	}
	public static String getParamLocalAddress(CRecord aRecord, String aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_LOCAL_ADDRESS);
		if (slot == null) return aDefault;
		return (String)slot.getValue();
	}
	public static String getParamRemoteAddress(CRecord aRecord, String aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_REMOTE_ADDRESS);
		if (slot == null) return aDefault;
		return (String)slot.getValue();
	}
	public static ITargetAddress getParamTargetAddress(CRecord aRecord, ITargetAddress aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_TARGET_ADDRESS);
		if (slot == null) return aDefault;
		return (ITargetAddress)slot.getValue();
	}
	
	/**
	 * Each setter wraps aValue in a slot of the field's common type and adds it under the field's
	 * key; if slot creation throws CException, nothing is added.
	 */
	public static void setParamConnectionId(CRecord aRecord, UUID aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.UUID, aValue);
		aRecord.addSlot(SLOT_CONNECTION_ID, slot);
	}
	public static void setParamConnectionType(CRecord aRecord, String aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_CONNECTION_TYPE, slot);
	}
	public static void setParamConnectionUsage(CRecord aRecord, String aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_CONNECTION_USAGE, slot);
	}
	public static void setParamIncoming(CRecord aRecord, boolean aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN, aValue);
		aRecord.addSlot(SLOT_INCOMING, slot);
	}
	public static void setParamLocalAddress(CRecord aRecord, String aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_LOCAL_ADDRESS, slot);
	}
	public static void setParamRemoteAddress(CRecord aRecord, String aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_REMOTE_ADDRESS, slot);
	}
	/**
	 * The TARGETADDRESS slot type pairs with the ITargetAddress cast in getParamTargetAddress;
	 * changing one without the other breaks reads.
	 */
	public static void setParamTargetAddress(CRecord aRecord, ITargetAddress aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
		aRecord.addSlot(SLOT_TARGET_ADDRESS, slot);
	}
	
	private CRecordGetConnection() { }
}
