/*
 * Defines the request record for removing one observer from several services, holding the
 * observer's address and an array of service IDs. create() tags a CRecord with ID.
 * setParamObserver and setParamSids store the values as TARGETADDRESS and IDARRAY slots, and the
 * getters cast them back or return the caller's default when the slot is missing. Namespace and
 * NID are looked up from a given target.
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

/** ServiceTemplate for removing an observer from several services by their sids. */
public final class CRecordRemoveObservers {

  public static final IId ID = CIdFactory.create("0dbdf476-d9e3-4710-953b-954c80bbc81b");

  public static final ISlotKey SLOT_OBSERVER = CSlotKeyFactory.createByObject("2", "");
  /**
   * Uses the first string "1", while SLOT_OBSERVER uses "2", so the ID array and the observer
   * address stay in separate slots.
   */
  public static final ISlotKey SLOT_SIDS = CSlotKeyFactory.createByObject("1", "");

  public static final String[] NAMESPACES = {"*"};
  public static final boolean IS_SERVICE = true;

  // ++++++++++++++++++++++ Methods ++++++++++++++++++++++++++++
  public static CRecord create() {
    return new CRecord(ID);
  }

  public static boolean addObserver(ITarget aTarget) {
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  }

  public static INamespace getNamespace(ITarget aTarget) {
    return CRecordAccessHelper.getNamespaceOfTarget(aTarget);
  }

  public static IId getNID(ITarget aTarget) {
    return CRecordAccessHelper.getNIDOfTarget(aTarget);
  }
  // ++++++++++++++++++++++ Parameter +++++++++++++++++++++++++
  public static ITargetAddress getParamObserver(CRecord aRecord, ITargetAddress aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_OBSERVER);

    if (slot == null) {
      return aDefault;
    } else {
      return (ITargetAddress) slot.getValue();
    }
  }

  /**
   * The default only covers a missing slot; it is not merged with a stored array. A value of
   * another type under this key makes the IId[] cast throw ClassCastException.
   */
  public static IId[] getParamSids(CRecord aRecord, IId[] aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_SIDS);

    if (slot == null) {
      return aDefault;
    } else {
      return (IId[]) slot.getValue();
    }
  }

  public static void setParamObserver(CRecord aRecord, ITargetAddress aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
    aRecord.addSlot(SLOT_OBSERVER, slot);
  }

  public static void setParamSids(CRecord aRecord, IId[] aValue) throws CException {
    // The IDARRAY slot type matches the IId[] cast in getParamSids.
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.IDARRAY, aValue);
    aRecord.addSlot(SLOT_SIDS, slot);
  }

  private CRecordRemoveObservers() {}
}
