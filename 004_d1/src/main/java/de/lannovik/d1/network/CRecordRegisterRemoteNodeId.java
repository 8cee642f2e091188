/*
 * Defines the record that registers a remote node in the TRANSPORT namespace: a connection id and
 * a remote instance id as UUIDs, a remote node id, and a transport address. A sender calls
 * create() and fills the record through the setParam methods, which wrap each value in a typed
 * slot under a fixed key. A receiver reads it back with the matching getParam methods, which
 * return the caller's default when a slot is missing. Namespace, NID and observer calls delegate
 * to CRecordAccessHelper using the single TRANSPORT entry and ID.
 */
package de.lannovik.d1.network;

import de.lannovik.d1.address.INodeID;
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

/** <p> Register a remote node.
 */
public final class CRecordRegisterRemoteNodeId
{

  /**
   * Record type identifier used by create() and addObserver.
   */
  public static final IId ID = CIdFactory.create("5708612e-9919-4fb0-968b-42e96d8bdadf");

  /**
   * The two UUID params sit under distinct keys "1" and "4"; only the key keeps them apart, since
   * both are stored and cast as UUID.
   */
  public static final ISlotKey SLOT_CONNECTION_ID = CSlotKeyFactory.createByObject("1", "");
  public static final ISlotKey SLOT_REMOTE_INSTANCE_ID = CSlotKeyFactory.createByObject("4", "");
  public static final ISlotKey SLOT_REMOTE_NODE_ID = CSlotKeyFactory.createByObject("2", "");
  public static final ISlotKey SLOT_TRANSPORT_ADDRESS = CSlotKeyFactory.createByObject("3", "");

  // Namespace: TRANSPORT
  public static final String[] NAMESPACES = new String[] { "TRANSPORT" };

  // This flag indicates if the record (or one of it's slots) is also defined as a
  // topic on this
  // namespace. It can be used to identify the type of record during runtime.
  public static final boolean IS_SERVICE = true;

  // Static:

  public static CRecord create()
  {
    // Starts with no slots; getters return their defaults until the setters run.
    return new CRecord(ID);
  }

  public static boolean addObserver(final ITarget aTarget)
  {
    // Registration is keyed by this record's ID within the TRANSPORT namespace array.
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  }

  public static INamespace getNamespace()
  {
    // Index 0 is valid because NAMESPACES holds exactly one entry.
    return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
  }

  public static IId getNID()
  {
    return CRecordAccessHelper.getNID(NAMESPACES[0]);
  }

  // Params:

  public static UUID getParamConnectionId(final CRecord aRecord, final UUID aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_CONNECTION_ID);
    if (slot == null) {
      return aDefault;
    }
    // Only a missing slot falls back to aDefault; a value of the wrong type under this key throws
    // ClassCastException at the cast.
    return (UUID)slot.getValue();
  }

  public static UUID getParamRemoteInstanceId(final CRecord aRecord, final UUID aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_REMOTE_INSTANCE_ID);
    if (slot == null) {
      return aDefault;
    }
    // Reads key "4", not the connection id's key "1", even though both return UUID.
    return (UUID)slot.getValue();
  }

  public static INodeID getParamRemoteNodeId(final CRecord aRecord, final INodeID aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_REMOTE_NODE_ID);
    if (slot == null) {
      return aDefault;
    }
    // The INodeID cast pairs with the NODEID slot type written by setParamRemoteNodeId.
    return (INodeID)slot.getValue();
  }

  public static ITargetAddress getParamTransportAddress(final CRecord aRecord,
    final ITargetAddress aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_TRANSPORT_ADDRESS);
    if (slot == null) {
      return aDefault;
    }
    // The ITargetAddress cast pairs with the TARGETADDRESS slot type in setParamTransportAddress.
    return (ITargetAddress)slot.getValue();
  }

  public static void setParamConnectionId(final CRecord aRecord, final UUID aValue)
    throws CException
  {
    // If the factory throws CException, addSlot is never reached for this value.
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.UUID, aValue);
    aRecord.addSlot(SLOT_CONNECTION_ID, slot);
  }

  public static void setParamRemoteInstanceId(final CRecord aRecord, final UUID aValue)
    throws CException
  {
    // The same UUID slot type as the connection id, so swapping the two key constants would
    // exchange the ids without any error.
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.UUID, aValue);
    aRecord.addSlot(SLOT_REMOTE_INSTANCE_ID, slot);
  }

  public static void setParamRemoteNodeId(final CRecord aRecord, final INodeID aValue)
    throws CException
  {
    // A NODEID slot, read back through the INodeID cast.
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.NODEID, aValue);
    aRecord.addSlot(SLOT_REMOTE_NODE_ID, slot);
  }

  public static void setParamTransportAddress(final CRecord aRecord, final ITargetAddress aValue)
    throws CException
  {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
    aRecord.addSlot(SLOT_TRANSPORT_ADDRESS, slot);
  }

  // --------------------------------------------------------------------------
  // Private
  // --------------------------------------------------------------------------

  private CRecordRegisterRemoteNodeId()
  {
    super();
  }

}
