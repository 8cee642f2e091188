/*
 * Static helper for a record type with two parameters: an ID under slot key "1" and a target
 * address under key "2". Each setter wraps its value in a slot of the matching common type and
 * adds it to the record. Each getter reads the same key and returns the caller's default if the
 * slot is absent. The setters can be called in either order, and a record fresh from create
 * returns the defaults from both getters.
 */
package de.lannovik.d1.kernel;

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

public final class CRecordDeregisterTargetMonitor
{
	public static final IId                ID             = CIdFactory.create("1570ffc7-f552-46a0-a62b-e700bae34b79");
  /**
   * Keys "1" and "2" must stay distinct so that the ID and the address occupy separate slots.
   */
  public static final ISlotKey SLOT_OBSERVABLE_TID = CSlotKeyFactory.createByObject("1", "");
  public static final ISlotKey SLOT_OBSERVER = CSlotKeyFactory.createByObject("2", "");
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
   * Casts to IId; a slot under this key written with a different type would fail with a
   * ClassCastException.
   */
  public static IId getParamObservableTid(CRecord aRecord, IId aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_OBSERVABLE_TID);
    
    if (slot == null) {
      return aDefault;
    }
    return ((IId) slot.getValue());
  }

  /**
   * Falls back to aDefault only when the slot is absent; otherwise it returns the address stored
   * by setParamObserver.
   */
  public static ITargetAddress getParamObserver(CRecord aRecord, ITargetAddress aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_OBSERVER);
    
    if (slot == null) {
      return aDefault;
    }
    return ((ITargetAddress) slot.getValue());
  }

  public static void setParamObservableTid(CRecord aRecord, IId aValue)
    throws CException
  {
    // The ID slot type pairs with the IId cast in getParamObservableTid.
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.ID, aValue);
    
    aRecord.addSlot(SLOT_OBSERVABLE_TID, slot);
  }

  public static void setParamObserver(CRecord aRecord, ITargetAddress aValue)
    throws CException
  {
    // The TARGETADDRESS slot type pairs with the ITargetAddress cast in getParamObserver;
    // CException from either call propagates.
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
    
    aRecord.addSlot(SLOT_OBSERVER, slot);
  }

	private CRecordDeregisterTargetMonitor()
	{}
}
