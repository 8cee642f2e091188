/*
 * Describes a record type, fixed by its own ID, that carries a String name, an IId sid and an
 * ITargetAddress observer. create returns an empty record; each setter builds a slot of the
 * matching CCommonSlotType and adds it under its key, and each getter looks that key up and casts
 * the value back, falling back to the given default when the slot is absent. With NAMESPACES
 * empty, addObserver passes an empty namespace list and the ID to CRecordAccessHelper, and no
 * getNamespace or getNID exists here.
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

public final class CRecordNotifyServiceObserverRegistered {

  public static final IId ID = CIdFactory.create("274fac7c-f223-4648-85c5-faa2afc62146");

  /**
   * Keys "1", "2" and "3" are distinct, so each parameter has its own slot key.
   */
  public static final ISlotKey SLOT_NAME = CSlotKeyFactory.createByObject("2", "");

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

  /**
   * Uses the TARGETADDRESS slot type, which getParamObserver relies on when it casts the value to
   * ITargetAddress.
   */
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

  private CRecordNotifyServiceObserverRegistered() {
    // nothing to do
  }

}
