package de.lannovik.d1.kernel;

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
public final class CRecordNotifyQueueDeregistered {
  /**
   * Record's unique ID
   */
  public static final IId ID                  = CIdFactory.create( "461bb629-cb11-4f57-929c-143e3ab08d6a" );
  /**
   * Constant to access the slot with the given name
   */
  public static final ISlotKey SLOT_QUEUE_ID   = CSlotKeyFactory.createByObject( "QID", "" );
  /**
   * Array with the namespaces to register on
   */
  public static final String [] NAMESPACES     = {};
  /**
   * Is registration a service?
   */
  public static final boolean IS_SERVICE       = false;

  /**
   * Creates an empty parameter record
   *
   * @return the created parameter record
   */
  public static CRecord create() {
    // A new record holds only this ID. getParamQueueId returns the default until setParamQueueId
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
    // NAMESPACES is empty, so the helper gets a zero-length array together with the ID.
    return CRecordAccessHelper.addObserver( aTarget, NAMESPACES, ID );
  }

  /**
   * Retrieves the given slots value from the record
   *
   * @param aRecord  record to be accesed to retrieve the value
   * @param aDefault value in case the required slot does not exist
   * @return the required value or the given default value
   */
  public static IId getParamQueueId( CRecord aRecord, IId aDefault ) {
    // aRecord must not be null. The registered record also uses key "QID", and the record ID is
    // not checked, so this getter reads either kind of record.
    final ISlot slot = aRecord.getSlot( CRecordNotifyQueueDeregistered.SLOT_QUEUE_ID );
    
    // Only an absent slot falls back to aDefault. A present slot returns its stored value.
    if ( slot == null ) {
      return aDefault;
    }
    else {
      // IId matches the ID slot type written by setParamQueueId.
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
  public static void setParamQueueId( CRecord aRecord, IId aValue ) throws CException {
    // The slot is built before it is added, so a creation failure leaves the record untouched.
    final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.ID, aValue );
    
    aRecord.addSlot( CRecordNotifyQueueDeregistered.SLOT_QUEUE_ID, slot );
  }

  /* *** setup this class *** */

  /**
   * Hide Default Constructor to prohibit instantiation
   */
  private CRecordNotifyQueueDeregistered() {
  }

}
