package de.lannovik.d1.namespace.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.factory.impl.CFactory;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.namespace.INamespaceRegistry;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.signal.CWellknownSignalIds;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A registry to get all available namespaces.
 * 
 */
public final class CNamespaceRegistry extends CFactory implements INamespaceRegistry
{
	private static final Logger LOG = LoggerFactory.getLogger( "d1.namespace" );

	/**
	 * Initial capacity only; the map grows as more namespaces are registered.
	 */
	private static final int HASH_MAP_SIZE = 10;
	private final Set<ITargetAddress> mListeners;
	/**
	 * Every compound access is done under a lock on this map, so the duplicate check and the put
	 * in addNamespace cannot interleave with another registration of the same NID.
	 */
	private final Map<IId, CNamespace> mNamespaces;
	/**
	 * NIDs removed by removeNamespace. A lookup miss on one of these logs at debug level rather
	 * than as a warning.
	 */
	private final Set<IId> mNamespacesShutDown;
	/**
	 * Null after a successful call. Reset at the start of createAndRegisterNamespace and
	 * removeNamespace.
	 */
	private CResult mLastResult = null;
	/**
	 * Stays null until notifyKernelRunning. Until then, registrations and removals send no
	 * listener messages.
	 */
	private CTargetNamespaceRegistry mTarget = null;
	private final IKernel mKernel;


	public CNamespaceRegistry( IKernel aKernel )
	{
		mKernel = aKernel;
		mNamespaces = new ConcurrentHashMap<>( HASH_MAP_SIZE );
		mListeners = new CopyOnWriteArraySet<ITargetAddress>();
		mNamespacesShutDown = new CopyOnWriteArraySet<IId>();
		validate();
	}


	/**
	 * Add a new listener for namespace changes.
	 * 
	 * @param aListener
	 * @return all already registered namespace
	 */
	@Override
	public IId[] addListener( ITargetAddress aListener )
	{
		// Takes the snapshot under the lock, so the array is sized exactly to the keys it
		// receives.
		IId[] arr = null;
		synchronized( mNamespaces )
		{
			arr = new IId[mNamespaces.size()];
			int i = 0;
			for( IId id : mNamespaces.keySet() )
			{
				arr[i++] = id;
			}
			mListeners.add( aListener );
		}
		return arr;
	}


	/**
	 * Does nothing once the registry is invalid. Throws 1002 for an invalid NID and 12 for a
	 * duplicate NID.
	 */
	private void addNamespace( CNamespace aNamespace ) throws CException
	{
		if( isValid() == false )
			return;

		final IId id = aNamespace.getNID();

		if( CIdFactory.isValid( id ) == false )
			throw new CException( 1002 ).append( "NID is invalid: " ).append( id );

		synchronized( mNamespaces )
		{
			if( mNamespaces.containsKey( id ) )
				throw new CException( 12 ).append( "Could not register namespace " ).append( id ).append( ". Namespace already registered." );

			mNamespaces.put( id, aNamespace );
		}

		// If the namespace rejects its registration, it is taken out of the map again, and
		// listeners are never told about it.
		try
		{
			aNamespace.notifyNamespaceRegistered();
		}
		catch( CException ex )
		{
			synchronized( mNamespaces )
			{
				mNamespaces.remove( id );
			}
			throw ex;
		}

		if( mTarget != null )
		{
			for( ITargetAddress listener : mListeners )
			{
				mTarget.sendNotifyNamespaceRegistered( listener, id );
			}
		}
	}


	/**
	 * Create a new namespace and register it. 
	 * 
	 * @param aNID	NID for the new namespace. It will be returned.
	 * 				If IID is empty, a new NID will be created.
	 * @return NID
	 * @throws CException 
	 */
	@Override
	public IId createAndRegisterNamespace( IId aNID ) throws CException
	{
		mLastResult = null;

		if( isValid() == false )
		{
			mLastResult = new CResult( 2 ).append( "Can't create namespace because of shutdown." );
			LOG.error( mLastResult.toString() );
			return null;
		}

		IId nid = aNID;
		// An empty NID is replaced by a newly created INT id.
		if( CIdFactory.isEmpty( nid ) )
		{
			nid = CIdFactory.create( EIdType.INT );
		}

		CNamespace ns = new CNamespace( mKernel, nid );

		addNamespace( ns );

		// Not reached if addNamespace throws. Otherwise, a NID that was shut down earlier is no
		// longer reported as shut down.
		mNamespacesShutDown.remove( nid );

		return nid;
	}


	@Override
	public void dismiss()
	{
		super.dismiss();

		synchronized( mNamespaces )
		{
			// The map's iterator is weakly consistent, so removeNamespace can delete keys during
			// this loop without a ConcurrentModificationException. The lock is reentrant, so
			// removeNamespace can take it again.
			for( IId nid : mNamespaces.keySet() )
			{
				removeNamespace( nid );
			}
			mNamespaces.clear();
		}
	}


	/**
	 * Checks if a namespace with the given NID exists.
	 * 
	 * @param aNID
	 * @return true if exists
	 */
	@Override
	public boolean exist( IId aNID )
	{
		boolean containsKey;
		synchronized( mNamespaces )
		{
			containsKey = mNamespaces.containsKey( aNID );
		}

		return containsKey;
	}


