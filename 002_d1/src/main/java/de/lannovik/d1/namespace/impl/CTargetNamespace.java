/*
 * A target that answers management requests for one namespace: the constructor installs one
 * message handler per record ID, and each handler reads parameters from the record, delegates to
 * the namespace's target registry, message queue registry, datapool or target monitors, or to the
 * kernel's name database, then writes any outputs back into the same record. A result of null on
 * the envelope marks success, and every handler returns true. When the target is registered,
 * notifyTargetRegistered subscribes it as observer for the queue, monitor, datapool,
 * target-listener, queue-listener and register-target record types. Before deregistration,
 * notifyTargetWillBeDeregistered removes those observations from the namespace's service registry.
 */
package de.lannovik.d1.namespace.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.CRecordCreateAsyncQueue;
import de.lannovik.d1.kernel.CRecordDeleteQueue;
import de.lannovik.d1.kernel.CRecordDeregisterDatapoolListener;
import de.lannovik.d1.kernel.CRecordDeregisterQueueListener;
import de.lannovik.d1.kernel.CRecordDeregisterTargetListener;
import de.lannovik.d1.kernel.CRecordDeregisterTargetMonitor;
import de.lannovik.d1.kernel.CRecordDismiss;
import de.lannovik.d1.kernel.CRecordGetQueueInfo;
import de.lannovik.d1.kernel.CRecordGetQueueList;
import de.lannovik.d1.kernel.CRecordGetTargetInfo;
import de.lannovik.d1.kernel.CRecordRegisterDatapoolListener;
import de.lannovik.d1.kernel.CRecordRegisterQueueListener;
import de.lannovik.d1.kernel.CRecordRegisterTarget;
import de.lannovik.d1.kernel.CRecordRegisterTargetListener;
import de.lannovik.d1.kernel.CRecordRegisterTargetMonitor;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.impl.CRecordShutdown;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.queue.IMessageQueue;
import de.lannovik.d1.namedb.ITargetNameDb;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.ITarget;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.target.registry.ITargetRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This target represents the namespace in the communication between different targets.
 * 
 */
final class CTargetNamespace extends CTarget
{
	private static final Logger LOG = LoggerFactory.getLogger( "d1.namespace" );
	/**
	 * Namespace whose registries and datapool all handlers operate on; it is fixed at
	 * construction, so one instance serves exactly one namespace.
	 */
	private final CNamespace mNamespace;


