/*
 * Defines a record that carries an array of nested CRecords as its single parameter. create() tags
 * a new CRecord with ID, setParamServices stores the array in a RECORDARRAY slot, and
 * getParamServices reads it back or returns the caller's default. IS_SERVICE is false and
 * NAMESPACES is empty, so no namespace lookup is offered.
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

/** For updating the services. */
public final class CRecordServicesUpdate {

  public static final IId ID = CIdFactory.create("fd6a49ce-52a4-4862-af96-7e729ead7a5a");

  public static final ISlotKey SLOT_SERVICES = CSlotKeyFactory.createByObject("1", "");

  /**
   * Empty, so there are no NAMESPACES[0]-based lookups here, unlike the single-namespace
   * templates.
   */
  public static final String[] NAMESPACES = {};
  public static final boolean IS_SERVICE = false;

  // ++++++++++++++++++++++ Methods ++++++++++++++++++++++++++++
  public static CRecord create() {
    return new CRecord(ID);
  }

  public static boolean addObserver(ITarget aTarget) {
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  }

  // ++++++++++++++++++++++ Parameter +++++++++++++++++++++++++
  public static CRecord[] getParamServices(CRecord aRecord, CRecord[] aDefault) {
    // Returns aDefault only when the slot is absent. Otherwise it casts the value to CRecord[],
    // which throws ClassCastException for any other stored type.
    ISlot slot = aRecord.getSlot(SLOT_SERVICES);

    if (slot == null) {
      return aDefault;
    } else {
      return (CRecord[]) slot.getValue();
    }
  }

  public static void setParamServices(CRecord aRecord, CRecord[] aValue) throws CException {
    // The RECORDARRAY slot type matches the CRecord[] cast in getParamServices.
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.RECORDARRAY, aValue);
    aRecord.addSlot(SLOT_SERVICES, slot);
  }

  private CRecordServicesUpdate() {}
}
