/*
 * Defines the record that asks for a packet to be routed to a destination node in the TRANSPORT
 * namespace. create() gives an empty record tagged with ID. setParamDestinationNode stores an
 * INodeID in a NODEID slot and setParamPacket stores any object in an OBJECT slot. The matching
 * getters read those keys back or return the caller's default when the slot is missing. Namespace
 * and NID lookups use the single TRANSPORT entry.
 */
package de.lannovik.d1.network;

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

/** <p> The record is used to route packets to a destination node.
 */
public final class CRecordRoutePacket
{

  /**
   * Record type identifier stamped by create() and used by addObserver.
   */
  public static final IId ID = CIdFactory.create("81a87d3a-a431-469f-8325-920761bed8fa");

  /**
   * The destination and the packet use keys "1" and "2"; each getter and setter pair shares one
   * constant.
   */
  public static final ISlotKey SLOT_DESTINATION_NODE = CSlotKeyFactory.createByObject("1", "");
  public static final ISlotKey SLOT_PACKET = CSlotKeyFactory.createByObject("2", "");

  // Namespace: TRANSPORT
  public static final String[] NAMESPACES = new String[] { "TRANSPORT" };

  // This flag indicates if the record (or one of it's slots) is also defined as a
  // topic on this
  // namespace. It can be used to identify the type of record during runtime.
  public static final boolean IS_SERVICE = true;

  // Static:

  public static CRecord create()
  {
    return new CRecord(ID);
  }

  public static boolean addObserver(final ITarget aTarget)
  {
    return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
  }

  public static INamespace getNamespace()
  {
    // Index 0 is valid because NAMESPACES has exactly one entry.
    return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
  }

  public static IId getNID()
  {
    return CRecordAccessHelper.getNID(NAMESPACES[0]);
  }

  // Params:

  public static INodeID getParamDestinationNode(final CRecord aRecord, final INodeID aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_DESTINATION_NODE);
    if (slot == null) {
      return aDefault;
    }
    // Only a missing slot yields aDefault; a value of another type under this key throws
    // ClassCastException.
    return (INodeID)slot.getValue();
  }

  public static Object getParamPacket(final CRecord aRecord, final Object aDefault)
  {
    final ISlot slot = aRecord.getSlot(SLOT_PACKET);
    if (slot == null) {
      return aDefault;
    }
    // The value is returned without a cast, so this getter cannot fail on type; callers must cast
    // the packet themselves.
    return slot.getValue();
  }

  public static void setParamDestinationNode(final CRecord aRecord, final INodeID aValue)
    throws CException
  {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.NODEID, aValue);
    // The slot is created before the record is touched, so a CException from the factory leaves
    // addSlot unreached.
    aRecord.addSlot(SLOT_DESTINATION_NODE, slot);
  }

  public static void setParamPacket(final CRecord aRecord, final Object aValue)
    throws CException
  {
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.OBJECT, aValue);
    // Stored as OBJECT, matching the uncast read in getParamPacket.
    aRecord.addSlot(SLOT_PACKET, slot);
  }

  // --------------------------------------------------------------------------
  // Private
  // --------------------------------------------------------------------------

  private CRecordRoutePacket()
  {
    super();
  }

}
