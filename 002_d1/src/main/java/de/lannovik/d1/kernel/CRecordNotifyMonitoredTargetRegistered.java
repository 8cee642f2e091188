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
public final class CRecordNotifyMonitoredTargetRegistered {
  /**
   * Record's unique ID
   */
  public static final IId ID                           = CIdFactory.create( "45950e8f-b034-4ac0-91ff-793eb4a4e193" );
  /**
   * Constant to access the slot with the given name
   */
  public static final ISlotKey SLOT_CLASS_NAME         = CSlotKeyFactory.createByObject( "2", "" );
  /**
   * Constant to access the slot with the given name
   */
  public static final ISlotKey SLOT_CLASS_SIMPLE_NAME  = CSlotKeyFactory.createByObject( "3", "" );
  /**
   * Constant to access the slot with the given name
   */
  public static final ISlotKey SLOT_OBSERVABLE         = CSlotKeyFactory.createByObject( "1", "" );
  /**
   * Constant to access the slot with the given name
   */
  public static final ISlotKey SLOT_QID                = CSlotKeyFactory.createByObject( "4", "" );
  /**
   * Array with the namespaces to register on
   */
  public static final String [] NAMESPACES             = {};
  /**
   * Is registration a service?
   */
  public static final boolean IS_SERVICE               = false;

  /**
   * Creates an empty parameter record
   *
   * @return the created parameter record
   */
  public static CRecord create() {
    // A new record holds only this ID. The four slots stay absent, and the getters return
    // defaults, until the setters have run.
    return new CRecord( ID );
  }

  /**
   * Adds an observer on the Namespace
   *
   * @param aTarget the target to add as an observer
   * @return true or false
   */
  public static boolean addObserver( final ITarget aTarget ) {
    // The empty NAMESPACES array is passed to the helper together with the ID. This class has no
    // getNamespace or getNID.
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
    // aRecord must not be null. The record ID is not checked, and the deregistered record uses the
    // same keys "1" to "4", so these getters read such records as well.
    final ISlot slot = aRecord.getSlot( CRecordNotifyMonitoredTargetRegistered.SLOT_CLASS_NAME );
    
    // A missing slot yields aDefault. An existing slot returns its stored value instead.
    if ( slot == null ) {
      return aDefault;
    }
    else {
      // String matches the STRING slot written by setParamClassName under key "2".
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
    // Key "3" keeps the simple name apart from the full class name under key "2". Both are STRING
    // slots, so a key mix-up would not be caught by type.
    final ISlot slot = aRecord.getSlot( CRecordNotifyMonitoredTargetRegistered.SLOT_CLASS_SIMPLE_NAME );
    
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
    // Read as ITargetAddress, which pairs with the TARGETADDRESS slot type in setParamObservable.
    final ISlot slot = aRecord.getSlot( CRecordNotifyMonitoredTargetRegistered.SLOT_OBSERVABLE );
    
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
    // Read as IId, which pairs with the ID slot type in setParamQid under key "4".
    final ISlot slot = aRecord.getSlot( CRecordNotifyMonitoredTargetRegistered.SLOT_QID );
    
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
    // Creation happens before the slot is added, so a failure here leaves the record as it was.
    final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.STRING, aValue );
    
    aRecord.addSlot( CRecordNotifyMonitoredTargetRegistered.SLOT_CLASS_NAME, slot );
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
    
    aRecord.addSlot( CRecordNotifyMonitoredTargetRegistered.SLOT_CLASS_SIMPLE_NAME, slot );
  }

  /**
   * Adds the given value as a slot with the given name to the dataset
   *
   * @param aRecord record to write the slot into
   * @param aValue  value to set for the given slot
   * @throws CException if the slot could not be created or added
   */
  public static void setParamObservable( CRecord aRecord, ITargetAddress aValue ) throws CException {
    // The four distinct keys mean each setter fills its own slot without touching the others.
    final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.TARGETADDRESS, aValue );
    
    aRecord.addSlot( CRecordNotifyMonitoredTargetRegistered.SLOT_OBSERVABLE, slot );
  }

  /**
   * Adds the given value as a slot with the given name to the dataset
   *
   * @param aRecord record to write the slot into
   * @param aValue  value to set for the given slot
   * @throws CException if the slot could not be created or added
   */
  public static void setParamQid( CRecord aRecord, IId aValue ) throws CException {
    final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.ID, aValue );
    
    aRecord.addSlot( CRecordNotifyMonitoredTargetRegistered.SLOT_QID, slot );
  }

  /* *** setup this class *** */

  /**
   * Hide Default Constructor to prohibit instantiation
   */
  private CRecordNotifyMonitoredTargetRegistered() {
  }

}
