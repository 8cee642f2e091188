/*
 * Static helper around a record type with one fixed ID. create builds an empty record tagged with
 * ID. setParamObserver stores a target address under slot key "1", and getParamObserver reads it
 * back or falls back to the caller's default. addObserver registers a target for this ID under
 * NAMESPACES, while the namespace and NID lookups are resolved from the given target rather than
 * from NAMESPACES.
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

public final class CRecordDeregisterMessageLogger
{
	public static final IId                ID             = CIdFactory.create("71874483-d618-4537-aa6e-06e4fa0e7cd6");
  /**
   * Slot key for the observer address; the getter and the setter both use it, so records written
   * with one key value are only readable with that same value.
   */
  public static final ISlotKey SLOT_OBSERVER = CSlotKeyFactory.createByObject("1", "");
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
   * Returns aDefault when the record has no observer slot; otherwise casts the stored value, which
   * must be a target address as written by setParamObserver.
   */
  public static ITargetAddress getParamObserver(CRecord aRecord, ITargetAddress aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_OBSERVER);
    
    if (slot == null) {
      return aDefault;
    }
    return ((ITargetAddress) slot.getValue());
  }

  public static void setParamObserver(CRecord aRecord, ITargetAddress aValue)
    throws CException
  {
    // The TARGETADDRESS slot type matches the cast in getParamObserver; a CException from building
    // or adding the slot reaches the caller.
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
    
    aRecord.addSlot(SLOT_OBSERVER, slot);
  }

	private CRecordDeregisterMessageLogger()
	{}
}
