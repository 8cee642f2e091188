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

import java.util.UUID;

/** <p> Notification that a transport connection has been closed.
 */
public final class CRecordNotifyTransportClosed
{

  /**
   * Type identifier of this record. create() stamps it, and addObserver registers the target for
   * it.
   */
  public static final IId ID = CIdFactory.create("ec8dcf82-6420-4e41-b19d-475d096f3536");

  /**
   * This key only addresses slots of this record type. The same string in the other record classes
   * names a slot of a different record.
   */
  public static final ISlotKey SLOT_CONNECTION_ID = CSlotKeyFactory.createByObject("1", "");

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

  public static UUID getParamConnectionId(final CRecord aRecord, final UUID aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_CONNECTION_ID);
    if (slot == null) {
      return aDefault;
    }
    // An absent slot yields aDefault. A slot holding another type makes the cast throw
    // ClassCastException.
    return (UUID)slot.getValue();
  }

  public static void setParamConnectionId(final CRecord aRecord, final UUID aValue)
    throws CException
  {
    // The UUID slot type matches the getter's cast to UUID, so the two must change together.
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.UUID, aValue);
    aRecord.addSlot(SLOT_CONNECTION_ID, slot);
  }

  // --------------------------------------------------------------------------
  // Private
  // --------------------------------------------------------------------------

  private CRecordNotifyTransportClosed()
  {
    super();
  }

}
