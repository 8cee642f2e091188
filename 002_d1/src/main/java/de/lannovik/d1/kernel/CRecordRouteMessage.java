/*
 * Defines the record that carries a CMessage to be routed, bound to the fixed SYSTEM namespace.
 * create() tags a CRecord with ID. setParamMessage stores the message in a MESSAGE slot, and
 * getParamMessage reads it back or returns the caller's default. Namespace and NID are resolved
 * from NAMESPACES[0] rather than from a target.
 */
package de.lannovik.d1.kernel;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotFactoryHelper;
import de.lannovik.d1.slot.CSlotKeyFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.target.ITarget;

/** Routes the Message to its final destination. */
public final class CRecordRouteMessage {

  public static final IId ID = CIdFactory.create("92025e51-9a96-447b-bf06-29ba365b268b");

  public static final ISlotKey SLOT_MESSAGE = CSlotKeyFactory.createByObject("1", "");

  /**
   * The single fixed entry is what lets getNamespace and getNID read NAMESPACES[0] without a
   * target.
   */
  public static final String[] NAMESPACES = {"SYSTEM"};
  public static final boolean IS_SERVICE = true;

  // ++++++++++++++++++++++ Methods ++++++++++++++++++++++++++++
  public static CRecord create() {
    return new CRecord(ID);
  }

  public static boolean addObserver(ITarget aTarget) {
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  }

  public static INamespace getNamespace() {
    return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
  }

  public static IId getNID() {
    return CRecordAccessHelper.getNID(NAMESPACES[0]);
  }
  // ++++++++++++++++++++++ Parameter +++++++++++++++++++++++++
  public static CMessage getParamMessage(CRecord aRecord, CMessage aDefault) {
    // Returns aDefault when no message slot exists. Otherwise it casts the value to CMessage,
    // which throws ClassCastException for any other stored type.
    ISlot slot = aRecord.getSlot(SLOT_MESSAGE);

    if (slot == null) {
      return aDefault;
    } else {
      return (CMessage) slot.getValue();
    }
  }

  public static void setParamMessage(CRecord aRecord, CMessage aValue) throws CException {
    // The MESSAGE slot type matches the CMessage cast in getParamMessage.
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.MESSAGE, aValue);
    aRecord.addSlot(SLOT_MESSAGE, slot);
  }

  private CRecordRouteMessage() {}
}
