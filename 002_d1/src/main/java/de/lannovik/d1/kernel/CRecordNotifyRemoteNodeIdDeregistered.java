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

/**
 * Record like class to place and deliver parameters
 */
public final class CRecordNotifyRemoteNodeIdDeregistered {
  /**
   * Record's unique ID
   */
  public static final IId ID                      = CIdFactory.create( "1d071671-a4aa-499d-bd6d-7d694a02e7e5" );
  /**
   * Constant to access the slot with the given name
   */
  public static final ISlotKey SLOT_REMOTE_NODEID  = CSlotKeyFactory.createByObject( "1", "" );
  /**
   * Array with the namespaces to register on
   */
  public static final String [] NAMESPACES         = { "SYSTEM" };
  /**
   * Is registration a service?
   */
  public static final boolean IS_SERVICE           = true;

  /**
   * Creates an empty parameter record
   *
   * @return the created parameter record
   */
  public static CRecord create() {
    // A new record holds only this ID. getParamRemoteNodeid returns the default until
    // setParamRemoteNodeid has run.
    return new CRecord( ID );
  }

  /**
   * Adds an observer on the Namespace
   *
   * @param aTarget the target to add as an observer
   * @return true or false
   */
  public static boolean addObserver( final ITarget aTarget ) {
    // NAMESPACES holds "SYSTEM", so the helper receives that one name along with the ID.
    return CRecordAccessHelper.addObserver( aTarget, NAMESPACES, ID );
  }

  /**
   * Retrieves the namespace for this record
   *
   * @return the Namespace to register on
   */
  public static INamespace getNamespace() {
    // NAMESPACES[0] relies on the array holding at least one entry. An empty array makes this
    // throw ArrayIndexOutOfBoundsException.
    return CRecordAccessHelper.getNamespace( CRecordNotifyRemoteNodeIdDeregistered.NAMESPACES[0] );
  }

  /**
   * Retrieves the nid for this record
   *
   * @return the Nid of the namespace
   */
  public static IId getNID() {
    // Uses the same first entry as getNamespace, so both resolve one namespace name.
    return CRecordAccessHelper.getNID( CRecordNotifyRemoteNodeIdDeregistered.NAMESPACES[0] );
  }

  /**
   * Retrieves the given slots value from the record
   *
   * @param aRecord  record to be accesed to retrieve the value
   * @param aDefault value in case the required slot does not exist
   * @return the required value or the given default value
   */
  public static INodeID getParamRemoteNodeid( CRecord aRecord, INodeID aDefault ) {
    // aRecord must not be null. The record ID is never compared, so any record with a slot under
    // key "1" is read here.
    final ISlot slot = aRecord.getSlot( CRecordNotifyRemoteNodeIdDeregistered.SLOT_REMOTE_NODEID );
    
    // Only an absent slot returns aDefault. A present slot yields its stored value.
    if ( slot == null ) {
      return aDefault;
    }
    else {
      // INodeID pairs with the NODEID slot type in setParamRemoteNodeid. Another type stored under
      // key "1" fails the conversion here.
      return (INodeID) slot.getValue();
    }
  }

  /**
   * Adds the given value as a slot with the given name to the dataset
   *
   * @param aRecord record to write the slot into
   * @param aValue  value to set for the given slot
   * @throws CException if the slot could not be created or added
   */
  public static void setParamRemoteNodeid( CRecord aRecord, INodeID aValue ) throws CException {
    // The slot is created before it is added, so a failure in creation leaves the record
    // unchanged.
    final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.NODEID, aValue );
    
    aRecord.addSlot( CRecordNotifyRemoteNodeIdDeregistered.SLOT_REMOTE_NODEID, slot );
  }

  /* *** setup this class *** */

  /**
   * Hide Default Constructor to prohibit instantiation
   */
  private CRecordNotifyRemoteNodeIdDeregistered() {
  }

}
