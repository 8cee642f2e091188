package de.lannovik.d1.kernel;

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
public final class CRecordNotifyNamespaceDeregistered {
  /**
   * Record's unique ID
   */
  public static final IId ID                  = CIdFactory.create( "55844268-09fa-4671-aa78-0255dd3d998d" );
  /**
   * Constant to access the slot with the given name
   */
  public static final ISlotKey SLOT_NAMESPACE  = CSlotKeyFactory.createByObject( "NID", "" );
  /**
   * Array with the namespaces to register on
   */
  public static final String [] NAMESPACES     = { "SYSTEM" };
  /**
   * Is registration a service?
   */
  public static final boolean IS_SERVICE       = true;

  /**
   * Creates an empty parameter record
   *
   * @return the created parameter record
   */
  public static CRecord create() {
    // A new record holds only this ID, so getParamNamespace returns its default until
    // setParamNamespace has run.
    return new CRecord( ID );
  }

  /**
   * Adds an observer on the Namespace
   *
   * @param aTarget the target to add as an observer
   * @return true or false
   */
  public static boolean addObserver( final ITarget aTarget ) {
    // NAMESPACES holds "SYSTEM", so the helper receives that one name together with the ID.
    return CRecordAccessHelper.addObserver( aTarget, NAMESPACES, ID );
  }

  /**
   * Retrieves the namespace for this record
   *
   * @return the Namespace to register on
   */
  public static INamespace getNamespace() {
    // NAMESPACES[0] needs the array to hold at least one entry. Emptying it makes this throw
    // ArrayIndexOutOfBoundsException.
    return CRecordAccessHelper.getNamespace( CRecordNotifyNamespaceDeregistered.NAMESPACES[0] );
  }

  /**
   * Retrieves the nid for this record
   *
   * @return the Nid of the namespace
   */
  public static IId getNID() {
    // Uses the same first entry as getNamespace, so both resolve the same namespace name.
    return CRecordAccessHelper.getNID( CRecordNotifyNamespaceDeregistered.NAMESPACES[0] );
  }

  /**
   * Retrieves the given slots value from the record
   *
   * @param aRecord  record to be accesed to retrieve the value
   * @param aDefault value in case the required slot does not exist
   * @return the required value or the given default value
   */
  public static IId getParamNamespace( CRecord aRecord, IId aDefault ) {
    // aRecord must not be null. The key here is "NID", while the registered record uses
    // "NAMESPACE", so this getter returns the default on a record built by the other class.
    final ISlot slot = aRecord.getSlot( CRecordNotifyNamespaceDeregistered.SLOT_NAMESPACE );
    
    // Only an absent slot yields aDefault. A present slot returns its stored value.
    if ( slot == null ) {
      return aDefault;
    }
    else {
      // IId matches the ID slot type written by setParamNamespace.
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
  public static void setParamNamespace( CRecord aRecord, IId aValue ) throws CException {
    // The slot is built before it is added, so a creation failure leaves the record untouched.
    final ISlot slot = CSlotFactoryHelper.create( CCommonSlotType.ID, aValue );
    
    aRecord.addSlot( CRecordNotifyNamespaceDeregistered.SLOT_NAMESPACE, slot );
  }

  /* *** setup this class *** */

  /**
   * Hide Default Constructor to prohibit instantiation
   */
  private CRecordNotifyNamespaceDeregistered() {
  }

}
