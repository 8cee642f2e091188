/*
 * Defines the request record for removing an observer, holding the observer's address and a
 * service ID. create() tags a CRecord with ID. The setters wrap each value in a typed slot under
 * its key, and the getters return the slot's value or the caller's default when the slot is
 * absent. Namespace and NID are looked up from a given target, since NAMESPACES is "*".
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

/** For removing an Observer. */
public final class CRecordRemoveObserver {

  public static final IId ID = CIdFactory.create("f630a6e8-f3d5-41d5-b138-a13ee46aa6f2");

  /**
   * SLOT_OBSERVER and SLOT_SID use different first strings ("2" and "1"), which keeps the observer
   * address and the service ID in separate slots of one record.
   */
  public static final ISlotKey SLOT_OBSERVER = CSlotKeyFactory.createByObject("2", "");
  public static final ISlotKey SLOT_SID = CSlotKeyFactory.createByObject("1", "");

  public static final String[] NAMESPACES = {"*"};
  public static final boolean IS_SERVICE = true;

  // ++++++++++++++++++++++ Methods ++++++++++++++++++++++++++++
  public static CRecord create() {
    return new CRecord(ID);
  }

  public static boolean addObserver(ITarget aTarget) {
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  }

  /**
   * Resolved from the target passed in, because the "*" entry in NAMESPACES names no single
   * namespace.
   */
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
   * For example, if only setParamObserver was called on a record, getParamSid(r, null) returns
   * null, because no SID slot exists.
   */
  public static IId getParamSid(CRecord aRecord, IId aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_SID);

    if (slot == null) {
      return aDefault;
    } else {
      return (IId) slot.getValue();
    }
  }

  public static void setParamObserver(CRecord aRecord, ITargetAddress aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
    aRecord.addSlot(SLOT_OBSERVER, slot);
  }

  public static void setParamSid(CRecord aRecord, IId aValue) throws CException {
    // The ID slot type matches the IId cast in getParamSid.
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.ID, aValue);
    aRecord.addSlot(SLOT_SID, slot);
  }

  private CRecordRemoveObserver() {}
}
