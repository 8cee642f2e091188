package de.lannovik.d1.network;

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

/** <p> Checks the state of the default router.
 */
public final class CRecordRouterPing
{

  /**
   * Type identifier of this record. create() stamps it, and addObserver registers the target for
   * it.
   */
  public static final IId ID = CIdFactory.create("6f1d0d5b-dab1-4339-8081-21eea40c214b");

  public static final ISlotKey SLOT_TIMESTAMP = CSlotKeyFactory.createByObject("1", "");

  // Namespace:
  public static final String[] NAMESPACES = new String[] {};

  // This flag indicates if the record (or one of it's slots) is also defined as a
  // topic on this
  // namespace. It can be used to identify the type of record during runtime.
  public static final boolean IS_SERVICE = false;

  // Static:

  public static CRecord create()
  {
    return new CRecord(ID);
  }

  public static boolean addObserver(final ITarget aTarget)
  {
    // NAMESPACES is empty, so the helper receives no namespace to register under.
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  }

  // Params:

  public static long getParamTimestamp(final CRecord aRecord, final long aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_TIMESTAMP);
    if (slot == null) {
      return aDefault;
    }
    // The cast unboxes, so a present slot holding null throws NullPointerException instead of
    // yielding aDefault.
    return (long)slot.getValue();
  }

  public static void setParamTimestamp(final CRecord aRecord, final long aValue)
    throws CException
  {
    // Stored as a LONG slot so the getter's unboxing to long holds.
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.LONG, aValue);
    aRecord.addSlot(SLOT_TIMESTAMP, slot);
  }

  // --------------------------------------------------------------------------
  // Private
  // --------------------------------------------------------------------------

  private CRecordRouterPing()
  {
    super();
  }

}
