package de.lannovik.d1.network;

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

/** <p> Informs a gate keeper to remove itself.
 */
public final class CRecordRemoveGateKeeper
{

  /**
   * Type identifier of this record. create() stamps it, and addObserver registers the target for
   * it.
   */
  public static final IId ID = CIdFactory.create("a729407a-85ee-42c6-beb0-e8521e79b7f4");

  /**
   * A text key rather than a number, yet still only used within this record type.
   */
  public static final ISlotKey SLOT_GATE_KEEPER = CSlotKeyFactory.createByObject("GK", "");

  // Namespace: TRANSPORT
  public static final String[] NAMESPACES = new String[] { "TRANSPORT" };

  // This flag indicates if the record (or one of it's slots) is also defined as a
  // topic on this
  // namespace. It can be used to identify the type of record during runtime.
  public static final boolean IS_SERVICE = true;

  // Static:

  public static CRecord create()
  {
    return new CRecord(ID);
  }

  public static boolean addObserver(final ITarget aTarget)
  {
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  }

  public static INamespace getNamespace()
  {
    // Only the first entry of NAMESPACES is used, and it must exist.
    return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
  }

  public static IId getNID()
  {
    return CRecordAccessHelper.getNID(NAMESPACES[0]);
  }

  // Params:

  public static Object getParamGateKeeper(final CRecord aRecord, final Object aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_GATE_KEEPER);
    if (slot == null) {
      return aDefault;
    }
    // Returned without a cast, so the caller must cast it to the expected gate keeper type itself.
    return slot.getValue();
  }

  public static void setParamGateKeeper(final CRecord aRecord, final Object aValue)
    throws CException
  {
    // An OBJECT slot accepts any value, so nothing checks the type when it is written.
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.OBJECT, aValue);
    aRecord.addSlot(SLOT_GATE_KEEPER, slot);
  }

  // --------------------------------------------------------------------------
  // Private
  // --------------------------------------------------------------------------

  private CRecordRemoveGateKeeper()
  {
    super();
  }

}
