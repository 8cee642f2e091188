/*
 * Describes one record type, fixed by ID, whose records carry a single INodeID value and belong to
 * the namespace listed first in NAMESPACES. A sender calls create and then setParamRemoteNodeid; a
 * receiver reads the value back with getParamRemoteNodeid, passing a default for records that lack
 * the slot. addObserver, getNamespace and getNID pass the class constants on to
 * CRecordAccessHelper.
 */
package de.lannovik.d1.kernel;

import de.lannovik.d1.address.INodeID;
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

public final class CRecordNotifyRemoteNodeIdRegistered {

  public static final IId ID = CIdFactory.create("be125fa3-b4a7-493c-ad9a-5fa1a23be84d");

  public static final ISlotKey SLOT_REMOTE_NODEID = CSlotKeyFactory.createByObject("1", "");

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

  /**
   * getNamespace and getNID both index NAMESPACES[0], so the array must keep at least one entry or
   * both throw ArrayIndexOutOfBoundsException.
   */
  public static INamespace getNamespace() {
    return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
  }

  public static IId getNID() {
    return CRecordAccessHelper.getNID(NAMESPACES[0]);
  }

  public static INodeID getParamRemoteNodeid(final CRecord r, final INodeID defaultValue) {
    final ISlot slot = r.getSlot(SLOT_REMOTE_NODEID);
    if (slot == null) {
      return defaultValue;
    }
    // A slot stored under this key with a value that is not an INodeID makes this cast throw
    // ClassCastException.
    return (INodeID) slot.getValue();
  }

  public static void setParamRemoteNodeid(final CRecord r, final INodeID value) throws CException {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.NODEID,
        value);
    r.addSlot(SLOT_REMOTE_NODEID, slot);
  }

  private CRecordNotifyRemoteNodeIdRegistered() {
    // nothing to do
  }

}
