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
 * This is a Record helper class for DeregisterDatapoolListener.
 */

public final class CRecordDeregisterDatapoolListener
{

	public static final IId ID 					= CIdFactory.create( "8a043fd0-2f28-441e-be83-7d4bcfaf8fb4" );

	/**
	 * Path is key "1" and key is "2", the reverse of field order. Each getter reads the key its
	 * setter writes.
	 */
	public static final ISlotKey SLOT_KEY 		= CSlotKeyFactory.createByObject( "2", "" );
	public static final ISlotKey SLOT_PATH 		= CSlotKeyFactory.createByObject( "1", "" );

	/**
	 * "*" leaves the namespace open, so getNamespace and getNID take it from the given target.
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
	 * Key the listener is registered for.
	 */
	public static String getParamKey( CRecord aRecord, String aDefault )
	{
		// The default applies only when the slot is missing. A non-String value throws
		// ClassCastException.
		final ISlot mSlot = aRecord.getSlot( SLOT_KEY );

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
	 * Datapool path the listener is registered for.
	 */
	public static String getParamPath( CRecord aRecord, String aDefault )
	{
		// An empty path stored in the slot is returned as is; only a missing slot yields aDefault.
		final ISlot mSlot = aRecord.getSlot( SLOT_PATH );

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
	 * Key the listener is registered for.
	 */
	public static void setParamKey( CRecord aRecord, String aValue ) throws CException
	{
		final ISlot mSlot = CSlotFactoryHelper.create( CCommonSlotType.STRING, aValue );

		aRecord.addSlot( SLOT_KEY, mSlot );
	}




	/**
	 * Datapool path the listener is registered for.
	 */
	public static void setParamPath( CRecord aRecord, String aValue ) throws CException
	{
		// Both path and key go into STRING slots, which matches the String casts in the getters.
		final ISlot mSlot = CSlotFactoryHelper.create( CCommonSlotType.STRING, aValue );

		aRecord.addSlot( SLOT_PATH, mSlot );
	}




	/**
	 * Helper class, not to be instantiated.
	 */
	private CRecordDeregisterDatapoolListener()
	{
		super();
	}

}
