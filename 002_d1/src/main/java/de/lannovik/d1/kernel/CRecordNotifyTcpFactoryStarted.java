/*
 * Describes a record type, fixed by ID, that carries one boolean under the text key "AVAILABLE"
 * and belongs to the namespace listed first in NAMESPACES. create and setParamAvailable build the
 * record, getParamAvailable reads it, and addObserver, getNamespace and getNID pass the class
 * constants to CRecordAccessHelper.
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

public final class CRecordNotifyTcpFactoryStarted {

  public static final IId ID = CIdFactory.create("cb3cfe79-faf2-486b-b3e3-3e21dcb33546");

  public static final ISlotKey SLOT_AVAILABLE = CSlotKeyFactory.createByObject("AVAILABLE", "");

  public static final String[] NAMESPACES = new String[] {
      "SYSTEM"
  };

  public static final boolean IS_SERVICE = true;

  public static CRecord create() {
    return new CRecord(ID);
  }

  public static boolean addObserver(final ITarget target) {
    return CRecordAccessHelper.addObserver(target, NAMESPACES, ID);
  }

  public static INamespace getNamespace() {
    return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
  }

  /**
   * Like getNamespace, this indexes NAMESPACES[0], so removing the array's only entry makes both
   * calls throw ArrayIndexOutOfBoundsException.
   */
  public static IId getNID() {
    return CRecordAccessHelper.getNID(NAMESPACES[0]);
  }

  public static boolean getParamAvailable(final CRecord r, final boolean defaultValue) {
    final ISlot slot = r.getSlot(SLOT_AVAILABLE);
    if (slot == null) {
      return defaultValue;
    }
    // Unboxing the value means a slot holding null throws NullPointerException and one holding a
    // non-Boolean throws ClassCastException; the default applies only when the slot is absent.
    return (Boolean) slot.getValue();
  }

  public static void setParamAvailable(final CRecord r, final boolean value) throws CException {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN,
        value);
    r.addSlot(SLOT_AVAILABLE, slot);
  }

  private CRecordNotifyTcpFactoryStarted() {
    // nothing to do
  }

}
