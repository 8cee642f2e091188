/*
 * Describes a record type, fixed by ID, whose records carry two int values, loop under key "1" and
 * loop mirror under key "2". create makes an empty record, the setters store each int in an INT
 * slot, and the getters unbox the slots back, returning the caller's default when a slot is
 * missing. NAMESPACES is empty, so addObserver passes no namespace entries to CRecordAccessHelper.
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

public final class CRecordPing {

  public static final IId ID = CIdFactory.create("73265");

  public static final ISlotKey SLOT_LOOP = CSlotKeyFactory.createByObject("1", "");

  public static final ISlotKey SLOT_LOOP_MIRROR = CSlotKeyFactory.createByObject("2", "");

  public static final String[] NAMESPACES = new String[] {
  };

  public static final boolean IS_SERVICE = false;

  public static CRecord create() {
    return new CRecord(ID);
  }

  public static boolean addObserver(final ITarget target) {
    return CRecordAccessHelper.addObserver(target, NAMESPACES, ID);
  }

  public static int getParamLoop(final CRecord r, final int defaultValue) {
    final ISlot slot = r.getSlot(SLOT_LOOP);
    if (slot == null) {
      return defaultValue;
    }
    // The value is unboxed, so a slot holding null throws NullPointerException and a non-Integer
    // throws ClassCastException.
    return (Integer) slot.getValue();
  }

  public static int getParamLoopMirror(final CRecord r, final int defaultValue) {
    final ISlot slot = r.getSlot(SLOT_LOOP_MIRROR);
    if (slot == null) {
      return defaultValue;
    }
    return (Integer) slot.getValue();
  }

  public static void setParamLoop(final CRecord r, final int value) throws CException {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INT,
        value);
    r.addSlot(SLOT_LOOP, slot);
  }

  /**
   * Uses the INT slot type that getParamLoopMirror unboxes as Integer.
   */
  public static void setParamLoopMirror(final CRecord r, final int value) throws CException {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INT,
        value);
    r.addSlot(SLOT_LOOP_MIRROR, slot);
  }

  private CRecordPing() {
    // nothing to do
  }

}
