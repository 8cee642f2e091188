/*
 * Reads and writes records of one fixed type id, the same id string as
 * CWellknownRecordIds.MONITOR_ADD_PANEL, that describe a monitor tab through a panel reference, a
 * tab name and a tab order. create builds an empty record, the setters wrap each value in a typed
 * slot under a fixed key, and the getters read the slots back. A getter returns the caller's
 * default when its slot is absent. Namespace, NID and observer lookups all use the NAMESPACES
 * array.
 */
package de.lannovik.d1.monitor;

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
 * A record type for adding new panels.
 */
public final class CRecordMonitorAddPanel
{
	/**
	 * The unique id.
	 */
	public static final IId		ID						= CIdFactory.create("2d6cb8e5-80a5-4676-b88a-a5baaf7a995d");

	/******************************************************************************
	 * Slot keys and root namespace names.
	 ******************************************************************************/

	public static final ISlotKey SLOT_PANELREF			= CSlotKeyFactory.createByObject("3", "");
	public static final ISlotKey SLOT_TABNAME			= CSlotKeyFactory.createByObject("1", "");
	/**
	 * The tab name, tab order and panel reference use the key strings "1", "2" and "3", each with
	 * an empty second argument.
	 */
	public static final ISlotKey SLOT_TABORDER			= CSlotKeyFactory.createByObject("2", "");

	/**
	 * getNamespace and getNID read only the first entry, while addObserver receives the whole
	 * array.
	 */
	public final static String[] NAMESPACES				= new String[] { "MONITOR" };

	public final static boolean	IS_SERVICE				= true;

	/******************************************************************************
	 * Static common record handling methods.
	 ******************************************************************************/

	public static CRecord create()
	{
		// The new record has no slots, so every getter returns its default until a setter has run.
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

	/******************************************************************************
	 * Access to the records parameters.
	 ******************************************************************************/

	public static Object getParamPanelref(CRecord aRecord, Object aDefault)
	{
		ISlot xSlot = aRecord.getSlot(SLOT_PANELREF);

		// An absent slot yields the default, e.g. getParamTaborder(record, 0) returns 0 on a fresh
		// record.
		if(xSlot == null)
		{
			return aDefault;
		}

		return xSlot.getValue();
	}

	public static String getParamTabname(CRecord aRecord, String aDefault)
	{
		ISlot xSlot = aRecord.getSlot(SLOT_TABNAME);

		if(xSlot == null)
		{
			return aDefault;
		}

		// The cast relies on the STRING slot written by setParamTabname; any other value type
		// throws ClassCastException.
		return (String) xSlot.getValue();
	}

	public static int getParamTaborder(CRecord aRecord, int aDefault)
	{
		ISlot xSlot = aRecord.getSlot(SLOT_TABORDER);

		if(xSlot == null)
		{
			return aDefault;
		}

		// Unboxing a null slot value here throws NullPointerException.
		return (Integer) xSlot.getValue();
	}

	public static void setParamPanelref(CRecord aRecord, Object aValue) throws CException
	{
		ISlot xSlot = CSlotFactoryHelper.create(CCommonSlotType.OBJECT, aValue);
		aRecord.addSlot(SLOT_PANELREF, xSlot);
	}

	public static void setParamTabname(CRecord aRecord, String aValue) throws CException
	{
		ISlot xSlot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_TABNAME, xSlot);
	}

	public static void setParamTaborder(CRecord aRecord, int aValue) throws CException
	{
		// The INT slot type pairs with the Integer cast in getParamTaborder.
		ISlot xSlot = CSlotFactoryHelper.create(CCommonSlotType.INT, aValue);
		aRecord.addSlot(SLOT_TABORDER, xSlot);
	}

	/**
	 * Private constructor to avoid instantiation.
	 */
	private CRecordMonitorAddPanel()
	{
	}
}
