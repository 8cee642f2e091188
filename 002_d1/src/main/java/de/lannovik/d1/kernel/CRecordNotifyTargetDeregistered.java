/*
 * Describes a record type, fixed by ID, whose records carry an ITargetAddress under key "1" and a
 * String name under key "2". create gives an empty record, the setters wrap values in
 * TARGETADDRESS and STRING slots, and the getters cast them back or return the caller's default
 * when a slot is absent. addObserver forwards the empty NAMESPACES array and the ID to
 * CRecordAccessHelper; with no namespace entry the class offers no getNamespace.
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

public final class CRecordNotifyTargetDeregistered {

  public static final IId ID = CIdFactory.create("e915380c-d096-4d01-bf72-ec35fef0a7c0");

  public static final ISlotKey SLOT_ADDRESS = CSlotKeyFactory.createByObject("1", "");

  public static final ISlotKey SLOT_NAME = CSlotKeyFactory.createByObject("2", "");

  public static final String[] NAMESPACES = new String[] {
  };

  public static final boolean IS_SERVICE = false;

  public static CRecord create() {
    return new CRecord(ID);
  }

  public static boolean addObserver(final ITarget target) {
    return CRecordAccessHelper.addObserver(target, NAMESPACES, ID);
  }

  public static ITargetAddress getParamAddress(final CRecord r, final ITargetAddress defaultValue) {
    final ISlot slot = r.getSlot(SLOT_ADDRESS);
    if (slot == null) {
      return defaultValue;
    }
    // Throws ClassCastException if the slot under SLOT_ADDRESS holds something other than an
    // ITargetAddress.
    return (ITargetAddress) slot.getValue();
  }

  public static String getParamName(final CRecord r, final String defaultValue) {
    final ISlot slot = r.getSlot(SLOT_NAME);
    if (slot == null) {
      return defaultValue;
    }
    return (String) slot.getValue();
  }

  public static void setParamAddress(final CRecord r, final ITargetAddress value) throws CException {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS,
        value);
    r.addSlot(SLOT_ADDRESS, slot);
  }

  /**
   * The STRING slot type matches the String cast in getParamName.
   */
  public static void setParamName(final CRecord r, final String value) throws CException {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING,
        value);
    r.addSlot(SLOT_NAME, slot);
  }

  private CRecordNotifyTargetDeregistered() {
    // nothing to do
  }

}
