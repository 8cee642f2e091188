package de.lannovik.d1.kernel;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

/**
 * Add LogObserver to D1 System
 *
 * This is a Record helper class for AddLogObserver
 */

public final class CRecordAddLogObserver
{

	/**
	 * Fixed ID that marks a record as AddLogObserver. create and addObserver both use it, so
	 * records and observers match only while this string stays the same.
	 */
	public static final IId ID 								= CIdFactory.create( "a547063a-89a1-4249-b5ea-af4be4ad497c" );

	/**
	 * Holds a single entry; getNamespace and getNID read only the first one.
	 */
	public static final String[] NAMESPACES					= new String[] {"MONITOR"};

	public static final boolean IS_SERVICE					= true;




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
	 * Helper class, not to be instantiated.
	 */
	private CRecordAddLogObserver()
	{
		super();
	}

}
