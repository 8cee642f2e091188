/*
 * Creates TCP servers and outgoing TCP connections as targets in a namespace, keeps an index of
 * running servers by port, and returns each asynchronous server start or stop result to the
 * request that asked for it. Start-up names this target, registers a stop-all helper and the
 * record observers, then announces availability. Create-server and delete-server requests are held
 * blocked in mTransactions under a random UUID while a start or dismiss message goes to the server
 * target. An envelope carrying that UUID later reaches sendRequestBack, which unblocks the stored
 * request and sends it back. The server map is filled by started notifications, emptied by stopped
 * notifications, and read for listing and for dismissing all servers.
 */
package de.lannovik.d1.tcp.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordDismiss;
import de.lannovik.d1.kernel.CRecordNotifyConnectionRegistryAvailable;
import de.lannovik.d1.kernel.CRecordNotifyTcpFactoryStarted;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.queue.IMessageQueue;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.streamhook.IStreamHookFactory;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.ITarget;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.tcp.CConstants;
import de.lannovik.d1.tcp.CRecordCreateTcpClient;
import de.lannovik.d1.tcp.CRecordCreateTcpServer;
import de.lannovik.d1.tcp.CRecordDeleteAllTcpServer;
import de.lannovik.d1.tcp.CRecordDeleteTcpServer;
import de.lannovik.d1.tcp.CRecordGetTcpServerList;
import de.lannovik.d1.tcp.CRecordNotifyTcpServerStarted;
import de.lannovik.d1.tcp.CRecordNotifyTcpServerStopped;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handlers are bound by record ID in the constructor. State lives in the two concurrent maps and
 * in the cookie that is handed to every server and connection this factory creates.
 */
public final class CTargetTcpFactory extends CTarget {

  private static final Logger LOG = LoggerFactory.getLogger("tcp.factory");
  
  
  /**
   * Initial capacity of both maps, not a limit on their size.
   */
  private static final int HASH_MAP_SIZE = 10;
  /**
   * Milliseconds passed to Socket.connect; only the non-SSL branch of connect applies it.
   */
  private static final int TIMEOUT = 10000; // 10 seconds for connect

