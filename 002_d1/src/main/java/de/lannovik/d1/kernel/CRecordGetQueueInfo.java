/*
 * Static helper for a record type carrying six parameters: a queue ID, two booleans, two ints and
 * a string, each in its own numbered slot. The setters box primitives with Boolean.valueOf or
 * Integer.valueOf and wrap values in slots whose common type matches what the getters cast back
 * to. Each getter returns the caller's default when its slot is absent. create, addObserver and
 * the target-based namespace and NID lookups follow the package's common pattern.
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

public final class CRecordGetQueueInfo
{
	public static final IId                ID             = CIdFactory.create("2da3e618-71c2-42b2-a671-15fe88b37360");
  /**
   * The keys are numbered 1 to 6 but declared in name order, so the number, not the declaration
   * order, identifies each slot; two fields sharing a number would read and write the same slot.
   */
  public static final ISlotKey        SLOT_EXIST          = CSlotKeyFactory.createByObject("2", "");
  public static final ISlotKey        SLOT_ISSYNC         = CSlotKeyFactory.createByObject("4", "");
  public static final ISlotKey        SLOT_QID            = CSlotKeyFactory.createByObject("1", "");
  public static final ISlotKey        SLOT_TARGET_COUNT   = CSlotKeyFactory.createByObject("3", "");
  public static final ISlotKey        SLOT_THREADNAME     = CSlotKeyFactory.createByObject("6", "");
  public static final ISlotKey        SLOT_THREAD_PRIORITY  = CSlotKeyFactory.createByObject("5", "");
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
   * Unboxes the stored Boolean; with no slot, for example getParamExist(create(), false), the
   * default false comes back.
   */
  public static boolean getParamExist(CRecord aRecord, boolean aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_EXIST);
    
    if (slot == null) {
      return aDefault;
    }
    return ((Boolean) slot.getValue()).booleanValue();
  }

  /**
   * Reads key "4"; the value must be a Boolean as stored by setParamIssync for the cast and
   * unboxing to succeed.
   */
  public static boolean getParamIssync(CRecord aRecord, boolean aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_ISSYNC);
    
    if (slot == null) {
      return aDefault;
    }
    return ((Boolean) slot.getValue()).booleanValue();
  }

  /**
   * Returns aDefault when no queue ID was set; otherwise the value is cast to IId.
   */
  public static IId getParamQid(CRecord aRecord, IId aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_QID);
    
    if (slot == null) {
      return aDefault;
    }
    return ((IId) slot.getValue());
  }

  /**
   * Worked example: after setParamTargetCount(r, 5) this returns 5, unboxed from the stored
   * Integer; on a record without the slot it returns aDefault unchanged.
   */
  public static int getParamTargetCount(CRecord aRecord, int aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_TARGET_COUNT);
    
    if (slot == null) {
      return aDefault;
    }
    return ((Integer) slot.getValue()).intValue();
  }

  public static String getParamThreadname(CRecord aRecord, String aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_THREADNAME);
    
    if (slot == null) {
      return aDefault;
    }
    return ((String) slot.getValue());
  }

  /**
   * Key "5" holds an INT slot; the stored value must be an Integer for the unboxing to succeed.
   */
  public static int getParamThreadPriority(CRecord aRecord, int aDefault)
  {
    ISlot slot = aRecord.getSlot(SLOT_THREAD_PRIORITY);
    
    if (slot == null) {
      return aDefault;
    }
    return ((Integer) slot.getValue()).intValue();
  }

  /**
   * Boolean.valueOf boxes the primitive, so the BOOLEAN slot holds the Boolean that getParamExist
   * unboxes.
   */
  public static void setParamExist(CRecord aRecord, boolean aValue)
    throws CException
  {
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN, Boolean.valueOf(aValue));
    
    aRecord.addSlot(SLOT_EXIST, slot);
  }

  public static void setParamIssync(CRecord aRecord, boolean aValue)
    throws CException
  {
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN, Boolean.valueOf(aValue));
    
    aRecord.addSlot(SLOT_ISSYNC, slot);
  }

  public static void setParamQid(CRecord aRecord, IId aValue)
    throws CException
  {
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.ID, aValue);
    
    aRecord.addSlot(SLOT_QID, slot);
  }

  /**
   * The INT slot holds an Integer; negative or zero counts are stored as given, because no range
   * check happens here.
   */
  public static void setParamTargetCount(CRecord aRecord, int aValue)
    throws CException
  {
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INT, Integer.valueOf(aValue));
    
    aRecord.addSlot(SLOT_TARGET_COUNT, slot);
  }

  public static void setParamThreadname(CRecord aRecord, String aValue)
    throws CException
  {
    // A null name is passed straight to the slot factory, and the outcome depends on
    // CSlotFactoryHelper.
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
    
    aRecord.addSlot(SLOT_THREADNAME, slot);
  }

  public static void setParamThreadPriority(CRecord aRecord, int aValue)
    throws CException
  {
    // Priority is stored under key "5" as an Integer, mirroring setParamTargetCount under key "3".
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INT, Integer.valueOf(aValue));
    
    aRecord.addSlot(SLOT_THREAD_PRIORITY, slot);
  }

	private CRecordGetQueueInfo()
	{}
}
