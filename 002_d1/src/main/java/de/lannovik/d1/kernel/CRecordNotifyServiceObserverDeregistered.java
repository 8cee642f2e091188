/*
 * Describes a record type, fixed by ID, whose records carry a String name, an IId sid and an
 * ITargetAddress observer in three slots. A sender builds the record with create and the three
 * setters; a receiver uses the getters, each of which returns the caller's default only when its
 * slot is missing. addObserver passes the empty NAMESPACES array and the ID to
 * CRecordAccessHelper. The slot keys and types match CRecordNotifyServiceObserverRegistered, so
 * the same three values can be copied between the two record kinds.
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

public final class CRecordNotifyServiceObserverDeregistered {

  public static final IId ID = CIdFactory.create("5949ba05-6823-4e36-b911-1eeace16fc7a");

  public static final ISlotKey SLOT_NAME = CSlotKeyFactory.createByObject("2", "");

  /**
   * Key "3" sits beside "1" and "2" so all three values stay in distinct slots.
   */
  public static final ISlotKey SLOT_OBSERVER = CSlotKeyFactory.createByObject("3", "");

  public static final ISlotKey SLOT_SID = CSlotKeyFactory.createByObject("1", "");

  public static final String[] NAMESPACES = new String[] {
  };

  public static final boolean IS_SERVICE = false;

  public static CRecord create() {
    return new CRecord(ID);
  }

  public static boolean addObserver(final ITarget target) {
    return CRecordAccessHelper.addObserver(target, NAMESPACES, ID);
  }

  public static String getParamName(final CRecord r, final String defaultValue) {
    final ISlot slot = r.getSlot(SLOT_NAME);
    if (slot == null) {
      return defaultValue;
    }
    return (String) slot.getValue();
  }

  public static ITargetAddress getParamObserver(final CRecord r, final ITargetAddress defaultValue) {
    final ISlot slot = r.getSlot(SLOT_OBSERVER);
    if (slot == null) {
      return defaultValue;
    }
    // The cast relies on setParamObserver having stored a TARGETADDRESS slot; any other value type
    // under this key throws ClassCastException.
    return (ITargetAddress) slot.getValue();
  }

  public static IId getParamSid(final CRecord r, final IId defaultValue) {
    final ISlot slot = r.getSlot(SLOT_SID);
    if (slot == null) {
      return defaultValue;
    }
    return (IId) slot.getValue();
  }

  public static void setParamName(final CRecord r, final String value) throws CException {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING,
        value);
    r.addSlot(SLOT_NAME, slot);
  }

  public static void setParamObserver(final CRecord r, final ITargetAddress value) throws CException {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS,
        value);
    r.addSlot(SLOT_OBSERVER, slot);
  }

  public static void setParamSid(final CRecord r, final IId value) throws CException {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.ID,
        value);
    r.addSlot(SLOT_SID, slot);
  }

  private CRecordNotifyServiceObserverDeregistered() {
    // nothing to do
  }

}