  /**
   * One cookie object is shared by all servers and connections created here; it carries this
   * factory's address and the stream hook factory.
   */
  private final CCookie mCookie = new CCookie();
  /**
   * Keyed by port, so there is at most one entry per port; entries come from started notifications
   * and leave on stopped notifications.
   */
  private final Map<Integer,CServerEntry> mServerMap = new ConcurrentHashMap<Integer,CServerEntry>( HASH_MAP_SIZE );
  /**
   * Requests waiting for an asynchronous reply, keyed by the transaction ID put on the outgoing
   * start or dismiss envelope; sendRequestBack removes each one.
   */
  private final Map<UUID,CMessage> mTransactions = new ConcurrentHashMap<UUID,CMessage>( HASH_MAP_SIZE );

  
  public CTargetTcpFactory() {
    addMessageHandler( CRecordStartTarget.ID, new IMessageHandler(){
      @Override
      public boolean handleMessage( final CEnvelope aEnvelope, final CRecord aRecord ) throws Exception {
        final ITargetAddress myAddress = getAddress();
        getKernel().getNameDb().getTargetNameDb().putName( myAddress, "TcpFactory" );
        // Stores this factory's address in the shared cookie so created servers and connections
        // can address it.
        mCookie.setTcpServerRegistry( getAddress() );
        getKernel().getNameDb().getTargetNameDb().putName( myAddress, "TcpFactory" );
        // add target that handles StopAll command type
        final CTargetStopAllTcpServer stopAllTarget = new CTargetStopAllTcpServer( CTargetTcpFactory.this );
        getNamespace().getTargetRegistry().registerTarget( stopAllTarget );
        // Subscribes this target to the listed record types so their messages reach the handlers
        // below.
        CRecordCreateTcpServer.addObserver( CTargetTcpFactory.this );
        CRecordDeleteTcpServer.addObserver( CTargetTcpFactory.this );
        CRecordGetTcpServerList.addObserver( CTargetTcpFactory.this );
        CRecordNotifyTcpServerStarted.addObserver( CTargetTcpFactory.this );
        CRecordNotifyTcpServerStopped.addObserver( CTargetTcpFactory.this );
        CRecordCreateTcpClient.addObserver( CTargetTcpFactory.this );
        CRecordNotifyConnectionRegistryAvailable.addObserver( CTargetTcpFactory.this );
        // Announces availability; notifyTargetWillBeDeregistered sends the same record with false.
        sendNotifyAvailable( true );
        aEnvelope.setResult( null );
        return true;
      }}
    );
    addMessageHandler( CRecordNotifyConnectionRegistryAvailable.ID, new IMessageHandler(){
      @Override
      public boolean handleMessage( final CEnvelope aEnvelope, final CRecord aRecord ) throws CException {
        // Runs CTcpStarter against the kernel each time the connection registry announces itself.
        CTcpStarter.analyseDatapool( getKernel() );
        aEnvelope.setResult( null );
        return true;
      }}
    );
    addMessageHandler( CRecordCreateTcpServer.ID, new IMessageHandler(){
      @Override
      public boolean handleMessage( final CEnvelope aEnvelope, final CRecord aRecord ) throws CException {
        // Defaults: port 0 is rejected by createServer with code 1000; null NID or QID makes
        // registerTarget fall back to NAMESPACE_CONNECT and the first queue.
        final int port = CRecordCreateTcpServer.getParamPort( aRecord, 0 );
        final IId nid = CRecordCreateTcpServer.getParamNid( aRecord, null );
        final IId qid = CRecordCreateTcpServer.getParamQid( aRecord, null );
        final boolean isSsl = CRecordCreateTcpServer.getParamIsSsl( aRecord, false );
        // The requester becomes the server's owner.
        final ITargetAddress owner = aEnvelope.getSender();
        final UUID transactionId = UUID.randomUUID();
        try{
          // Throws 12 if the port is already in the map and 1000 if the port is zero or negative;
          // either way no message is sent.
          final CTargetTcpServer server = createServer( port, nid, qid, owner, isSsl );
          final ITargetAddress serverAddress = server.getAddress();
          // Writing the new server address into the request record makes it part of the deferred
          // reply.
          CRecordCreateTcpServer.setParamTargetaddress( aRecord, serverAddress );
          // Blocking defers the reply; the StartServer answer with the same transaction ID later
          // unblocks it in sendRequestBack and copies its result code and text.
          aEnvelope.setBlocked( true );
          aEnvelope.setResult( null );
          // Stored before the StartServer request is sent, so an answer cannot arrive before its
          // request is stored.
          mTransactions.put( transactionId, new CMessage( aEnvelope, aRecord ));
          sendStartServer( serverAddress, port, transactionId );
          aEnvelope.setResult( null );
        }catch( final CException e ){
          LOG.error( "Error on creating TCP server on port {}, Code={}, Text={}", new Object[] { port, e.getCode(), e.getMessage(), e });
          // Failures answer at once with the exception's error and leave nothing in mTransactions.
          aEnvelope.setResult( e.getError() );
        }
        return true;
      }}
    );
    addMessageHandler( CRecordStartServer.ID, new IMessageHandler(){
      @Override
      public boolean handleMessage( final CEnvelope aEnvelope, final CRecord aRecord ) throws CException {
        // Only the answer is handled; its transaction ID selects the pending create request.
        if( aEnvelope.isAnswer() ){
          sendRequestBack( aEnvelope );
          aEnvelope.setResult( null );
        }
        return true;
      }}
    );
    addMessageHandler( CRecordNotifyTcpServerStarted.ID, new IMessageHandler(){
      @Override
      public boolean handleMessage( final CEnvelope aEnvelope, final CRecord aRecord ) throws CException {
        final int port = CRecordNotifyTcpServerStarted.getParamPort( aRecord, 0 );
        final ITargetAddress address = CRecordNotifyTcpServerStarted.getParamTargetAddress( aRecord, null );
        final ITargetAddress owner = CRecordNotifyTcpServerStarted.getParamOwner( aRecord, null );
        // addServer ignores a port that is already present, so a repeated notification keeps the
        // first entry.
        addServer( port, address, owner );
        log();
        CServerEntry entry = mServerMap.get( port );
        if( entry == null ){
          mServerMap.put( port, new CServerEntry( port, address, owner ));
        }
        aEnvelope.setResult( null );
        return true;
      }}
    );
    addMessageHandler( CRecordDeleteTcpServer.ID, new IMessageHandler(){
      @Override
      public boolean handleMessage( final CEnvelope aEnvelope, final CRecord aRecord ) throws CException {
        final int port = CRecordDeleteTcpServer.getParamPort( aRecord, 0 );
        // The request must name the port it was created with; the server's target address is
        // looked up from it.
        final CServerEntry server = mServerMap.get( port );
        if( server == null ){
          LOG.error( "Error: Can't delete server, server on port {} not found.", port );
          // Not found answers at once with code 21.
          aEnvelope.setResult( 21, "Can't delete server, server on port " + port + " not found." );
        }else{
          // The delete reply stays pending until an envelope with this ID reaches sendRequestBack,
          // which the stopped-notification handler calls.
          final UUID taid = UUID.randomUUID();
          aEnvelope.setBlocked( true );
          aEnvelope.setResult( null );
          mTransactions.put( taid, new CMessage( aEnvelope, aRecord ));
          sendDismiss( server.getAddress(), taid );
        }
        return true;
      }}
    );
    addMessageHandler( CRecordNotifyTcpServerStopped.ID, new IMessageHandler(){
      @Override
      public boolean handleMessage( final CEnvelope aEnvelope, final CRecord aRecord ) throws CException {
        final int port = CRecordNotifyTcpServerStopped.getParamPort( aRecord, 0 );
        // Removal by port happens whether or not the stop was requested through a delete request.
        final CServerEntry server = mServerMap.remove( port );
        if( server == null ){
          // The code 21 set here is copied into the pending delete request if this envelope
          // carries its transaction ID.
          aEnvelope.setResult( new CResult( 21, "Server not found" ));
        }else{
          LOG.debug( "Server on port {} removed from index.", port );
          aEnvelope.setResult( null );
        }
        // Called in both branches; a null or unknown transaction ID only produces a log line.
        sendRequestBack( aEnvelope );
        return true;
      }}
    );
    addMessageHandler( CRecordGetTcpServerList.ID, new IMessageHandler(){
      @Override
      public boolean handleMessage( final CEnvelope aEnvelope, final CRecord aRecord ) throws CException {
        // The three arrays are parallel: index i of each describes the same server, in map
        // iteration order rather than port order.
        final int size = mServerMap.size();
        final int[] ports = new int[ size ];
        final ITargetAddress[] addresses = new ITargetAddress[ size ];
        final ITargetAddress[] owner = new ITargetAddress[ size ];
        int index = 0;
        final Iterator<CServerEntry> it = mServerMap.values().iterator();
        while( it.hasNext() ){
          final CServerEntry server = it.next();
          ports[ index ] = server.getPort();
          addresses[ index ] = server.getAddress();
          owner[ index ] = server.getOwner();
          index++;
        }
        CRecordGetTcpServerList.setParamTargetaddressArray( aRecord, addresses );
        CRecordGetTcpServerList.setParamOwnerArray( aRecord, owner );
        // With servers on 8080 and 9090, the count is 2 and ports holds both values in whatever
        // order the map yields them.
        CRecordGetTcpServerList.setParamServerCount( aRecord, size );
        CRecordGetTcpServerList.setParamPorts( aRecord, ports );
        aEnvelope.setResult( null );
        return true;
      }}
    );
    addMessageHandler( CRecordDeleteAllTcpServer.ID, new IMessageHandler(){
      @Override
      public boolean handleMessage( final CEnvelope aEnvelope, final CRecord aRecord ) throws CException {
        // Replies immediately; servers stop later and leave the map through their stopped
        // notifications.
        deleteAllAsync();
        aEnvelope.setResult( null );
        return true;
      }}
    );
    addMessageHandler( CRecordCreateTcpClient.ID, new IMessageHandler(){
      @Override
      public boolean handleMessage( final CEnvelope aEnvelope, final CRecord aRecord ) throws CException {
        // Defaults: empty address, port 0, costs 1.
        final String addressToConnect = CRecordCreateTcpClient.getParamAddressToConnect( aRecord, "" );
        final int port = CRecordCreateTcpClient.getParamPort( aRecord, 0 );
        final IId nid = CRecordCreateTcpClient.getParamNid( aRecord, null );
        final IId qid = CRecordCreateTcpClient.getParamQid( aRecord, null );
        final boolean useSsl = CRecordCreateTcpClient.getParamIsSsl( aRecord, false );
        final ITargetAddress owner = aEnvelope.getSender();
        final String usage = CRecordCreateTcpClient.getParamUsage( aRecord, "" );
        final int costs = CRecordCreateTcpClient.getParamCosts( aRecord, 1 );
        try{
          // Blocks this handler until the socket is connected or the connect attempt fails.
          final CTargetTcpConnection connection = connect( addressToConnect, port, useSsl, nid, qid, owner, usage, costs );
          final ITargetAddress address = connection.getAddress();
          CRecordCreateTcpClient.setParamTargetaddress( aRecord, address );
          CRecordCreateTcpClient.setParamConnectionId( aRecord, connection.getId() );
          aEnvelope.setResult( null );
        }catch( final Exception e ){
          final String message = e.getMessage();
          LOG.debug( "Error on creating TCP client for {}:{}, Error={}", new Object[] { addressToConnect, port, message });
          aEnvelope.setResult( 44, message );
        }
        return true;
      }}
    );
  }
  
  
  /**
   * Inserts only when the port is absent; an existing entry for the port is left unchanged.
   */
  protected void addServer( final int aPort, final ITargetAddress aAddress, final ITargetAddress aOwner ){
    CServerEntry entry = mServerMap.get( aPort );
    if( entry == null ){
      mServerMap.put( aPort, new CServerEntry( aPort, aAddress, aOwner ));
      LOG.debug( "TcpServer added, port={}, address={}.", aPort, aAddress );
    }
  }
  

