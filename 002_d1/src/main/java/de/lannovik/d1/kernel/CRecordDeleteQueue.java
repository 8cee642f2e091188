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
 * This record deletes an async queue.
 */

public final class CRecordDeleteQueue
{

	public static final IId ID 					= CIdFactory.create( "b09d7636-ad5a-4a91-92c5-742b17b43b89" );

	/**
	 * Single key, read by getParamQid and written by setParamQid.
	 */
	public static final ISlotKey SLOT_QID		= CSlotKeyFactory.createByObject( "1", "" );
		
	/**
	 * "*" leaves the namespace open, so getNamespace and getNID take it from the given target
	 * instead.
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
	 * ID of queue to be deleted.
	 */
	public static IId getParamQid( CRecord aRecord, IId aDefault )
	{
		// The default applies only when the slot is missing. A non-IId value throws
		// ClassCastException.
		final ISlot mSlot = aRecord.getSlot( SLOT_QID );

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
	 * ID of queue to be deleted.
	 */
	public static void setParamQid( CRecord aRecord, IId aValue ) throws CException
	{
		// Throws CException if the slot cannot be created or added.
		final ISlot mSlot = CSlotFactoryHelper.create( CCommonSlotType.ID, aValue );
		
		aRecord.addSlot( SLOT_QID, mSlot );
	}




	/**
	 * Helper class, not to be instantiated.
	 */
	private CRecordDeleteQueue()
	{
		// super() is the only work done; the private constructor means no instance can be made.
		super();
	}

}
