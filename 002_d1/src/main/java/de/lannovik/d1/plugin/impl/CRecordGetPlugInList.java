/*
 * Static accessors for the record that asks for a node's plug-in list. It carries a loaded-only
 * flag in slot 1 and the answer as a nested record in slot 10. Callers create the record by ID,
 * set or read the two parameters, and register observers through the SYSTEM namespace.
 */
package de.lannovik.d1.plugin.impl;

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

/////////////////////////////////////////////////////////////////////////////
/// <summary>
/// Encapsulates the Record, that gets the list of PlugIns
/// </summary>
/////////////////////////////////////////////////////////////////////////////
public final class CRecordGetPlugInList
{

  /**
   * Identifies this record type; create() stamps every new record with it.
   */
  public static final IId ID = CIdFactory.create("5ab55a6e-1bb1-41c8-b782-5d1e09aaf701");
  public static final ISlotKey SLOT_LOADED_ONLY = CSlotKeyFactory.createByObject("1", "");
  public static final ISlotKey SLOT_PLUG_IN_LIST = CSlotKeyFactory.createByObject("10", "");

  /**
   * Only one namespace is listed, and getNamespace and getNID always use this first entry.
   */
  public static final String[] NAMESPACES =
  {
    "SYSTEM"
  };
  public static final boolean IS_SERVICE = true;

  /////////////////////////////////////////////////////////////////////////
  /// <summary>
  /// Creates a new Record Object with the correct ID.
  /// </summary>
  /////////////////////////////////////////////////////////////////////////
  public static CRecord create()
  {
    return new CRecord(ID);
  }

  public static boolean addObserver(ITarget aTarget)
  {
    // Passes the namespace list and record ID to CRecordAccessHelper and returns its outcome.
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

  public static boolean getParamLoadedOnly(CRecord aRecord, boolean aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_LOADED_ONLY);
    if (slot == null)
    {
      return aDefault;
    }
    // The slot value is cast to Boolean, so it must have been written as a boolean slot, as
    // setParamLoadedOnly does. An absent slot returns the default.
    return (Boolean) slot.getValue();
  }

  /**
   * The nested record can hold what CPlugInList.createRecord builds, which CPlugInList.create
   * accepts back because it checks the record ID.
   */
  public static CRecord getParamPlugInList(CRecord aRecord, CRecord aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_PLUG_IN_LIST);
    if (slot == null)
    {
      return aDefault;
    }
    return (CRecord) slot.getValue();
  }

  public static void setParamLoadedOnly(CRecord aRecord, boolean aValue) throws CException
  {
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN, Boolean.valueOf(aValue));
    aRecord.addSlot(SLOT_LOADED_ONLY, slot);
  }

  public static void setParamPlugInList(CRecord aRecord, CRecord aValue) throws CException
  {
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.RECORD, aValue);
    aRecord.addSlot(SLOT_PLUG_IN_LIST, slot);
  }

  // No instance
  private CRecordGetPlugInList()
  {
  }

}
