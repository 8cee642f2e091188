package de.lannovik.d1.kernel;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.message.CMessage;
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
public final class CRecordNotifyMessageHooked {
  /**
   * Record's unique ID
   */
  public static final IId ID                            = CIdFactory.create( "c6ae64be-d018-4666-8c2e-889d0edb0284" );
  /**
   * Constant to access the slot with the given name
   */
  public static final ISlotKey SLOT_CAUSE               = CSlotKeyFactory.createByObject( "2", "" );
  /**
   * Constant to access the slot with the given name
   */
  public static final ISlotKey SLOT_MESSAGE             = CSlotKeyFactory.createByObject( "1", "" );
  /**
   * Array with the namespaces to register on
   */
  public static final String [] NAMESPACES              = {};
  /**
   * Is registration a service?
   */
  public static final boolean IS_SERVICE                = false;

  /**
   * Creates an empty parameter record
   *
   * @return the created parameter record
   */
  public static CRecord create() {
    // A new record holds only this ID and no slots, so both getters return their default until the
    // matching setter has run.
    return new CRecord( ID );
  }

  /**
   * Adds an observer on the Namespace
   *
   * @param aTarget the target to add as an observer
   * @return true or false
   */
  public static boolean addObserver( final ITarget aTarget ) {
    // NAMESPACES is empty for this record, so the helper gets a zero-length array along with the
    // ID. This class therefore offers no getNamespace or getNID.
    return CRecordAccessHelper.addObserver( aTarget, NAMESPACES, ID );
  }

  /**
   * Retrieves the given slots value from the record
   *
   * @param aRecord  record to be accesed to retrieve the value
   * @param aDefault value in case the required slot does not exist
   * @return the required value or the given default value
   */
  public static String getParamCause( CRecord aRecord, String aDefault ) {
    // aRecord must not be null. The record's ID is not checked, so any record holding a slot under
    // key "2" is read the same way.
    final ISlot slot = aRecord.getSlot( CRecordNotifyMessageHooked.SLOT_CAUSE );
    
    // The default covers only an absent slot. When the slot exists, its stored value is returned
    // as it is.
    if ( slot == null ) {
      return aDefault;
    }
    else {
      // The type argument must match the STRING slot written by setParamCause. A value of another
      // type stored under this key fails the conversion here.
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
  public static CMessage getParamMessage( CRecord aRecord, CMessage aDefault ) {
    // Key "1" differs from SLOT_CAUSE's "2", so message and cause never share a slot in one
    // record.
    final ISlot slot = aRecord.getSlot( CRecordNotifyMessageHooked.SLOT_MESSAGE );
    
    if ( slot == null ) {
      return aDefault;
    }
    else {
      // Read as CMessage, which pairs with the MESSAGE slot type in setParamMessage. Changing one
      // side alone breaks the other.
      return (CMessage) slot.getValue();
    }
  }

  /**
   * Adds the given value as a slot with the given name to the dataset
   *
   * @param aRecord record to write the slot into
   * @param aValue  value to set for the given slot
   * @throws CException if the slot could not be created or added
   */
  public static void setParamCause( CRecord aRecord, String aValue ) throws CException {
    // The slot is built before it is added, so a failure in creation leaves the record untouched.
    final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.STRING, aValue );
    
    aRecord.addSlot( CRecordNotifyMessageHooked.SLOT_CAUSE, slot );
  }

  /**
   * Adds the given value as a slot with the given name to the dataset
   *
   * @param aRecord record to write the slot into
   * @param aValue  value to set for the given slot
   * @throws CException if the slot could not be created or added
   */
  public static void setParamMessage( CRecord aRecord, CMessage aValue ) throws CException {
    final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.MESSAGE, aValue );
    
    aRecord.addSlot( CRecordNotifyMessageHooked.SLOT_MESSAGE, slot );
  }

  /* *** setup this class *** */

  /**
   * Hide Default Constructor to prohibit instantiation
   */
  private CRecordNotifyMessageHooked() {
  }

}
