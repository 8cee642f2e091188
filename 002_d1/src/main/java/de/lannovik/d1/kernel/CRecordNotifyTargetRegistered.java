/*
 * Describes a record type with its own fixed ID and the same two slots as
 * CRecordNotifyTargetDeregistered: an ITargetAddress under key "1" and a String name under key
 * "2". A record is made with create and filled with the setters; getters read each slot back,
 * returning the given default only when the record lacks that slot. Because NAMESPACES is empty,
 * addObserver passes no namespace entries to CRecordAccessHelper.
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

public final class CRecordNotifyTargetRegistered {

  public static final IId ID = CIdFactory.create("485a3736-c2d0-40ad-8453-af98c32d770a");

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
    // A slot under this key must have been set through setParamAddress; another value type makes
    // the cast throw ClassCastException.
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
   * Wraps the name in a STRING slot so getParamName can cast it back to String.
   */
  public static void setParamName(final CRecord r, final String value) throws CException {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING,
        value);
    r.addSlot(SLOT_NAME, slot);
  }

  private CRecordNotifyTargetRegistered() {
    // nothing to do
  }

}
