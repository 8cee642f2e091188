/*
 * Static helper for a record type carrying an array of IDs under slot key "1". setParamQidArray
 * stores the array in an IDARRAY slot, and getParamQidArray returns it or the caller's default.
 * create, addObserver and the target-based lookups match the other record helpers here.
 */
package de.lannovik.d1.kernel;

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

public final class CRecordGetQueueList
{
	public static final IId                ID             = CIdFactory.create("a5461c32-d1f5-4eeb-9d80-001e00dd589e");
  public static final ISlotKey        SLOT_QID_ARRAY    = CSlotKeyFactory.createByObject("1", "");
  public static final String[]           NAMESPACES     = { "*" };
  public static final boolean            IS_SERVICE     = true;
  
	public static CRecord create()
	{
		return(new CRecord(ID));
	}

  public static boolean addObserver(ITarget aTarget)
  {
    return(CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID));
  }

  public static INamespace getNamespace(ITarget aTarget)
  {
    return(CRecordAccessHelper.getNamespaceOfTarget(aTarget));
  }

  public static IId getNID(ITarget aTarget)
  {
    return(CRecordAccessHelper.getNIDOfTarget(aTarget));
  }

  /**
   * Only a missing slot returns aDefault; a stored empty array is returned as it is, not replaced
   * by the default. The value is cast to IId[], so it must have been written with an ID array.
   */
  public static IId[] getParamQidArray(CRecord aRecord, IId[] aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_QID_ARRAY);
    
    if (slot == null) {
      return aDefault;
    }
    return ((IId[]) (IId[]) slot.getValue());
  }

  public static void setParamQidArray(CRecord aRecord, IId[] aValue)
    throws CException
  {
    // The IDARRAY slot type matches the IId[] cast in getParamQidArray; any CException from
    // building or adding the slot reaches the caller.
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.IDARRAY, aValue);
    
    aRecord.addSlot(SLOT_QID_ARRAY, slot);
  }

	private CRecordGetQueueList()
	{}
}