	/**
	 * @return null if everything was succesful, the last error otherwise
	 */
	@Override
	public CResult getLastResult()
	{
		return mLastResult;
	}


	/**
	 * Get Namespace with a given NID if such a namespace exists.
	 * 
	 * @param aNID
	 * @return Namespace or null
	 */
	@Override
	public INamespace getNamespace( IId aNID )
	{
		INamespace ns;

		synchronized( mNamespaces )
		{
			ns = mNamespaces.get( aNID );
		}

		if( ns == null )
		{
			if( mNamespacesShutDown.contains( aNID ) )
			{
				LOG.debug( "    Namespace {} already shut down.", aNID );
			}
			else
			{
				LOG.warn( "    There is no namespace {}.", aNID );
			}
		}

		return ns;
	}


	/**
	 * Return namespace, but throws a CException if namespace does not exist.
	 * 
	 * @param aNID	NamespaceID
	 * @return Namespace
	 * @throws CException
	 */
	@Override
	public INamespace getNamespaceEx( IId aNID ) throws CException
	{
		final INamespace ns = getNamespace( aNID );
		if( ns == null )
			throw new CException( 106 ).append( "There is no namespace " ).append( aNID );
		return ns;
	}


	/**
	 * Return an array of all namespace NIDs.
	 * 
	 * @return array of ID
	 */
	@Override
	public IId[] getNamespaceIDs()
	{
		synchronized( mNamespaces )
		{
			final int size = mNamespaces.size();
			IId[] arr = new IId[size];
			arr = mNamespaces.keySet().toArray( arr );
			return arr;
		}
	}


	/**
	 * Return an array of all namespaces.
	 * 
	 * @return array of INamespace
	 */
	@Override
	public INamespace[] getNamespaces()
	{
		synchronized( mNamespaces )
		{
			final int size = mNamespaces.size();
			INamespace[] arr = new INamespace[size];
			arr = mNamespaces.values().toArray( arr );
			return arr;
		}
	}


	/**
	 * Insert an internal target into the system namespace which both represents this namespace registry
	 * and serves service calls to get information about namespaces.
	 * 
	 * @param aKernel
	 * @throws CException 
	 */
	public void notifyKernelRunning( IKernel aKernel ) throws CException
	{
		// The registry target goes into the system namespace before the existing namespaces are
		// told the kernel is running.
		mTarget = new CTargetNamespaceRegistry( this );
		aKernel.getSystemNamespace().getTargetRegistry().registerTarget( mTarget );

		for( CNamespace ns : mNamespaces.values() )
		{
			ns.notifyKernelRunning( aKernel );
		}
	}


	/**
	 * Remove a listener for namespace changes.
	 * 
	 * @param aListener
	 */
	@Override
	public void removeListener( ITargetAddress aListener )
	{
		mListeners.remove( aListener );
	}


	/**
	 * Shutdown a namespace and remove it from the registry.
	 * 
	 * @param aNID	NamespaceID
	 * @return CResult with error or null if everything was successful.
	 */
	@Override
	public CResult removeNamespace( IId aNID )
	{
		mLastResult = null;

		// An empty NID gives result 1002 and removes nothing.
		if( CIdFactory.isEmpty( aNID ) )
		{
			final CResult result = new CResult( 1002 ).append( "Wrong argument for removeNamespace, NID is empty" );
			LOG.error( result.toString() );
			mLastResult = result;

			return result;
		}

		CNamespace ns = null;
		synchronized( mNamespaces )
		{
			// Only one caller can get a non-null namespace back, so the dismiss below runs at most
			// once per registration.
			ns = mNamespaces.remove( aNID );
		}

		if( ns == null )
		{
			final CResult result = new CResult( 106 );
			if( mNamespacesShutDown.contains( aNID ) )
			{
				result.append( "Namespace " ).append( aNID ).append( " already shut down." );
				LOG.debug( result.toString() );
			}
			else
			{
				result.append( "Namespace " ).append( aNID ).append( " not found in removeNamespace()." );
				LOG.warn( result.toString() );
			}
			mLastResult = result;
			return result;
		}

		// Marked as shut down before listeners are told and before the namespace is dismissed.
		mNamespacesShutDown.add( aNID );

		if( mTarget != null )
		{
			for( ITargetAddress listener : mListeners )
			{
				mTarget.sendNotifyNamespaceDeregistered( listener, aNID );
			}
		}

		ns.dismiss();

		if( mTarget != null )
		{
			// Besides the registered listeners, the system namespace on this node is notified. A
			// NAMESPACE_DEREGISTERED signal is also raised, carrying the dismissed namespace.
			final ITargetAddress address = CTargetAddressFactory.createFromId( null, CWellKnownNID.SYSTEM, mTarget.getAddress().getNodeID() );
			mTarget.sendNotifyNamespaceDeregistered( address, aNID );

			mTarget.getKernel().getSignalRegistry().signal( CWellknownSignalIds.NAMESPACE_DEREGISTERED, aNID, ns );
		}

		LOG.info( "Namespace removed, NID = {}.", aNID );

		// Null here, because no error path reached this line.
		return null;
	}

}
