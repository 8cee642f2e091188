/*
 * Defines the request record for registering a target listener. create() builds an empty CRecord
 * tagged with ID, and the paired setParam and getParam methods write and read the target addresses
 * and target names as typed slots on that record. The readers fall back to a caller-supplied
 * default when a slot was never set, so set the parameters before the record is read. Namespace
 * and NID are resolved from a target passed in, not from NAMESPACES.
 */
package de.lannovik.d1.kernel;

import de.lannovik.d1.address.ITargetAddress;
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

/** ServiceTemplate for registering a new target listener in the Engine. */
public final class CRecordRegisterTargetListener {

  /**
   * Identifier given to each record built by create() and also passed to addObserver, so both
   * refer to the same record kind.
   */
  public static final IId ID = CIdFactory.create("3ac76626-9ee4-4266-a149-98311fe836f9");

  public static final ISlotKey SLOT_TARGET_ADDRESSES =
      CSlotKeyFactory.createByObject("ADDRESSES", "");
  public static final ISlotKey SLOT_TARGET_NAMES = CSlotKeyFactory.createByObject("NAMES", "");

  /**
   * Passed unchanged to CRecordAccessHelper.addObserver. Because the entry is "*" rather than one
   * fixed name, getNamespace and getNID take an ITarget instead of reading NAMESPACES[0].
   */
  public static final String[] NAMESPACES = {"*"};
  public static final boolean IS_SERVICE = true;

  // ++++++++++++++++++++++ Methods ++++++++++++++++++++++++++++
  public static CRecord create() {
    return new CRecord(ID);
  }

  public static boolean addObserver(ITarget aTarget) {
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  }

  public static INamespace getNamespace(ITarget aTarget) {
    return CRecordAccessHelper.getNamespaceOfTarget(aTarget);
  }

  public static IId getNID(ITarget aTarget) {
    return CRecordAccessHelper.getNIDOfTarget(aTarget);
  }
  // ++++++++++++++++++++++ Parameter +++++++++++++++++++++++++
  public static ITargetAddress[] getParamTargetAddresses(
      CRecord aRecord, ITargetAddress[] aDefault) {
    // A missing slot yields aDefault. A present slot's value is cast to ITargetAddress[], which
    // throws ClassCastException if a value of another type was stored under this key.
    ISlot slot = aRecord.getSlot(SLOT_TARGET_ADDRESSES);

    if (slot == null) {
      return aDefault;
    } else {
      return (ITargetAddress[]) slot.getValue();
    }
  }

  /**
   * For example, on a fresh record from create(), getParamTargetNames(r, new String[0]) returns
   * that same empty array, because no NAMES slot exists yet.
   */
  public static String[] getParamTargetNames(CRecord aRecord, String[] aDefault) {
    ISlot slot = aRecord.getSlot(SLOT_TARGET_NAMES);

    if (slot == null) {
      return aDefault;
    } else {
      return (String[]) slot.getValue();
    }
  }

  public static void setParamTargetAddresses(CRecord aRecord, ITargetAddress[] aValue)
      throws CException {
    // Stored with slot type TARGETADDRESSARRAY so the value matches the ITargetAddress[] cast in
    // getParamTargetAddresses.
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESSARRAY, aValue);
    aRecord.addSlot(SLOT_TARGET_ADDRESSES, slot);
  }

  public static void setParamTargetNames(CRecord aRecord, String[] aValue) throws CException {
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRINGARRAY, aValue);
    aRecord.addSlot(SLOT_TARGET_NAMES, slot);
  }

  private CRecordRegisterTargetListener() {}
}
