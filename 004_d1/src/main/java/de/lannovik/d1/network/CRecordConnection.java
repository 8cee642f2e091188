/*
 * Typed accessors for one kind of CRecord, tagged by ID, that carries eight connection fields,
 * each in its own slot under a fixed key. A caller builds the record with create and fills it
 * through the setParam methods. A reader pulls each field through the matching getParam method and
 * supplies a default for any field never set. The getter and setter for one field must agree on
 * both the key and the value type.
 */
package de.lannovik.d1.network;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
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

public final class CRecordConnection
{
	/**
	 * Type tag set on every record made by create and passed to addObserver, so producers and
	 * observers refer to the same record kind.
	 */
	public final static IId ID = CIdFactory.create("365ecaee-0355-471e-a532-58dad3cc9115");
	
	/**
	 * These keys differ from the ones CRecordGetConnection uses for fields of the same name. A
	 * value moves between the two record kinds only by reading it with one class's getter and
	 * writing it with the other's setter.
	 */
	public final static ISlotKey SLOT_CONNECTION_ID = CSlotKeyFactory.createByObject("578345001", "");
	public final static ISlotKey SLOT_CONNECTION_TYPE = CSlotKeyFactory.createByObject("578345005", "");
	public final static ISlotKey SLOT_CONNECTION_USAGE = CSlotKeyFactory.createByObject("578345007", "");
	public final static ISlotKey SLOT_INCOMING = CSlotKeyFactory.createByObject("578345006", "");
	public final static ISlotKey SLOT_LOCAL_ADDRESS = CSlotKeyFactory.createByObject("578345003", "");
	public final static ISlotKey SLOT_REMOTE_ADDRESS = CSlotKeyFactory.createByObject("578345004", "");
	public final static ISlotKey SLOT_REMOTE_NODE_ID = CSlotKeyFactory.createByObject("578345008", "");
	public final static ISlotKey SLOT_TARGET_ADDRESS = CSlotKeyFactory.createByObject("578345002", "");
	
	/**
	 * Empty, so addObserver registers with no namespace. Unlike the TRANSPORT records, this class
	 * has no getNamespace or getNID, since those would need an element at index 0.
	 */
	public final static String[] NAMESPACES = new String[0];
	public final static boolean IS_SERVICE = false;
	
	/**
	 * Returns a record carrying only the type tag; every getter answers its default until the
	 * matching setter has run.
	 */
	public static CRecord create()
	{
		return new CRecord(ID);
	}
	
	/**
	 * Delegates registration of aTarget for records of this ID to CRecordAccessHelper and returns
	 * that call's boolean result.
	 */
	public static boolean addObserver(ITarget aTarget)
	{
		return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
	}
	
	/**
	 * All eight getters follow this pattern: a missing slot yields aDefault, otherwise the stored
	 * value is cast to the field type. A slot written under this key with another type throws
	 * ClassCastException.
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
	 * The cast unboxes a Boolean, so the slot value must be a non-null Boolean.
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
	public static INodeID getParamRemoteNodeId(CRecord aRecord, INodeID aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_REMOTE_NODE_ID);
		if (slot == null) return aDefault;
		return (INodeID)slot.getValue();
	}
	public static ITargetAddress getParamTargetAddress(CRecord aRecord, ITargetAddress aDefault)
	{
		ISlot slot = aRecord.getSlot(SLOT_TARGET_ADDRESS);
		if (slot == null) return aDefault;
		return (ITargetAddress)slot.getValue();
	}
	
	/**
	 * All eight setters follow this pattern: wrap aValue in a slot of the matching common slot
	 * type, then add it under the field's key. A CException from either step reaches the caller,
	 * and if slot creation throws, nothing is added.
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
	public static void setParamRemoteNodeId(CRecord aRecord, INodeID aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.NODEID, aValue);
		aRecord.addSlot(SLOT_REMOTE_NODE_ID, slot);
	}
	public static void setParamTargetAddress(CRecord aRecord, ITargetAddress aValue) throws CException
	{
		ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
		aRecord.addSlot(SLOT_TARGET_ADDRESS, slot);
	}
	
	private CRecordConnection() { }
}
