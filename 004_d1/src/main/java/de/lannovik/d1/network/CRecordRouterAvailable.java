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

/** <p> Notification about the availability of the default router.
 */
public final class CRecordRouterAvailable
{

  /**
   * Type identifier of this record. create() stamps it, and addObserver registers the target for
   * it.
   */
  public static final IId ID = CIdFactory.create("dd9ef3d0-c395-4acb-82e3-131686277714");

  public static final ISlotKey SLOT_ROUTER = CSlotKeyFactory.createByObject("1", "");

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
    // NAMESPACES is empty, so there is no getNamespace or getNID here. Indexing the empty array
    // would throw.
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  }

  // Params:

  public static Object getParamRouter(final CRecord aRecord, final Object aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_ROUTER);
    if (slot == null) {
      return aDefault;
    }
    // The router is returned uncast, so the caller must cast it to the expected type.
    return slot.getValue();
  }

  public static void setParamRouter(final CRecord aRecord, final Object aValue)
    throws CException
  {
    // An OBJECT slot accepts any value, so nothing checks the type when it is written.
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.OBJECT, aValue);
    aRecord.addSlot(SLOT_ROUTER, slot);
  }

  // --------------------------------------------------------------------------
  // Private
  // --------------------------------------------------------------------------

  private CRecordRouterAvailable()
  {
    super();
  }

}
