/*
 * Defines the request record for registering a target monitor, carrying the TID of the observable
 * and the observer's address. create() tags a new CRecord with ID. setParamObservableTid and
 * setParamObserver store the values as ID and TARGETADDRESS slots, and the matching getters read
 * them back, returning the given default when a slot is absent. Namespace and NID come from a
 * target passed in, because NAMESPACES holds "*".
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

/** ServiceTemplate for registering a new target monitor in the Engine. */
public final class CRecordRegisterTargetMonitor {

  public static final IId ID = CIdFactory.create("255010dd-41b2-4bd0-b1fa-4b05e3c9f2dc");

  /**
   * This key and SLOT_OBSERVER are built from the different first strings "1" and "2", so the two
   * parameters use separate keys within one record.
   */
  public static final ISlotKey SLOT_OBSERVABLE_TID = CSlotKeyFactory.createByObject("1", "");
  public static final ISlotKey SLOT_OBSERVER = CSlotKeyFactory.createByObject("2", "");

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
  public static IId getParamObservableTid(CRecord aRecord, IId aDefault) {
    // Returns aDefault when no slot exists. Otherwise it returns the stored value cast to IId, and
    // the cast throws ClassCastException if another type was placed under this key.
    ISlot slot = aRecord.getSlot(SLOT_OBSERVABLE_TID);

    if (slot == null) {
      return aDefault;
    } else {
      return (IId) slot.getValue();
    }
  }

  public static ITargetAddress getParamObserver(CRecord aRecord, ITargetAddress aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_OBSERVER);

    if (slot == null) {
      return aDefault;
    } else {
      return (ITargetAddress) slot.getValue();
    }
  }

  public static void setParamObservableTid(CRecord aRecord, IId aValue) throws CException {
    // The ID slot type pairs with the IId cast in getParamObservableTid. Storing a different type
    // under this key would break that read.
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.ID, aValue);
    aRecord.addSlot(SLOT_OBSERVABLE_TID, slot);
  }

  public static void setParamObserver(CRecord aRecord, ITargetAddress aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
    aRecord.addSlot(SLOT_OBSERVER, slot);
  }

  private CRecordRegisterTargetMonitor() {}
}
