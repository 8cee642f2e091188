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
 * This is a Record helper class for AddObservers.
 */

public final class CRecordAddObservers
{

	public static final IId ID 						= CIdFactory.create( "6838a89e-c82a-4d28-8476-28c2e49c6890" );

	public static final ISlotKey SLOT_OBSERVER 		= CSlotKeyFactory.createByObject( "2", "" );
	/**
	 * Key "1" holds the SID array and key "2" the observer. Each getter reads the key its setter
	 * writes.
	 */
	public static final ISlotKey SLOT_SIDARRAY 		= CSlotKeyFactory.createByObject( "1", "" );

	/**
	 * "*" leaves the namespace open, so getNamespace and getNID take it from the given target.
	 */
	public static final String[] NAMESPACES			= new String[] {"*"};

	public static final boolean IS_SERVICE			= true;




	/**
	 * Create empty record as message container.
	 */
	public static CRecord create()
	{
		return new CRecord( ID );
	}




	/**
	 * Add the target as observer of this record.
	 */
	public static boolean addObserver( ITarget aTarget )
	{
		return CRecordAccessHelper.addObserver( aTarget, NAMESPACES, ID );
	}




	/**
	 * Get Namespace of the given target.
	 */
	public static INamespace getNamespace( ITarget aTarget )
	{
		return CRecordAccessHelper.getNamespaceOfTarget( aTarget );
	}




	/**
	 * Get ID of the namespace of the given target.
	 */
	public static IId getNID( ITarget aTarget )
	{
		return CRecordAccessHelper.getNIDOfTarget( aTarget );
	}




	/**
	 * The target address of the observer.
	 */
	public static ITargetAddress getParamObserver( CRecord aRecord, ITargetAddress aDefault )
	{
		final ISlot mSlot = aRecord.getSlot( SLOT_OBSERVER );

		if( mSlot == null )
		{
			return aDefault;
		}
		else
		{
			return ( ITargetAddress )mSlot.getValue();
		}
	}




	/**
	 * The array of SIDs of the observers.
	 */
	public static IId[] getParamSidarray( CRecord aRecord, IId[] aDefault )
	{
		// aDefault is returned only when the slot is missing. An empty array stored in the slot
		// comes back as it is and is not replaced by the default.
		final ISlot mSlot = aRecord.getSlot( SLOT_SIDARRAY );

		if( mSlot == null )
		{
			return aDefault;
		}
		else
		{
			// A slot holding anything other than an IId array makes this cast throw
			// ClassCastException.
			return ( IId[] )mSlot.getValue();
		}
	}




	/**
	 * The target address of the observer.
	 */
	public static void setParamObserver( CRecord aRecord, ITargetAddress aValue ) throws CException
	{
		final ISlot mSlot = CSlotFactoryHelper.create( CCommonSlotType.TARGETADDRESS, aValue );

		aRecord.addSlot( SLOT_OBSERVER, mSlot );
	}




	/**
	 * The array of SIDs of the observers.
	 */
	public static void setParamSidarray( CRecord aRecord, IId[] aValue ) throws CException
	{
		// The whole array goes into one IDARRAY slot.
		final ISlot mSlot = CSlotFactoryHelper.create( CCommonSlotType.IDARRAY, aValue );

		aRecord.addSlot( SLOT_SIDARRAY, mSlot );
	}




	/**
	 * Helper class, not to be instantiated.
	 */
	private CRecordAddObservers()
	{
		super();
	}

}
