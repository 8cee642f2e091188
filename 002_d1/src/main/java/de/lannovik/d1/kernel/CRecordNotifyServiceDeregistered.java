/*
 * Describes a record type, fixed by ID, whose records carry a String name and an IId sid in two
 * slots. create makes an empty record, the setters wrap each value in a typed slot and add it, and
 * the getters read the slots back, returning the caller's default when a slot is absent.
 * NAMESPACES is empty, so addObserver hands an empty list to CRecordAccessHelper and the class
 * offers no namespace lookup.
 */
package de.lannovik.d1.kernel;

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

public final class CRecordNotifyServiceDeregistered {

  public static final IId ID = CIdFactory.create("04ac4500-c28d-4aab-a103-644326f60bfe");

  /**
   * Slot keys "2" and "1" must differ so that name and sid land in separate slots of the same
   * record.
   */
  public static final ISlotKey SLOT_NAME = CSlotKeyFactory.createByObject("2", "");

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
    // Throws ClassCastException if this key holds a non-String value.
    return (String) slot.getValue();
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

  public static void setParamSid(final CRecord r, final IId value) throws CException {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.ID,
        value);
    r.addSlot(SLOT_SID, slot);
  }

  private CRecordNotifyServiceDeregistered() {
    // nothing to do
  }

}
