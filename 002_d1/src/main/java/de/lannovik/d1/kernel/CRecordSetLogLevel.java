/*
 * Defines the record that changes logging levels, in the fixed MONITOR namespace. create() tags a
 * CRecord with ID. setParamLevel and setParamLoggerName each store a String array in its own slot,
 * and the getters read them back or return the caller's default. Namespace and NID are resolved
 * from NAMESPACES[0]. Both parameters have the same slot type, so only the key tells them apart.
 */
package de.lannovik.d1.kernel;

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

/** This record changes the logging level. */
public final class CRecordSetLogLevel {

  public static final IId ID = CIdFactory.create("184d8372-6a1b-47f9-83eb-386896f3d8ad");

  /**
   * Both keys share the first string "LOG" and differ in the second ("LEVEL" versus
   * "LOGGER_NAME"), which keeps the two arrays in separate slots.
   */
  public static final ISlotKey SLOT_LEVEL = CSlotKeyFactory.createByObject("LOG", "LEVEL");
  public static final ISlotKey SLOT_LOGGER_NAME =
      CSlotKeyFactory.createByObject("LOG", "LOGGER_NAME");

  public static final String[] NAMESPACES = {"MONITOR"};
  public static final boolean IS_SERVICE = true;

  // ++++++++++++++++++++++ Methods ++++++++++++++++++++++++++++
  public static CRecord create() {
    return new CRecord(ID);
  }

  public static boolean addObserver(ITarget aTarget) {
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  }

  /**
   * Works because NAMESPACES has exactly one entry, "MONITOR"; an empty array would make this
   * throw ArrayIndexOutOfBoundsException.
   */
  public static INamespace getNamespace() {
    return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
  }

  public static IId getNID() {
    return CRecordAccessHelper.getNID(NAMESPACES[0]);
  }
  // ++++++++++++++++++++++ Parameter +++++++++++++++++++++++++
  public static String[] getParamLevel(CRecord aRecord, String[] aDefault) {
    // For example, on a record where only setParamLoggerName was called, getParamLevel(r, null)
    // returns null, because the LEVEL slot is absent.
    ISlot slot = aRecord.getSlot(SLOT_LEVEL);

    if (slot == null) {
      return aDefault;
    } else {
      return (String[]) slot.getValue();
    }
  }

  public static String[] getParamLoggerName(CRecord aRecord, String[] aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_LOGGER_NAME);

    if (slot == null) {
      return aDefault;
    } else {
      return (String[]) slot.getValue();
    }
  }

  public static void setParamLevel(CRecord aRecord, String[] aValue) throws CException {
    // Both setters create STRINGARRAY slots, so swapping the keys would silently swap level and
    // logger name without any type error.
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRINGARRAY, aValue);
    aRecord.addSlot(SLOT_LEVEL, slot);
  }

  public static void setParamLoggerName(CRecord aRecord, String[] aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRINGARRAY, aValue);
    aRecord.addSlot(SLOT_LOGGER_NAME, slot);
  }

  private CRecordSetLogLevel() {}
}
