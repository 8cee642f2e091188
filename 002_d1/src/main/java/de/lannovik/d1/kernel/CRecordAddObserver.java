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
 * This is a Record helper class for AddObserver.
 */

public final class CRecordAddObserver
{

	public static final IId ID 					= CIdFactory.create( "3ef55427-74c2-4919-bc43-ec13358566f3" );

	/**
	 * Observer is key "2" and SID is key "1", the reverse of field order. The keys must stay
	 * distinct, and each getter reads the key its setter writes.
	 */
	public static final ISlotKey SLOT_OBSERVER 	= CSlotKeyFactory.createByObject( "2", "" );
	public static final ISlotKey SLOT_SID 		= CSlotKeyFactory.createByObject( "1", "" );

	/**
	 * With "*" the namespace is not fixed here, so getNamespace and getNID take it from the given
	 * target instead of from NAMESPACES.
	 */
	public static final String[] NAMESPACES		= new String[] {"*"};

	public static final boolean IS_SERVICE		= true;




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
		// aDefault is returned only when the slot is absent. A slot holding another type makes the
		// cast throw ClassCastException.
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
	 * The SID of the observer.
	 */
	public static IId getParamSid( CRecord aRecord, IId aDefault )
	{
		// Same rule as getParamObserver: the default applies only to a missing slot.
		final ISlot mSlot = aRecord.getSlot( SLOT_SID );

		if( mSlot == null )
		{
			return aDefault;
		}
		else
		{
			return ( IId )mSlot.getValue();
		}
	}




	/**
	 * The target address of the observer.
	 */
	public static void setParamObserver( CRecord aRecord, ITargetAddress aValue ) throws CException
	{
		// Throws CException if the slot cannot be created or added.
		final ISlot mSlot = CSlotFactoryHelper.create( CCommonSlotType.TARGETADDRESS, aValue );

		aRecord.addSlot( SLOT_OBSERVER, mSlot );
	}




	/**
	 * The SID of the observer.
	 */
	public static void setParamSid( CRecord aRecord, IId aValue ) throws CException
	{
		final ISlot mSlot = CSlotFactoryHelper.create( CCommonSlotType.ID, aValue );

		aRecord.addSlot( SLOT_SID, mSlot );
	}




	/**
	 * Helper class, not to be instantiated.
	 */
	private CRecordAddObserver()
	{
		super();
	}

}
