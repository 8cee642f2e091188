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

/** <p> Notification that node information has arrived.
 */
public final class CRecordNotifyNodeInfoArrived
{

  /**
   * Type identifier of this record. create() stamps it, and addObserver registers the target for
   * it.
   */
  public static final IId ID = CIdFactory.create("080c4a28-b36c-4eb3-9bdc-b35a7739495d");

  public static final ISlotKey SLOT_NODE_INFO = CSlotKeyFactory.createByObject("1", "");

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

  public static CRecord getParamNodeInfo(final CRecord aRecord, final CRecord aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_NODE_INFO);
    if (slot == null) {
      return aDefault;
    }
    // The node information travels as a nested record. An absent slot yields aDefault, and a slot
    // of another type makes this cast throw ClassCastException.
    return (CRecord)slot.getValue();
  }

  public static void setParamNodeInfo(final CRecord aRecord, final CRecord aValue)
    throws CException
  {
    // Stored as a RECORD slot so the getter's cast to CRecord holds.
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.RECORD, aValue);
    aRecord.addSlot(SLOT_NODE_INFO, slot);
  }

  // --------------------------------------------------------------------------
  // Private
  // --------------------------------------------------------------------------

  private CRecordNotifyNodeInfoArrived()
  {
    super();
  }

}
