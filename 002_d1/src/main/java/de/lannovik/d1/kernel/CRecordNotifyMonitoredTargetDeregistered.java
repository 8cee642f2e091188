package de.lannovik.d1.kernel;

import de.lannovik.d1.address.ITargetAddress;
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

/**
 * Record like class to place and deliver parameters
 */
public final class CRecordNotifyMonitoredTargetDeregistered {
  /**
   * Record's unique ID
   */
  public static final IId ID                               = CIdFactory.create( "02a157fe-13c5-4b45-8182-b16ff6172fd0" );
  /**
   * Constant to access the slot with the given name
   */
  public static final ISlotKey SLOT_CLASS_NAME             = CSlotKeyFactory.createByObject( "2", "" );
  /**
   * Constant to access the slot with the given name
   */
  public static final ISlotKey SLOT_CLASS_SIMPLE_NAME      = CSlotKeyFactory.createByObject( "3", "" );
  /**
   * Constant to access the slot with the given name
   */
  public static final ISlotKey SLOT_OBSERVABLE             = CSlotKeyFactory.createByObject( "1", "" );
  /**
   * Constant to access the slot with the given name
   */
  public static final ISlotKey SLOT_QID                    = CSlotKeyFactory.createByObject( "4", "" );
  /**
   * Array with the namespaces to register on
   */
  public static final String [] NAMESPACES                 = {};
  /**
   * Is registration a service?
   */
  public static final boolean IS_SERVICE                   = false;

  /**
   * Creates an empty parameter record
   *
   * @return the created parameter record
   */
  public static CRecord create() {
    // A new record holds only this ID and no slots. Each of the four getters returns its default
    // until the matching setter has run.
    return new CRecord( ID );
  }

  /**
   * Adds an observer on the Namespace
   *
   * @param aTarget the target to add as an observer
   * @return true or false
   */
  public static boolean addObserver( final ITarget aTarget ) {
    // NAMESPACES is empty here, so the helper receives a zero-length array with the ID. No
    // getNamespace or getNID is offered for this record.
    return CRecordAccessHelper.addObserver( aTarget, NAMESPACES, ID );
  }

  /**
   * Retrieves the given slots value from the record
   *
   * @param aRecord  record to be accesed to retrieve the value
   * @param aDefault value in case the required slot does not exist
   * @return the required value or the given default value
   */
  public static String getParamClassName( CRecord aRecord, String aDefault ) {
    // aRecord must not be null. The record's ID is never compared, so a record of another type
    // with a slot under key "2" is read just the same.
    final ISlot slot = aRecord.getSlot( CRecordNotifyMonitoredTargetDeregistered.SLOT_CLASS_NAME );
    
    // Only a missing slot falls back to aDefault. A present slot always returns its stored value.
    if ( slot == null ) {
      return aDefault;
    }
    else {
      // Must stay String to match the STRING slot from setParamClassName.
      return (String) slot.getValue();
    }
  }

  /**
   * Retrieves the given slots value from the record
   *
   * @param aRecord  record to be accesed to retrieve the value
   * @param aDefault value in case the required slot does not exist
   * @return the required value or the given default value
   */
  public static String getParamClassSimpleName( CRecord aRecord, String aDefault ) {
    // Class name and simple name are both STRING slots. Only the keys "2" and "3" keep them apart,
    // so swapping the keys silently swaps the values.
    final ISlot slot = aRecord.getSlot( CRecordNotifyMonitoredTargetDeregistered.SLOT_CLASS_SIMPLE_NAME );
    
    if ( slot == null ) {
      return aDefault;
    }
    else {
      return (String) slot.getValue();
    }
  }

  /**
   * Retrieves the given slots value from the record
   *
   * @param aRecord  record to be accesed to retrieve the value
   * @param aDefault value in case the required slot does not exist
   * @return the required value or the given default value
   */
  public static ITargetAddress getParamObservable( CRecord aRecord, ITargetAddress aDefault ) {
    // Key "1" holds the observable. The read type ITargetAddress pairs with the TARGETADDRESS slot
    // type in setParamObservable.
    final ISlot slot = aRecord.getSlot( CRecordNotifyMonitoredTargetDeregistered.SLOT_OBSERVABLE );
    
    if ( slot == null ) {
      return aDefault;
    }
    else {
      return (ITargetAddress) slot.getValue();
    }
  }

  /**
   * Retrieves the given slots value from the record
   *
   * @param aRecord  record to be accesed to retrieve the value
   * @param aDefault value in case the required slot does not exist
   * @return the required value or the given default value
   */
  public static IId getParamQid( CRecord aRecord, IId aDefault ) {
    // Key "4" holds the QID. It is read as IId, matching the ID slot type used by setParamQid.
    final ISlot slot = aRecord.getSlot( CRecordNotifyMonitoredTargetDeregistered.SLOT_QID );
    
    if ( slot == null ) {
      return aDefault;
    }
    else {
      return (IId) slot.getValue();
    }
  }

  /**
   * Adds the given value as a slot with the given name to the dataset
   *
   * @param aRecord record to write the slot into
   * @param aValue  value to set for the given slot
   * @throws CException if the slot could not be created or added
   */
  public static void setParamClassName( CRecord aRecord, String aValue ) throws CException {
    // The slot is created first and only then added, so an exception from creation leaves the
    // record unchanged.
    final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.STRING, aValue );
    
    aRecord.addSlot( CRecordNotifyMonitoredTargetDeregistered.SLOT_CLASS_NAME, slot );
  }

  /**
   * Adds the given value as a slot with the given name to the dataset
   *
   * @param aRecord record to write the slot into
   * @param aValue  value to set for the given slot
   * @throws CException if the slot could not be created or added
   */
  public static void setParamClassSimpleName( CRecord aRecord, String aValue ) throws CException {
    final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.STRING, aValue );
    
    aRecord.addSlot( CRecordNotifyMonitoredTargetDeregistered.SLOT_CLASS_SIMPLE_NAME, slot );
  }

  /**
   * Adds the given value as a slot with the given name to the dataset
   *
   * @param aRecord record to write the slot into
   * @param aValue  value to set for the given slot
   * @throws CException if the slot could not be created or added
   */
  public static void setParamObservable( CRecord aRecord, ITargetAddress aValue ) throws CException {
    // The four keys "1" to "4" are distinct, so setting one value never replaces another in the
    // same record.
    final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.TARGETADDRESS, aValue );
    
    aRecord.addSlot( CRecordNotifyMonitoredTargetDeregistered.SLOT_OBSERVABLE, slot );
  }

  /**
   * Adds the given value as a slot with the given name to the dataset
   *
   * @param aRecord record to write the slot into
   * @param aValue  value to set for the given slot
   * @throws CException if the slot could not be created or added
   */
  public static void setParamQid( CRecord aRecord, IId aValue ) throws CException {
    // ID slot type pairs with the IId read in getParamQid. Changing one without the other breaks
    // reading.
    final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.ID, aValue );
    
    aRecord.addSlot( CRecordNotifyMonitoredTargetDeregistered.SLOT_QID, slot );
  }

  /* *** setup this class *** */

  /**
   * Hide Default Constructor to prohibit instantiation
   */
  private CRecordNotifyMonitoredTargetDeregistered() {
  }

}
