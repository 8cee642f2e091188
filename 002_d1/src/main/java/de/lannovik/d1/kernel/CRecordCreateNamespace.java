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
 * Create the namespace.
 */

public final class CRecordCreateNamespace
{

	public static final IId ID 						= CIdFactory.create( "9f9dfda5-21aa-4fb9-a15f-5dccef2612e0" );

	/**
	 * Wanted and created NID use separate slots, so both can sit in the same record. Each getter
	 * reads the key its setter writes.
	 */
	public static final ISlotKey SLOT_CREATED_NID 	= CSlotKeyFactory.createByObject( "CREATED_NID", "" );
	public static final ISlotKey SLOT_WANTED_NID 	= CSlotKeyFactory.createByObject( "WANTED_NID", "" );

	/**
	 * Fixed namespace; getNamespace and getNID read only the first entry.
	 */
	public static final String[] NAMESPACES			= new String[] {"SYSTEM"};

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
	 * Get Namespace of record.
	 */
	public static INamespace getNamespace()
	{
		return CRecordAccessHelper.getNamespace( NAMESPACES[ 0 ] );
	}




	/**
	 * Get ID of namespace.
	 */
	public static IId getNID()
	{
		return CRecordAccessHelper.getNID( NAMESPACES[ 0 ] );
	}




	/**
	 * ID of the created namespace.
	 */
	public static IId getParamCreatedNid( CRecord aRecord, IId aDefault )
	{
		// The default applies only when the slot is missing. A slot with a non-IId value throws
		// ClassCastException on the cast.
		final ISlot mSlot = aRecord.getSlot( SLOT_CREATED_NID );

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
	 * ID of the wanted namespace.
	 */
	public static IId getParamWantedNid( CRecord aRecord, IId aDefault )
	{
		final ISlot mSlot = aRecord.getSlot( SLOT_WANTED_NID );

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
	 * ID of the created namespace.
	 */
	public static void setParamCreatedNid( CRecord aRecord, IId aValue ) throws CException
	{
		// Both setters use the ID slot type, which matches the IId casts in the getters.
		final ISlot mSlot = CSlotFactoryHelper.create( CCommonSlotType.ID, aValue );

		aRecord.addSlot( SLOT_CREATED_NID, mSlot );
	}




	/**
	 * ID of the wanted namespace.
	 */
	public static void setParamWantedNid( CRecord aRecord, IId aValue ) throws CException
	{
		// Throws CException if the slot cannot be created or added.
		final ISlot mSlot = CSlotFactoryHelper.create( CCommonSlotType.ID, aValue );

		aRecord.addSlot( SLOT_WANTED_NID, mSlot );
	}




	/**
	 * Helper class, not to be instantiated.
	 */
	private CRecordCreateNamespace()
	{
		super();
	}

}