  /**
   * Replaces the stream hook factory in the shared cookie.
   */
  protected void bindStreamHookRegistryFactory( final IStreamHookFactory aStreamHookRegistryFactory ){
    mCookie.setStreamHookFactory( aStreamHookRegistryFactory );
  }
  
  
  /**
   * Opens a socket to aAddress:aPort, wraps it in a connection target that receives the shared
   * cookie, and registers that target through registerTarget.
   */
  protected CTargetTcpConnection connect( final String aAddress, final int aPort, final boolean aUseSsl
    , final IId aNID, final IId aQID, final ITargetAddress aOwner, final String aUsage, final int aCosts ) throws Exception {
    CTargetTcpConnection connection = null;
    LOG.debug( "Start TcpClient on {} Port {}", aAddress, aPort );
    IId nid = aNID;
    if( !CIdFactory.isValid( nid )){
      nid = CConstants.NAMESPACE_CONNECT;
    }
    // The constructor tries to resolve the host name; an unresolved host makes the later connect
    // throw.
    final SocketAddress sockaddr = new InetSocketAddress( aAddress, aPort );
    Socket socket = null;
    try{
      if( aUseSsl ){
        // Uses the JVM default SSL socket factory; createSocket(host, port) connects at once,
        // without TIMEOUT and without setting address reuse.
        final SSLSocketFactory sslsocketfactory = (SSLSocketFactory)SSLSocketFactory.getDefault();
        final SSLSocket ss = (SSLSocket)sslsocketfactory.createSocket( aAddress, aPort );
        socket = ss;
      }else{ // no SSL
        socket = new Socket();
        socket.setReuseAddress( true );
        socket.connect( sockaddr, TIMEOUT );
      }
      // Both options apply to plain and SSL sockets: Nagle's algorithm is off and TCP keep-alive
      // is on.
      socket.setTcpNoDelay( true );
      socket.setKeepAlive( true );
      connection = new CTargetTcpConnection( mCookie, socket, false, aOwner, aUsage, aCosts );
      registerTarget( connection, aNID, aQID );
    }catch( final Exception e ){
      // Any failure after the socket exists closes it before rethrowing; close errors are logged
      // and swallowed so the original exception reaches the caller.
      if( socket != null ){
        try{
          socket.close();
        }catch( final Exception closeError ){
          LOG.debug( "Error on closing socket: {}", closeError.getMessage() );
        }
      }
      throw e;
    }
    return connection;
  }
  
  
  /**
   * The port enters the map only when the server's started notification arrives, so this check
   * sees servers that have already reported their start. The duplicate check runs before the range
   * check.
   */
  protected CTargetTcpServer createServer( final int aPort, final IId aNID, final IId aQID, final ITargetAddress aOwner, final boolean aUseSsl ) throws CException {
    LOG.info( "Create TCP server on port={} NID={} QID={}", new Object[]{ aPort, aNID, aQID });
    if( isRegistered( aPort )){
      throw new CException( 12 ).append( "TcpServer " ).append( aPort ).append( " already registered." );
    }
    if( aPort <= 0 ){
      throw new CException( 1000 ).append( "Port is invalid: " ).append( aPort );
    }
    // The server is created and registered but not started; the create handler sends StartServer
    // afterwards.
    final CTargetTcpServer server = new CTargetTcpServer( mCookie, aOwner, aUseSsl );
    registerTarget( server, aNID, aQID );
    return server;
  }

  
  /**
   * Dismisses carry a null transaction ID, so their stop notifications answer no pending request.
   */
  protected void deleteAllAsync() throws CException {
    final Iterator<CServerEntry> it = mServerMap.values().iterator();
    while( it.hasNext() ){
      final CServerEntry server = it.next();
      sendDismiss( server.getAddress(), null );
    }
  }
  
  
  /**
   * Sends dismisses to all servers and deregisters this target without waiting for them to stop.
   */
  protected void dismiss() throws CException {
    deleteAllAsync();
    deregisterTarget();
  }

  
  /**
   * Copies the current entries into a new array sized from the map's current size.
   */
  CServerEntry[] getServers(){
    final int size = mServerMap.size();
    final CServerEntry[] arr = new CServerEntry[ size ];
    mServerMap.values().toArray( arr );
    return arr;
  }
  
  
  protected boolean isRegistered( final int aPort ){
    return mServerMap.containsKey( aPort );
  }
  
  
  protected void log(){
    LOG.debug( "TcpServer list: " );
    for( final CServerEntry entry : mServerMap.values() ){
      final int port = entry.getPort();
      final ITargetAddress address = entry.getAddress();
      LOG.debug( "{} on port {}", address, port );
    }
  }

  
  protected void modifyStreamHookRegistryFactory( final IStreamHookFactory aStreamHookRegistryFactory ){
    mCookie.setStreamHookFactory( aStreamHookRegistryFactory );
  }
  
  
  /**
   * Removes this address's observers from the service registry, then announces that the factory is
   * no longer available.
   */
  @Override
  public void notifyTargetWillBeDeregistered() throws Exception {
    super.notifyTargetWillBeDeregistered();
    final INamespace ns = getNamespace();
    final ITargetAddress adr = getAddress();
    ns.getServiceRegistry().removeObservers( adr );
    sendNotifyAvailable( false );
  }


