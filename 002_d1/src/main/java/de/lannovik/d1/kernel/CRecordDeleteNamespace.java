/*
 * Describes the SYSTEM-namespace message record that carries the ID of a namespace to delete, as
 * static helpers over a CRecord tagged with ID. setParamNid stores the ID in an ID-typed slot
 * under the NID key, and getParamNid reads it back, falling back to the caller's default when that
 * slot is absent.
 */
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
 * Delete namespace!
 */

public final class CRecordDeleteNamespace
{

	public static final IId ID 					= CIdFactory.create( "a5db70a4-8098-4c7b-9113-22303c8121a7" );

	public static final ISlotKey SLOT_NID 		= CSlotKeyFactory.createByObject( "NID", "" );

	public static final String[] NAMESPACES		= new String[] {"SYSTEM"};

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
	 * NID to be destroyed.
	 */
	public static IId getParamNid( CRecord aRecord, IId aDefault )
	{
		final ISlot mSlot = aRecord.getSlot( SLOT_NID );

		// For example, getParamNid on a fresh record from create has no NID slot yet, so it
		// returns aDefault.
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
	 * NID to be destroyed.
	 */
	public static void setParamNid( CRecord aRecord, IId aValue ) throws CException
	{
		// The ID slot type matches the IId cast in getParamNid, and storing the value under
		// another type would make that cast fail.
		final ISlot mSlot = CSlotFactoryHelper.create( CCommonSlotType.ID, aValue );

		aRecord.addSlot( SLOT_NID, mSlot );
	}




	/**
	 * Helper class, not to be instantiated.
	 */
	private CRecordDeleteNamespace()
	{
		super();
	}

}
