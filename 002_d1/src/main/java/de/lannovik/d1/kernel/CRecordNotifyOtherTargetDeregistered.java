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

/**
 * Record like class to place and deliver parameters
 */
public final class CRecordNotifyOtherTargetDeregistered {
  /**
   * Record's unique ID
   */
  public static final IId ID                        = CIdFactory.create( "21dca654-0c9e-41b4-a030-1fae63739562" );
  /**
   * Constant to access the slot with the given name
   */
  public static final ISlotKey SLOT_ADDRESS         = CSlotKeyFactory.createByObject( "1", "" );
  /**
   * Array with the namespaces to register on
   */
  public static final String [] NAMESPACES          = { "SYSTEM" };
  /**
   * Is registration a service?
   */
  public static final boolean IS_SERVICE            = true;

  /**
   * Creates an empty parameter record
   *
   * @return the created parameter record
   */
  public static CRecord create() {
    // A new record holds only this ID. getParamAddress returns the default until setParamAddress
    // has run.
    return new CRecord( ID );
  }

  /**
   * Adds an observer on the Namespace
   *
   * @param aTarget the target to add as an observer
   * @return true or false
   */
  public static boolean addObserver( final ITarget aTarget ) {
    // NAMESPACES holds "SYSTEM", so the helper receives that name with the ID.
    return CRecordAccessHelper.addObserver( aTarget, NAMESPACES, ID );
  }

  /**
   * Retrieves the namespace for this record
   *
   * @return the Namespace to register on
   */
  public static INamespace getNamespace() {
    // NAMESPACES[0] requires a non-empty array. Removing "SYSTEM" makes this throw
    // ArrayIndexOutOfBoundsException.
    return CRecordAccessHelper.getNamespace( CRecordNotifyOtherTargetDeregistered.NAMESPACES[0] );
  }

  /**
   * Retrieves the nid for this record
   *
   * @return the Nid of the namespace
   */
  public static IId getNID() {
    // Reads the same first entry as getNamespace, so both refer to one namespace name.
    return CRecordAccessHelper.getNID( CRecordNotifyOtherTargetDeregistered.NAMESPACES[0] );
  }

  /**
   * Retrieves the given slots value from the record
   *
   * @param aRecord  record to be accesed to retrieve the value
   * @param aDefault value in case the required slot does not exist
   * @return the required value or the given default value
   */
  public static ITargetAddress getParamAddress( CRecord aRecord, ITargetAddress aDefault ) {
    // aRecord must not be null. The record ID is not checked, so any record holding a slot under
    // key "1" is read here.
    final ISlot slot = aRecord.getSlot( CRecordNotifyOtherTargetDeregistered.SLOT_ADDRESS );
    
    // Only a missing slot returns aDefault. An existing slot returns whatever value it stores.
    if ( slot == null ) {
      return aDefault;
    }
    else {
      // ITargetAddress pairs with the TARGETADDRESS slot type in setParamAddress. A value of
      // another type under key "1" fails the conversion here.
      return (ITargetAddress) slot.getValue();
    }
  }

  /**
   * Adds the given value as a slot with the given name to the dataset
   *
   * @param aRecord record to write the slot into
   * @param aValue  value to set for the given slot
   * @throws CException if the slot could not be created or added
   */
  public static void setParamAddress( CRecord aRecord, ITargetAddress aValue ) throws CException {
    // Creation comes before adding, so a failure here leaves the record unchanged.
    final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.TARGETADDRESS, aValue );
    
    aRecord.addSlot( CRecordNotifyOtherTargetDeregistered.SLOT_ADDRESS, slot );
  }

  /* *** setup this class *** */

  /**
   * Hide Default Constructor to prohibit instantiation
   */
  private CRecordNotifyOtherTargetDeregistered() {
  }

}
