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
 * This record creates an async queue.
 */

public final class CRecordCreateAsyncQueue
{

	public static final IId ID 							= CIdFactory.create( "6ffb4518-7b07-4666-8771-23f1119e1e72" );

	/**
	 * Key numbers do not follow field order: description is "1", priority "2" and queue ID "3".
	 * Each getter reads the key its setter writes.
	 */
	public static final ISlotKey SLOT_DESCRIPTION 		= CSlotKeyFactory.createByObject( "1", "" );
	public static final ISlotKey SLOT_QID 				= CSlotKeyFactory.createByObject( "3", "" );
	public static final ISlotKey SLOT_THREAD_PRIORITY 	= CSlotKeyFactory.createByObject( "2", "" );
	
	/**
	 * "*" leaves the namespace open, so getNamespace and getNID take it from the given target.
	 */
	public static final String[] NAMESPACES				= new String[] {"*"};

	public static final boolean IS_SERVICE				= true;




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
	 * Description of the queue.
	 */
	public static String getParamDescription( CRecord aRecord, String aDefault )
	{
		final ISlot mSlot = aRecord.getSlot( SLOT_DESCRIPTION );

		if( mSlot == null )
		{
			return aDefault;
		}
		else
		{
			return ( String )mSlot.getValue();
		}
	}




	/**
	 * ID of the queue.
	 */
	public static IId getParamQid( CRecord aRecord, IId aDefault )
	{
		final ISlot mSlot = aRecord.getSlot( SLOT_QID );

		if( mSlot == null )
		{
			return aDefault;
		}
		else
		{
			// The cast throws ClassCastException if the slot holds something other than an IId.
			return ( IId )mSlot.getValue();
		}
	}




	/**
	 * Priority of the thread working off the queue.
	 */
	public static int getParamThreadPriority( CRecord aRecord, int aDefault )
	{
		// The default applies only when the slot is missing.
		final ISlot mSlot = aRecord.getSlot( SLOT_THREAD_PRIORITY );

		if( mSlot == null )
		{
			return aDefault;
		}
		else
		{
			// If the slot holds null, unboxing throws NullPointerException. A non-Integer value
			// throws ClassCastException.
			return ( Integer )mSlot.getValue();
		}
	}




	/**
	 * Description of the queue.
	 */
	public static void setParamDescription( CRecord aRecord, String aValue ) throws CException
	{
		// Throws CException if the slot cannot be created or added.
		final ISlot mSlot = CSlotFactoryHelper.create( CCommonSlotType.STRING, aValue );

		aRecord.addSlot( SLOT_DESCRIPTION, mSlot );
	}




	/**
	 * ID of the queue.
	 */
	public static void setParamQid( CRecord aRecord, IId aValue ) throws CException
	{
		final ISlot mSlot = CSlotFactoryHelper.create( CCommonSlotType.ID, aValue );

		aRecord.addSlot( SLOT_QID, mSlot );
	}




	/**
	 * Priority of the thread working off the queue.
	 */
	public static void setParamThreadPriority( CRecord aRecord, int aValue ) throws CException
	{
		// No range check is made here; the int is boxed and stored as given.
		final ISlot mSlot = CSlotFactoryHelper.create( CCommonSlotType.INT, aValue );

		aRecord.addSlot( SLOT_THREAD_PRIORITY, mSlot );
	}




	/**
	 * Helper class, not to be instantiated.
	 */
	private CRecordCreateAsyncQueue()
	{
		super();
	}

}