  /**
   * An invalid NID selects NAMESPACE_CONNECT, and an invalid QID selects the namespace's first
   * queue. The target is registered in the namespace's target registry with that queue. Throws
   * 1002 for an unknown namespace and 1005 for an unknown queue.
   */
  protected ITargetAddress registerTarget( final ITarget aTarget, final IId aNID, final IId aQID ) throws CException {
    IId nid = aNID;
    if( !CIdFactory.isValid( nid )){
      nid = CConstants.NAMESPACE_CONNECT;
    }
    final INamespace ns = getKernel().getNamespaceRegistry().getNamespace( nid );
    if( ns == null ){
      throw new CException( 1002 ).append( "Could not find Namespace " ).append( nid );
    }
    final IMessageQueue queue;
    {
      IId qid = aQID;
      if( CIdFactory.isValid( qid )){
        queue = ns.getMessageQueueRegistry().getQueue( aQID );
      }else{
        queue = ns.getMessageQueueRegistry().getFirstQueue();
      }
    }
    if( queue == null ){
      throw new CException( 1005 ).append( "Could not find Queue " ).append( aQID ).append( ", specify 0 for automatic queue choose" );
    }
    // The target receives a fresh INT id and is bound to the chosen queue's id; the address
    // returned is the one the registry assigned.
    ns.getTargetRegistry().registerTarget( aTarget, CIdFactory.create( EIdType.INT ), queue.getId() );
    return aTarget.getAddress();
  }

  
  /**
   * Sent as a notification, so no answer comes back to this target; aTransactionId may be null.
   */
  protected void sendDismiss( final ITargetAddress aAddress, final UUID aTransactionId ) throws CException {
    final CEnvelope env = new CEnvelope( aAddress );
    env.setTransactionId( aTransactionId );
    final CRecord rec = CRecordDismiss.create();
    sendNotification( env, rec );
  }
  
  
  /**
   * Addressed to the NID defined by the started record rather than to a single target.
   */
  protected void sendNotifyAvailable( final boolean aAvailable ) throws CException {
    final IId nid = CRecordNotifyTcpFactoryStarted.getNID();
    final CEnvelope env = new CEnvelope( nid );
    final CRecord rec = CRecordNotifyTcpFactoryStarted.create();
    CRecordNotifyTcpFactoryStarted.setParamAvailable( rec, aAvailable );
    sendNotification( env, rec );
  }

  
  /**
   * Finds the pending request by the incoming envelope's transaction ID, copies that envelope's
   * result into it, unblocks it and returns it to its sender.
   */
  protected void sendRequestBack( final CEnvelope aEnvelope ) throws CException {
    final UUID taid = aEnvelope.getTransactionId();
    if( taid == null ){
      LOG.debug( "Got answer without transaction ID" );
    }else{
      final CMessage request;
      // Removal means a second envelope with the same ID finds nothing and only logs an error.
      request = mTransactions.remove( taid );
      if( request == null ){
        LOG.error( "Got Dismiss answer with transaction ID, but can't find request." );
      }else{
        request.getEnvelope().setBlocked( false );
        request.getEnvelope().setResult( aEnvelope.getResultCode(), aEnvelope.getResultText() );
        sendBack( request );
      }
    }
  }
  
  
  /**
   * Sent as a request so the server's answer returns to this target and reaches the StartServer
   * handler with isAnswer true.
   */
  protected void sendStartServer( final ITargetAddress aReceiver, final int aPort, final UUID aTransactionId ) throws CException {
    final CEnvelope env = new CEnvelope( aReceiver );
    env.setTransactionId( aTransactionId );
    final CRecord rec = CRecordStartServer.create();
    CRecordStartServer.setParamPort( rec, aPort );
    sendRequest( env, rec );
  }

  
  @Override
  public String toString(){
    // Returns only the simple class name, with no address or state.
    return getClass().getSimpleName();
  }

}