	/**
	 * Handlers must be installed here, before registration, because notifyTargetRegistered only
	 * subscribes record types and relies on a handler already existing for each of them.
	 */
	CTargetNamespace( CNamespace aNamespace )
	{
		mNamespace = aNamespace;

//		Message handler when the target is alive and we register the target name
		addMessageHandler( CRecordStartTarget.ID, new IMessageHandler()
		{
			@Override
			public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
			{
				// Uses this target's own address, which is only available once the target is
				// alive, to publish the fixed name under which other targets can find the
				// namespace target.
				getKernel().getNameDb().getTargetNameDb().putName( getAddress(), "Namespace" );
				aEnvelope.setResult( null );
				return true;
			}
		} );

//		Message handler called when a target wants to get registered.
		addMessageHandler( CRecordRegisterTarget.ID, new IMessageHandler()
		{
			@Override
			public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
			{
				// The target travels as an untyped record parameter, so it is checked for null and
				// for the ITarget type before the cast; either failure throws a CException out of
				// the handler instead of setting a result.
				Object obj = CRecordRegisterTarget.getParamTarget( aRecord, null );

				if( obj == null )
					throw new CException( 1000 ).append( "Target is null." );

				if( obj instanceof ITarget == false )
					throw new CException( 1000 ).append( "Object is not instance of ITarget." );

				final ITarget tgt = (ITarget)obj;
				// The wanted TID may be absent (null); registerTarget receives it as is and
				// decides the identity of the new target.
				final IId tid = CRecordRegisterTarget.getParamTidWanted( aRecord, null );

				mNamespace.getTargetRegistry().registerTarget( tgt, tid );
				ITargetAddress address = tgt.getAddress();
				// The address is only known after registerTarget, so it is written back into the
				// record to let the requester learn where the new target lives.
				CRecordRegisterTarget.setParamAddress( aRecord, address );

				// The name is optional; without one the target is registered but gets no entry in
				// the target name database.
				final String name = CRecordRegisterTarget.getParamName( aRecord, null );
				if( name != null )
				{
					getKernel().getNameDb().getTargetNameDb().putName( address, name );
				}

				aEnvelope.setResult( null );
				return true;
			}
		} );


//		Message handler for getting the queue id list.
		addMessageHandler( CRecordGetQueueList.ID, new IMessageHandler()
		{
			@Override
			public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
			{

				// The IDs are returned inside the request record rather than as a separate reply,
				// so the caller reads them from the record it sent.
				IId[] queues = mNamespace.getMessageQueueRegistry().getQueueIdArray();
				CRecordGetQueueList.setParamQidArray( aRecord, queues );
				aEnvelope.setResult( null );
				return true;
			}
		} );


//		Message handler for getting the info of a queue.
		addMessageHandler( CRecordGetQueueInfo.ID, new IMessageHandler()
		{
			@Override
			public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
			{

				final IId id = CRecordGetQueueInfo.getParamQid( aRecord, null );
				// getQueueInfo fills the queue details directly into the request record.
				mNamespace.getMessageQueueRegistry().getQueueInfo( id, aRecord );
				aEnvelope.setResult( null );
				return true;
			}
		} );

//		Message handler for creating and starting an asynchronous queue.
		addMessageHandler( CRecordCreateAsyncQueue.ID, new IMessageHandler()
		{
			@Override
			public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
			{

				final String desc = CRecordCreateAsyncQueue.getParamDescription( aRecord, "" );
				// When the record carries no priority the getter's fallback 5 is used, which
				// equals Java's normal thread priority; the description falls back to an empty
				// string.
				final int prio = CRecordCreateAsyncQueue.getParamThreadPriority( aRecord, 5 );

				try
				{
					IMessageQueue queue = mNamespace.getMessageQueueRegistry().createAndStartAsyncQueue( desc, prio );
					CRecordCreateAsyncQueue.setParamQid( aRecord, queue.getId() );
					aEnvelope.setResult( null );
				}
				catch( CException ex )
				{
					// Creation failures are turned into an envelope result instead of propagating,
					// so the requester receives the CException's error.
					LOG.error( "Error processing {} {}.", aEnvelope, aRecord, ex );
					aEnvelope.setResult( ex.getError() );
				}
				return true;
			}
		} );

//		Message handler for deleting a queue.
		addMessageHandler( CRecordDeleteQueue.ID, new IMessageHandler()
		{
			@Override
			public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
			{

				final IId queueid = CRecordDeleteQueue.getParamQid( aRecord, null );

				try
				{
					mNamespace.getMessageQueueRegistry().deleteQueue( queueid );
					aEnvelope.setResult( null );
				}
				catch( CException ex )
				{
					LOG.error( "Error processing {} {}.", aEnvelope, aRecord, ex );
					aEnvelope.setResult( ex.getError() );
				}
				return true;
			}
		} );


		// Message handler for "CRecordRegisterQueueListener"
		addMessageHandler( CRecordRegisterQueueListener.ID, new IMessageHandler()
		{
			@Override
			public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
			{

				// The sender of the envelope becomes the listener, so a target can only register
				// itself; the returned array lists the queue IDs that already exist, giving the
				// listener a starting state.
				final ITargetAddress listener = aEnvelope.getSender();
				final IId[] ids
						= mNamespace.getMessageQueueRegistry().registerQueueListener( listener );

				CRecordRegisterQueueListener.setParamIds( aRecord, ids );
				aEnvelope.setResult( null );

				return true;
			}
		} );


		// Message handler for "CRecordDeregisterQueueListener"
		addMessageHandler( CRecordDeregisterQueueListener.ID, new IMessageHandler()
		{
			@Override
			public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
			{
				final ITargetAddress listener = aEnvelope.getSender();
				mNamespace.getMessageQueueRegistry().deregisterQueueListener( listener );

				aEnvelope.setResult( null );

				return true;
			}
		} );


		// Message handler for "CRecordRegisterTargetMonitor"
		addMessageHandler( CRecordRegisterTargetMonitor.ID, new IMessageHandler()
		{
			@Override
			public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
			{
				// Unlike the datapool and queue listener handlers, the observer comes from a
				// record parameter rather than from the envelope sender, so one target may
				// register another as observer.
				final ITargetAddress observer = CRecordRegisterTargetMonitor.getParamObserver( aRecord, (ITargetAddress) null );

				if( observer == null || observer.isValid() == false )
				{
					aEnvelope.setResult( 1001, "Invalid Observer." );
					return true;
				}

				final IId observable = CRecordRegisterTargetMonitor.getParamObservableTid( aRecord, (IId) null );

				// Both checks return with result code 1001 and a reason text instead of throwing,
				// so invalid arguments never reach registerTargetMonitor.
				if( observable == null || observable.isValid() == false )
				{
					aEnvelope.setResult( 1001, "Invalid Observable." );
					return true;
				}

				try
				{
					// Only CExceptions from the registration are caught and reported in the
					// envelope; any other exception leaves the handler.
					mNamespace.registerTargetMonitor( observable, observer );
					aEnvelope.setResult( null );
				}
				catch( CException ex )
				{
					LOG.error( "Error processing {} {}.", aEnvelope, aRecord, ex );
					CResult err = ex.getError();
					aEnvelope.setResult( err );
				}

				return true;
			}
		} );


		// Message handler for "CRecordDeregisterTargetMonitor"
		addMessageHandler( CRecordDeregisterTargetMonitor.ID, new IMessageHandler()
		{
			@Override
			public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
			{
				final ITargetAddress observer = CRecordDeregisterTargetMonitor.getParamObserver( aRecord, (ITargetAddress) null );

				if( observer == null || observer.isValid() == false )
				{
					aEnvelope.setResult( 1001, "Invalid Observer." );
					return true;
				}

				final IId observable = CRecordDeregisterTargetMonitor.getParamObservableTid( aRecord, (IId) null );

				if( observable == null || observable.isValid() == false )
				{
					aEnvelope.setResult( 1001, "Invalid Observable." );
					return true;
				}

				// Unlike registration, no CException is caught here, so a failure propagates out
				// of handleMessage.
				mNamespace.deregisterTargetMonitor( observable, observer );
				aEnvelope.setResult( null );

				return true;
			}
		} );


		// Message handler for "CRecordRegisterDatapoolListener"
		addMessageHandler( CRecordRegisterDatapoolListener.ID, new IMessageHandler()
		{
			@Override
			public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
			{
				// A namespace may have no datapool; the request is then answered with result 136
				// and a reason rather than an exception.
				IDatapool dp = mNamespace.getDatapool();
				if( dp == null )
				{
					aEnvelope.setResult( 136, "No Datapool for this Namespace." );
					return true;
				}

				final String path = CRecordRegisterDatapoolListener.getParamPath( aRecord, (String) null );
				final String key = CRecordRegisterDatapoolListener.getParamKey( aRecord, (String) null );
				// Path and key are null when absent and are passed unchanged to the datapool;
				// initial notification defaults to false.
				final boolean wantInitialNotification = CRecordRegisterDatapoolListener.getParamWantInitialNotification( aRecord, false );

				// The sender is the listener, so notifications go back to whoever sent this
				// request.
				final ITargetAddress observer = aEnvelope.getSender();

				try
				{
					dp.addListener( path, key, observer, wantInitialNotification );
					aEnvelope.setResult( null );
				}
				catch( CException ex )
				{
					// The error is copied as code plus message, not as the CException's result
					// object as in the queue handlers.
					aEnvelope.setResult( ex.getCode(), ex.getMessage() );
				}

				return true;
			}
		} );


		// Message handler for "CRecordDeregisterDatapoolListener"
		addMessageHandler( CRecordDeregisterDatapoolListener.ID, new IMessageHandler()
		{
			@Override
			public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
			{
				IDatapool dp = mNamespace.getDatapool();
				if( dp == null )
				{
					aEnvelope.setResult( 136, "No Datapool for this Namespace." );
					return true;
				}

				final String path = CRecordDeregisterDatapoolListener.getParamPath( aRecord, (String) null );
				final String key = CRecordDeregisterDatapoolListener.getParamKey( aRecord, (String) null );

				final ITargetAddress observer = aEnvelope.getSender();

				try
				{
					dp.removeListener( path, key, observer );
					aEnvelope.setResult( null );
				}
				catch( CException ex )
				{
					aEnvelope.setResult( ex.getCode(), ex.getMessage() );
				}

				return true;
			}

		} );


		addMessageHandler( CRecordShutdown.ID, new IMessageHandler()
		{
			@Override
			public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
			{
				// Shutdown is only acknowledged; no namespace state changes here.
				aEnvelope.setResult( null );
				return true;
			}
		} );


		addMessageHandler( CRecordDismiss.ID, new IMessageHandler()
		{
			@Override
			public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
			{
				// Removing through the kernel's namespace registry notifies its listeners,
				// dismisses the namespace and, when that registry's target exists, sends a
				// deregistration notice to the system namespace and raises the
				// NAMESPACE_DEREGISTERED signal.
				mNamespace.getKernel().getNamespaceRegistry().removeNamespace( mNamespace.getNID() );
				aEnvelope.setResult( null );
				return true;
			}
		} );


		addMessageHandler( CRecordRegisterTargetListener.ID, new IMessageHandler()
		{
			@Override
			public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
			{
				final ITargetAddress address = aEnvelope.getSender();
				final ITargetRegistry tr = getNamespace().getTargetRegistry();
				// The sender becomes a target listener, and the addresses of targets already
				// registered are returned so it starts from the current state.
				ITargetAddress[] addresses = tr.registerTargetListener( address );
				CRecordRegisterTargetListener.setParamTargetAddresses( aRecord, addresses );

				ITargetNameDb db = mNamespace.getKernel().getNameDb().getTargetNameDb();
				// Names form an array parallel to the addresses; a target without a name gets a
				// null entry at its index, so with three addresses of which the second is unnamed,
				// names is {n0, null, n2}.
				String[] names = new String[addresses.length];

				for( int i = 0; i < addresses.length; i++ )
				{
					names[i] = db.getNameOrNull( addresses[i] );
				}

				CRecordRegisterTargetListener.setParamTargetNames( aRecord, names );
				aEnvelope.setResult( null );
				return true;
			}
		} );


		addMessageHandler( CRecordDeregisterTargetListener.ID, new IMessageHandler()
		{
			@Override
			public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
			{
				getNamespace().getTargetRegistry().deregisterTargetListener( aEnvelope.getSender() );
				aEnvelope.setResult( null );
				return true;
			}
		} );


		// Message handler for "CRecordGetTargetInfo"
		addMessageHandler( CRecordGetTargetInfo.ID, new IMessageHandler()
		{
			@Override
			public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
			{
				final IId tid = CRecordGetTargetInfo.getParamTid( aRecord, (IId) null );
				mNamespace.getTargetRegistry().getTargetInfo( tid, aRecord );
				aEnvelope.setResult( null );
				return true;
			}
		} );

	}


