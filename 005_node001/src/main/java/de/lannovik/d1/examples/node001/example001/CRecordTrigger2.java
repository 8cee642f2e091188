/*
 * Wraps a trigger record with three typed parameters: a string name, an int and a short array,
 * each kept in a slot under its own fixed key. Each setter wraps the value in a slot of the
 * matching CCommonSlotType and adds it to the record. Each getter looks up the slot and casts its
 * value, returning the caller's default when the slot is absent. CTarget003 fills a record through
 * create() and the setters, sends it, and reads it back in its handler with the getters.
 */
package de.lannovik.d1.examples.node001.example001;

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

final class CRecordTrigger2 {

  static final IId ID = CIdFactory.create("92d3c047-ecfb-445c-bda6-c2cebe498481");
  /**
   * The setters and getters pair up only through these key constants, so each key must stay
   * distinct and the key strings do not follow field order.
   */
  static final ISlotKey SLOT_NAME = CSlotKeyFactory.createByObject("1", "");
  static final ISlotKey SLOT_NUMBERS = CSlotKeyFactory.createByObject("3", "");
  static final ISlotKey SLOT_SINGLE_NUMBER = CSlotKeyFactory.createByObject("2", "");
  static final String[] NAMESPACES = new String[] {};
  static final boolean IS_SERVICE = false;
  
  static CRecord create() {
    return new CRecord(ID);
  } // create()
  
  static boolean addObserver(ITarget aTarget) {
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  } // addObserver()
  
  static String getParamName(CRecord aRecord, String aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_NAME);
    if (slot == null) {
      return aDefault;
    }
    // The cast relies on the slot having been written by setParamName(); a slot of another type
    // under this key throws ClassCastException.
    return (String) slot.getValue();
  } // getParamName()
  
  static short[] getParamNumbers(CRecord aRecord, short[] aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_NUMBERS);
    if (slot == null) {
      return aDefault;
    }
    return (short[]) slot.getValue();
  } // getParamNumbers
  
  static int getParamSingleNumber(CRecord aRecord, int aDefault) {
    final ISlot slot = aRecord.getSlot(SLOT_SINGLE_NUMBER);
    if (slot == null) {
      return aDefault;
    }
    // Unboxes the Integer from the INT slot; a slot holding null here throws NullPointerException
    // instead of returning aDefault.
    return (Integer) slot.getValue();
  } // getParamSingleNumber
  
  static void setParamName(CRecord aRecord, String aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_NAME, slot);
  } // setParamName
  
  static void setParamNumbers(CRecord aRecord, short[] aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.SHORTARRAY, aValue);
    aRecord.addSlot(SLOT_NUMBERS, slot);
  } // setParamNumbers()
  
  static void setParamSingleNumber(CRecord aRecord, int aValue) throws CException {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.INT, aValue);
    aRecord.addSlot(SLOT_SINGLE_NUMBER, slot);
  } // setParamSingleNumber()
  
  // private constructor
  private CRecordTrigger2() {
    // empty
  } // CRecordTrigger2()
  
} // CRecordTrigger2
