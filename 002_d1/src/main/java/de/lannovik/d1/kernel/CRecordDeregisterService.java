/*
 * Static helper for a record type that carries one ID parameter under slot key "1". setParamSid
 * wraps the value in an ID-typed slot and adds it to the record, and getParamSid reads it back
 * with a fallback. create, addObserver and the target-based namespace and NID lookups follow the
 * same pattern as the other record helpers in this package.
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

public final class CRecordDeregisterService
{
	public static final IId                ID             = CIdFactory.create("6cbace34-9a68-475e-a15a-63dfe1fb14e7");
  public static final ISlotKey SLOT_SID = CSlotKeyFactory.createByObject("1", "");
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
   * Returns aDefault when the slot is missing; for example, getParamSid(create(), x) yields x.
   * Otherwise the stored value is cast to IId, so the slot must have been written by setParamSid.
   */
  public static IId getParamSid(CRecord aRecord, IId aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_SID);
    
    if (slot == null) {
      return aDefault;
    }
    return ((IId) slot.getValue());
  }

  public static void setParamSid(CRecord aRecord, IId aValue)
    throws CException
  {
    // The ID slot type must match the IId cast in getParamSid; any CException from building or
    // adding the slot propagates to the caller.
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.ID, aValue);
    
    aRecord.addSlot(SLOT_SID, slot);
  }

	private CRecordDeregisterService()
	{}
}
