package de.lannovik.d1.network.services.api;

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

/**
 * The record used to notify that sending messages to other nodes is now allowed.
 */
public final class CRecordNotifyNetworkServiceSendAllowed {

  /**
   * The ID of the record.
   */
  public static final IId ID = CIdFactory.create("739377e2-26ce-4225-8f82-066087c56088");

  // Parameters

  /**
   * The "Available" parameter: {@code true} if sending is allowed.
   */
  public static final ISlotKey SLOT_AVAILABLE = CSlotKeyFactory.createByObject("1", "");

  /**
   * This parameter is used to indicate which node is available now. {@code null} indicates the local node,
   * otherwise it contains the node ID of the (now) available node.
   */
  public static final ISlotKey SLOT_NODE_ID = CSlotKeyFactory.createByObject("2", "");

  /**
   * The namespaces to get the ID from.
   */
  public static final String[] NAMESPACES = new String[] { "SYSTEM" };

  /**
   * Is this record a service record?
   */
  public static final boolean IS_SERVICE = true;

  /**
   * Creates a new record for in interested parties.
   *
   * @return the new record.
   */
  public static CRecord create() {

    // The new record has no slots, so both getters return their defaults until the setters have
    // been called.
    return new CRecord(ID);

  }

  /**
   * Adds the given observer to the registry in order to receive notifications.
   *
   * @param aObserver the observer.
   *
   * @return {@code true} if the observer could added or is already a observer.
   */
  public static boolean addObserver(final ITarget aObserver) {

    // The record ID is looked up in every namespace listed in NAMESPACES, while the getters below
    // use only its first entry.
    return CRecordAccessHelper.addObserver(aObserver, NAMESPACES, ID);

  }

  /**
   * Returns the namespace the ID refers to.
   *
   * @return the namespace.
   */
  public static INamespace getNamespace() {

    // Only NAMESPACES[0] is used; further entries would be ignored here.
    return CRecordAccessHelper.getNamespace(NAMESPACES[0]);

  }

  /**
   * Returns the ID that was used in the notification.
   *
   * @return the ID.
   */
  public static IId getNID() {

    return CRecordAccessHelper.getNID(NAMESPACES[0]);

  }

  /**
   * Returns the "Available" parameter slot.
   *
   * @param aRecord the record.
   * @param aDefault the default if it is not yet set.
   *
   * @return {@code true} if sending is allowed.
   */
  public static boolean getParamAvailable(final CRecord aRecord, final boolean aDefault) {

    final ISlot slot = aRecord.getSlot(SLOT_AVAILABLE);
    // A missing slot yields the default; a present slot is cast without a type check, so it must
    // hold a Boolean.
    if (slot == null) {
      return aDefault;
    } else {
      return (Boolean) slot.getValue();
    }

  }

  /**
   * Returns the "NodeId" parameter slot, holding the node ID of the available node.
   *
   * @param aRecord the record.
   * @param aDefault the default if it is not yet set.
   *
   * @return the node ID or {@code null} for the local node.
   */
  public static INodeID getParamNodeId(final CRecord aRecord, final INodeID aDefault) {

    final ISlot slot = aRecord.getSlot(SLOT_NODE_ID);
    // The default applies only when the slot is absent; a slot present with a null value returns
    // null, meaning the local node.
    if (slot == null) {
      return aDefault;
    } else {
      return (INodeID) slot.getValue();
    }

  }

  /**
   * Set the "Available" parameter slot.
   *
   * @param aRecord the record.
   * @param aValue value to set.
   *
   * @throws CException in case of errors.
   */
  public static void setParamAvailable(final CRecord aRecord, final boolean aValue) throws CException {

    // The value is boxed into a BOOLEAN slot, matching the Boolean cast in getParamAvailable.
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN, aValue);
    aRecord.addSlot(SLOT_AVAILABLE, slot);

  }

  /**
   * Sets the "NodeId" parameter slot.
   *
   * @param aRecord the record.
   * @param aValue the node ID (or {@code null} for the local node).
   *
   * @throws CException in case of errors.
   */
  public static void setParamNodeId(final CRecord aRecord, final INodeID aValue) throws CException {

    // A null node ID is stored as is to mark the local node, so it is not replaced by the getter's
    // default.
    final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.NODEID, aValue);
    // Stored under SLOT_NODE_ID, the key getParamNodeId reads.
    aRecord.addSlot(SLOT_NODE_ID, slot);

  }

  /**
   * Avoid instances.
   */
  private CRecordNotifyNetworkServiceSendAllowed() {

    super();

  }

}