	@Override
	public void notifyTargetRegistered( INamespace aNamespace, IId aTID, IId aQID ) throws Exception
	{
		// The superclass is notified first, so the target is registered in the namespace before it
		// starts observing request record types.
		super.notifyTargetRegistered( aNamespace, aTID, aQID );

//		Handle registration requests of other targets in the given namespace
		CRecordRegisterTarget.addObserver( this );

//		Queue management
		CRecordGetQueueList.addObserver( this );
		// Each addObserver call subscribes this target to one record type; a handler added in the
		// constructor whose record type is not subscribed here receives no requests via this path.
		CRecordGetQueueInfo.addObserver( this );
		CRecordCreateAsyncQueue.addObserver( this );
		CRecordDeleteQueue.addObserver( this );

//		Target monitors
		CRecordRegisterTargetMonitor.addObserver( this );
		CRecordDeregisterTargetMonitor.addObserver( this );

//		Datapool listener
		CRecordRegisterDatapoolListener.addObserver( this );
		CRecordDeregisterDatapoolListener.addObserver( this );

//		Target listener
		CRecordRegisterTargetListener.addObserver( this );
		CRecordDeregisterTargetListener.addObserver( this );
		CRecordGetTargetInfo.addObserver( this );

//		Queue listener
		CRecordRegisterQueueListener.addObserver( this );
		CRecordDeregisterQueueListener.addObserver( this );
	}


	@Override
	public void notifyTargetWillBeDeregistered() throws Exception
	{
		// The superclass is told first, then this target's observations are removed from the
		// namespace's service registry by its address, so no request records are routed to it
		// after deregistration.
		super.notifyTargetWillBeDeregistered();

		final ITargetAddress address = getAddress();
		mNamespace.getServiceRegistry().removeObservers( address );
	}

}
