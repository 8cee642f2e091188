/*
 * Defines the record sent when a connection has been registered in the TRANSPORT namespace.
 * create() builds an empty CRecord tagged with ID. Each setParam method wraps its value in a typed
 * slot and adds it under a fixed slot key, and the matching getParam reads the same key back,
 * returning the caller's default when the slot is absent. addObserver, getNamespace and getNID
 * delegate to CRecordAccessHelper with the namespace list and ID. Every member is static and no
 * state changes, so a writer and a reader agree only through the shared key constants and slot
 * types.
 */
package de.lannovik.d1.network;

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

import java.util.UUID;

/** <p> The record is used to notify that a connection has been established.
 */
public final class CRecordNotifyConnectionRegistered
{

  /**
   * Record type identifier: create() stamps it on every new record and addObserver registers
   * against it.
   */
  public static final IId ID = CIdFactory.create("9e2e7abc-1be6-46a4-b6dc-f5f8d5e7e1c0");

  /**
   * Key strings do not follow declaration order (connection id "1", type "5", incoming "6", local
   * "3", remote "4", target "2", usage "7"); each getter and setter pair shares one constant, so
   * editing a key string moves where both of them read and write.
   */
  public static final ISlotKey SLOT_CONNECTION_ID = CSlotKeyFactory.createByObject("1", "");
  public static final ISlotKey SLOT_CONNECTION_TYPE = CSlotKeyFactory.createByObject("5", "");
  public static final ISlotKey SLOT_INCOMING = CSlotKeyFactory.createByObject("6", "");
  public static final ISlotKey SLOT_LOCAL_ADDRESS = CSlotKeyFactory.createByObject("3", "");
  public static final ISlotKey SLOT_REMOTE_ADDRESS = CSlotKeyFactory.createByObject("4", "");
  public static final ISlotKey SLOT_TARGET_ADDRESS = CSlotKeyFactory.createByObject("2", "");
  public static final ISlotKey SLOT_USAGE = CSlotKeyFactory.createByObject("7", "");

  // Namespace: TRANSPORT
  public static final String[] NAMESPACES = new String[] { "TRANSPORT" };

  // This flag indicates if the record (or one of it's slots) is also defined as a
  // topic on this
  // namespace. It can be used to identify the type of record during runtime.
  public static final boolean IS_SERVICE = true;

  // Static:

  public static CRecord create()
  {
    // The new record has no slots, so every getter on it returns its default until the matching
    // setter runs.
    return new CRecord(ID);
  }

  public static boolean addObserver(final ITarget aTarget)
  {
    // The whole namespace array is passed along with ID, so the observer is tied to this record
    // type in TRANSPORT; the boolean is whatever the helper reports.
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  }

  public static INamespace getNamespace()
  {
    // Index 0 is valid because NAMESPACES holds exactly one entry; getNID resolves from the same
    // name.
    return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
  }

  public static IId getNID()
  {
    return CRecordAccessHelper.getNID(NAMESPACES[0]);
  }

  // Params:

  public static UUID getParamConnectionId(final CRecord aRecord, final UUID aDefault)
  {
    // Only a missing slot yields aDefault; a present slot is cast, so a value of another type
    // stored under this key throws ClassCastException.
    final ISlot slot = aRecord.getSlot(SLOT_CONNECTION_ID);
    if (slot == null) {
      return aDefault;
    }
    return (UUID)slot.getValue();
  }

  public static String getParamConnectionType(final CRecord aRecord, final String aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_CONNECTION_TYPE);
    if (slot == null) {
      return aDefault;
    }
    return (String)slot.getValue();
  }

  public static boolean getParamIncoming(final CRecord aRecord, final boolean aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_INCOMING);
    if (slot == null) {
      return aDefault;
    }
    // The cast unboxes through Boolean, so a present slot whose value is null throws
    // NullPointerException rather than returning aDefault; e.g. after setParamIncoming(r, true),
    // getParamIncoming(r, false) gives true, and on a fresh record it gives false.
    return (boolean)slot.getValue();
  }

  public static String getParamLocalAddress(final CRecord aRecord, final String aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_LOCAL_ADDRESS);
    if (slot == null) {
      return aDefault;
    }
    return (String)slot.getValue();
  }

  public static String getParamRemoteAddress(final CRecord aRecord, final String aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_REMOTE_ADDRESS);
    if (slot == null) {
      return aDefault;
    }
    return (String)slot.getValue();
  }

  public static ITargetAddress getParamTargetAddress(final CRecord aRecord,
    final ITargetAddress aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_TARGET_ADDRESS);
    if (slot == null) {
      return aDefault;
    }
    return (ITargetAddress)slot.getValue();
  }

  public static String getParamUsage(final CRecord aRecord, final String aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_USAGE);
    if (slot == null) {
      return aDefault;
    }
    return (String)slot.getValue();
  }

  public static void setParamConnectionId(final CRecord aRecord, final UUID aValue)
    throws CException
  {
    // The slot is built before the record is touched, so if the factory throws CException, addSlot
    // never runs for this value; the UUID slot type matches the cast in getParamConnectionId.
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.UUID, aValue);
    aRecord.addSlot(SLOT_CONNECTION_ID, slot);
  }

  public static void setParamConnectionType(final CRecord aRecord, final String aValue)
    throws CException
  {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_CONNECTION_TYPE, slot);
  }

  public static void setParamIncoming(final CRecord aRecord, final boolean aValue)
    throws CException
  {
    // A BOOLEAN slot pairs with the unboxing cast in getParamIncoming.
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN, aValue);
    aRecord.addSlot(SLOT_INCOMING, slot);
  }

  public static void setParamLocalAddress(final CRecord aRecord, final String aValue)
    throws CException
  {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_LOCAL_ADDRESS, slot);
  }

  public static void setParamRemoteAddress(final CRecord aRecord, final String aValue)
    throws CException
  {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_REMOTE_ADDRESS, slot);
  }

  public static void setParamTargetAddress(final CRecord aRecord, final ITargetAddress aValue)
    throws CException
  {
    // A TARGETADDRESS slot pairs with the ITargetAddress cast in getParamTargetAddress.
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
    aRecord.addSlot(SLOT_TARGET_ADDRESS, slot);
  }

  public static void setParamUsage(final CRecord aRecord, final String aValue)
    throws CException
  {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
    aRecord.addSlot(SLOT_USAGE, slot);
  }

  // --------------------------------------------------------------------------
  // Private
  // --------------------------------------------------------------------------

  private CRecordNotifyConnectionRegistered()
  {
    // With a private constructor the final class can only be used through its static members.
    super();
  }

}
