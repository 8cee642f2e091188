/*
 * Defines a container record describing one service: its SID, its name and an array of observer
 * addresses. create() tags a CRecord with ID. The setters wrap each value in an ID, STRING or
 * TARGETADDRESSARRAY slot under its key, and the getters read them back, falling back to the
 * caller's default for a missing slot. IS_SERVICE is false and NAMESPACES is empty, so the class
 * offers no namespace or NID lookup.
 */
package de.lannovik.d1.kernel;

import de.lannovik.d1.address.ITargetAddress;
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

/** Container for saving a service. */
public final class CRecordServiceRecord {

  public static final IId ID = CIdFactory.create("2df12b34-7fa1-4907-9f65-6edddb07bec0");

  public static final ISlotKey SLOT_NAME = CSlotKeyFactory.createByObject("2", "");
  public static final ISlotKey SLOT_OBSERVER = CSlotKeyFactory.createByObject("3", "");
  public static final ISlotKey SLOT_SID = CSlotKeyFactory.createByObject("1", "");

  /**
   * Empty, so there is no getNamespace or getNID here: reading NAMESPACES[0] would throw
   * ArrayIndexOutOfBoundsException.
   */
  public static final String[] NAMESPACES = {};
  public static final boolean IS_SERVICE = false;

  // ++++++++++++++++++++++ Methods ++++++++++++++++++++++++++++
  public static CRecord create() {
    return new CRecord(ID);
  }

  /**
   * Receives the empty NAMESPACES array; CRecordAccessHelper decides what registration means with
   * no namespaces.
   */
  public static boolean addObserver(ITarget aTarget) {
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  }

  // ++++++++++++++++++++++ Parameter +++++++++++++++++++++++++
  public static String getParamName(CRecord aRecord, String aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_NAME);

    if (slot == null) {
      return aDefault;
    } else {
      return (String) slot.getValue();
    }
  }

  /**
   * Despite the singular name, this returns an array of addresses: it casts the slot value to
   * ITargetAddress[], or returns aDefault when the slot is absent.
   */
  public static ITargetAddress[] getParamObserver(CRecord aRecord, ITargetAddress[] aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_OBSERVER);

    if (slot == null) {
      return aDefault;
    } else {
      return (ITargetAddress[]) slot.getValue();
    }
  }

  public static IId getParamSid(CRecord aRecord, IId aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_SID);

    if (slot == null) {
      return aDefault;
    } else {
      return (IId) slot.getValue();
    }
  }

  public static void setParamName(CRecord aRecord, String aValue) throws CException {
    // The three setters use distinct keys ("1", "2", "3"), so setting one never touches the slot
    // of another.
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_NAME, slot);
  }

  public static void setParamObserver(CRecord aRecord, ITargetAddress[] aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESSARRAY, aValue);
    aRecord.addSlot(SLOT_OBSERVER, slot);
  }

  public static void setParamSid(CRecord aRecord, IId aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.ID, aValue);
    aRecord.addSlot(SLOT_SID, slot);
  }

  private CRecordServiceRecord() {}
}
