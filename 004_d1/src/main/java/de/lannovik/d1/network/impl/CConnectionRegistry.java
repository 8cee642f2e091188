/*
 * Keeps the table of open connections to remote nodes, keyed by connection UUID, and moves
 * messages between local targets and the per-connection transport targets. The kernel must deliver
 * StartTarget first: it records the local node ID, fills the name database and subscribes to the
 * record types the handlers below serve. RouterAvailable then stores the router and announces this
 * registry to the system target, and the handlers that route, open connections or choose nodes
 * depend on that router. Connections are added on NotifyConnectionOpened, get their remote node
 * ID, instance ID and transport address on RegisterRemoteNodeId, and are removed on
 * NotifyConnectionClosed or NotifyTransportClosed. Outgoing messages go to a transport chosen from
 * the router's next hop, and incoming ones pass through any registered gate keepers before the
 * kernel delivers them locally.
 */
package de.lannovik.d1.network.impl;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.CRecordChooseNode;
import de.lannovik.d1.kernel.CRecordNotifyConnectionRegistryAvailable;
import de.lannovik.d1.kernel.CRecordNotifyRemoteNodeIdDeregistered;
import de.lannovik.d1.kernel.CRecordNotifyRemoteNodeIdRegistered;
import de.lannovik.d1.kernel.CRecordRouteMessage;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.namedb.IMessageNameDb;
import de.lannovik.d1.namedb.INameDb;
import de.lannovik.d1.network.CRecordAddGateKeeper;
import de.lannovik.d1.network.CRecordConnection;
import de.lannovik.d1.network.CRecordDataForRemote;
import de.lannovik.d1.network.CRecordDataFromRemote;
import de.lannovik.d1.network.CRecordGetConnection;
import de.lannovik.d1.network.CRecordGetConnectionList;
import de.lannovik.d1.network.CRecordIncomingMessage;
import de.lannovik.d1.network.CRecordNodeLinkUpdate;
import de.lannovik.d1.network.CRecordNotifyConnectionClosed;
import de.lannovik.d1.network.CRecordNotifyConnectionDeregistered;
import de.lannovik.d1.network.CRecordNotifyConnectionOpened;
import de.lannovik.d1.network.CRecordNotifyConnectionRegistered;
import de.lannovik.d1.network.CRecordNotifyTransportClosed;
import de.lannovik.d1.network.CRecordRegisterRemoteNodeId;
import de.lannovik.d1.network.CRecordRemoveGateKeeper;
import de.lannovik.d1.network.CRecordRoutePacket;
import de.lannovik.d1.network.CRecordRouterAvailable;
import de.lannovik.d1.network.CRecordSendToRemote;
import de.lannovik.d1.network.CRecordStartReceiving;
import de.lannovik.d1.network.CRecordStopReceiving;
import de.lannovik.d1.network.EConnectionType;
import de.lannovik.d1.network.IConnectionEntry;
import de.lannovik.d1.network.IGateKeeper;
import de.lannovik.d1.network.nodechooserdlg.CDialog;
import de.lannovik.d1.network.nodes.INodeRecord;
import de.lannovik.d1.network.router.IRouter;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.util.CUtilRandom;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Registry of the open connections to remote nodes.
 */
final class CConnectionRegistry extends CTarget implements IConnectionRegistry
{
    /**
     * Prefix shared by the log line and the result text of both failure cases in
     * deregisterConnection.
     */
    private static final String ERR1 = "Error removing connection:";

    /**
     * Only the initial capacity of the connection map; the map grows past it when more connections
     * are open.
     */
    private static final int HASH_MAP_SIZE = 10;

    /**
     * The logger name is a fixed string, not the class name, so logging configuration must refer
     * to "connection.registry".
     */
    private static final Logger LOG = LoggerFactory.getLogger("connection.registry");

    /**
     * Connections by their UUID; an entry's remote node ID, instance ID and transport address stay
     * unset until RegisterRemoteNodeId succeeds for it, and lookups by node ID skip entries
     * without a node ID.
     */
    private final Map<UUID, CConnectionEntry> mEntryByUUID;

	/**
	 * Copy-on-write, so sendToLocal can iterate the keepers while the add and remove handlers
	 * change the set; set semantics make adding the same keeper twice a no-op.
	 */
	private final CopyOnWriteArraySet<IGateKeeper> mGateKeeper;

    /**
     * Null until StartTarget arrives; routeMessage, sendAvailable, sendToLocal and
     * deregisterConnection compare against or send with it.
     */
    private INodeID mLocalNodeID;

	/**
	 * Set only by the RouterAvailable handler; next hops, reachability and direct links all come
	 * from it.
	 */
	private IRouter mRouter;

    /**
     * Installs the record handlers; no state is filled and nothing is sent until the kernel
     * delivers StartTarget.
     */
    CConnectionRegistry()
    {
    	mLocalNodeID = null;
        mEntryByUUID = new HashMap<UUID, CConnectionEntry>(HASH_MAP_SIZE);
        mGateKeeper = new CopyOnWriteArraySet<IGateKeeper>();
        
        addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
			
			@Override
			public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
			{
		    	// The local node ID comes from this target's own address, so later checks that
		    	// separate local from remote node IDs use the node this registry runs on.
		    	ITargetAddress address = getAddress();
		    	mLocalNodeID = address.getNodeID();

	            INameDb nameDb = getKernel().getNameDb();

	            // put names in name db
	            nameDb.getTargetNameDb().putName(address, "ConnectionRegistry");

	            // The names put here are readable labels for the record IDs of the connection
	            // protocol.
	            IMessageNameDb messageNameDb = nameDb.getMessageNameDb();

	            messageNameDb.putName(CRecordDataForRemote.ID, "DataForRemote");
	            messageNameDb.putName(CRecordDataFromRemote.ID, "DataFromRemote");
	            messageNameDb.putName(CRecordNotifyConnectionDeregistered.ID, "NotifyConnectionDeregistered");
	            messageNameDb.putName(CRecordNotifyConnectionRegistered.ID, "NotifyConnectionRegistered");
	            messageNameDb.putName(CRecordNotifyRemoteNodeIdDeregistered.ID, "NotifyRemoteNodeIdDeregistered");
	            messageNameDb.putName(CRecordNotifyRemoteNodeIdRegistered.ID, "NotifyRemoteNodeIdRegistered");
	            messageNameDb.putName(CRecordStartReceiving.ID, "StartReceiving");
	            messageNameDb.putName(CRecordStopReceiving.ID, "StopReceiving");
	            messageNameDb.putName(CRecordStopReceiving.ID, "StopReceiving");
	            messageNameDb.putName(CRecordNodeLinkUpdate.ID, "NodeLinkUpdate");

	            // Registers this target as observer of each record type handled below, so those
	            // records reach the handlers.
	            CRecordNotifyRemoteNodeIdDeregistered.addObserver(CConnectionRegistry.this);
	            CRecordRouteMessage.addObserver(CConnectionRegistry.this);
	            CRecordRoutePacket.addObserver(CConnectionRegistry.this);
	            CRecordNotifyConnectionOpened.addObserver(CConnectionRegistry.this);
	            CRecordNotifyConnectionClosed.addObserver(CConnectionRegistry.this);
	            CRecordGetConnection.addObserver(CConnectionRegistry.this);
	            CRecordGetConnectionList.addObserver(CConnectionRegistry.this);
	            CRecordRegisterRemoteNodeId.addObserver(CConnectionRegistry.this);
	            CRecordNotifyTransportClosed.addObserver(CConnectionRegistry.this);
	            CRecordAddGateKeeper.addObserver(CConnectionRegistry.this);
	            CRecordRemoveGateKeeper.addObserver(CConnectionRegistry.this);
	            CRecordChooseNode.addObserver(CConnectionRegistry.this);
	            CRecordIncomingMessage.addObserver(CConnectionRegistry.this);

	            // A null result marks success; every handler in this class uses the same
	            // convention.
	            aEnvelope.setResult(null);
	            
				return true;
			}
		});

        addMessageHandler(CRecordRouterAvailable.ID, new IMessageHandler() {
			
			@Override
			public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
			{
				// The router arrives as an untyped parameter and is cast, so a value of any other
				// type ends the handler with a ClassCastException before availability is
				// announced.
				mRouter = (IRouter) CRecordRouterAvailable.getParamRouter(aRecord, null);
				
				// Availability is announced only after the router is stored, because the routing
				// and connection handlers call it.
				sendAvailable(true);
				
				aEnvelope.setResult(null);
				
				return true;
			}
		});

        addMessageHandler(CRecordChooseNode.ID, new IMessageHandler() {
			
			@Override
			public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
			{
		    	// The dialog gets the router's reachable nodes together with this target, the
		    	// request envelope and record, a parent window, a title and the modal flag; the
		    	// envelope result is set to null as soon as the dialog is created.
		    	Collection<INodeRecord> nodes = mRouter.getReachableNodes();
		    	Object parentWindow = CRecordChooseNode.getParamParentWindow(aRecord, null);
                String title = CRecordChooseNode.getParamTitle(aRecord, null);
                boolean modal = CRecordChooseNode.getParamModal(aRecord, false);

                CDialog.createDialog(CConnectionRegistry.this, aEnvelope, aRecord, nodes, parentWindow, title, modal);

                aEnvelope.setResult(null);

				return true;
			}
		});

        addMessageHandler(CRecordNotifyConnectionOpened.ID, new IMessageHandler() {
			
			@Override
			public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
			{
				UUID id = CRecordNotifyConnectionOpened.getParamConnectionId(aRecord, null);
		        String typeString = CRecordNotifyConnectionOpened.getParamConnectionType(aRecord, "");
		        // A missing type parameter yields the default empty string, for which
		        // EConnectionType.valueOf throws IllegalArgumentException, so such a notification
		        // leaves the handler before anything is registered.
		        EConnectionType type = EConnectionType.valueOf(typeString);
		        boolean incoming = CRecordNotifyConnectionOpened.getParamIncoming(aRecord, false);
		        ITargetAddress address = CRecordNotifyConnectionOpened.getParamTargetAddress(aRecord, null);
		        String localAddress = CRecordNotifyConnectionOpened.getParamLocalAddress(aRecord, "");
		        String remoteAddress = CRecordNotifyConnectionOpened.getParamRemoteAddress(aRecord, "");
		        String usage = CRecordNotifyConnectionOpened.getParamUsage(aRecord, "");
		        // Costs default to 1 when the parameter is missing.
		        int costs = CRecordNotifyConnectionOpened.getParamCosts(aRecord, 1);

		        CConnectionEntry entry = new CConnectionEntry(id, type, incoming, address, localAddress,
		            remoteAddress, usage, costs);

		        // The entry is in the map before a transport is created, so the transport can
		        // already be found by its connection ID.
		        registerConnection(entry);

		        boolean isMessaging = "MESSAGING".equals(usage);
		        boolean isUnknown = "UNKNOWN".equals(usage);

		        // A transport is created for every MESSAGING connection and for incoming
		        // connections of UNKNOWN usage; for example an outgoing UNKNOWN connection is
		        // registered but gets no transport.
		        if (isMessaging || (incoming && isUnknown))
		        {
		        	de.lannovik.d1.network.transport.impl.CPackage.createTransport(mRouter, entry, address,
		        	    getNamespace());
		        }

		        aEnvelope.setResult(null);
				
				return true;
			}
		});

        addMessageHandler(CRecordNotifyConnectionClosed.ID, new IMessageHandler() {
			
			@Override
			public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
			{
				UUID id = CRecordNotifyConnectionClosed.getParamConnectionId(aRecord, null);

		        // Null on success, otherwise a result with code 1000 for a null ID or 21 for an
		        // unknown one; any CException thrown while deregistering leaves this handler
		        // uncaught.
		        CResult err = deregisterConnection(id);

		        aEnvelope.setResult(err);
				
				return true;
			}
		});

        addMessageHandler(CRecordGetConnection.ID, new IMessageHandler() {
			
			@Override
			public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
			{
				// The answer is written into the request record itself, so the caller reads the
				// connection details from the record it sent.
				UUID id = CRecordGetConnection.getParamConnectionId(aRecord, null);

		        if (id == null)
		        {
		            // Code 1000 is used throughout for missing parameters and 21 for an ID that is
		            // not in the table.
		            aEnvelope.setResult(1000, "ID is null");
		        }
		        else
		        {
		            CConnectionEntry entry = mEntryByUUID.get(id);

		            if (entry == null)
		            {
		                aEnvelope.setResult(21, "Connection " + id.toString() + " not found.");
		            }
		            else
		            {
		            	CRecordGetConnection.setParamConnectionType(aRecord, entry.getType().name());
		            	CRecordGetConnection.setParamConnectionUsage(aRecord, entry.getUsage());
		            	CRecordGetConnection.setParamIncoming(aRecord, entry.isIncomingConnection());
		            	CRecordGetConnection.setParamLocalAddress(aRecord, entry.getLocalAddress());
		            	CRecordGetConnection.setParamRemoteAddress(aRecord, entry.getRemoteAddress());
		            	CRecordGetConnection.setParamTargetAddress(aRecord, entry.getTargetAddress());

		                aEnvelope.setResult(null);
		            }
		        }
				
				return true;
			}
		});

        addMessageHandler(CRecordGetConnectionList.ID, new IMessageHandler() {
			
			@Override
			public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
			{
				// The array is sized from the map and filled in the map's iteration order, which a
				// HashMap does not define.
				int size = mEntryByUUID.size();
		        CRecord[] arr = new CRecord[size];
		        int i = 0;

		        for (CConnectionEntry entry : mEntryByUUID.values())
		        {
		            CRecord rec = new CRecord(CRecordConnection.ID);

		            CRecordConnection.setParamConnectionId(rec, entry.getID());
		            CRecordConnection.setParamConnectionType(rec, entry.getType().name());
		            CRecordConnection.setParamConnectionUsage(rec, entry.getUsage());
		            CRecordConnection.setParamIncoming(rec, entry.isIncomingConnection());
		            CRecordConnection.setParamLocalAddress(rec, entry.getLocalAddress());
		            CRecordConnection.setParamRemoteAddress(rec, entry.getRemoteAddress());
		            CRecordConnection.setParamTargetAddress(rec, entry.getTargetAddress());
		            // The remote node ID is null for connections whose RegisterRemoteNodeId has
		            // not yet succeeded.
		            CRecordConnection.setParamRemoteNodeId(rec, entry.getRemoteNodeID());

		            arr[i] = rec;
		            i++;
		        }

		        CRecordGetConnectionList.setParamConnections(aRecord, arr);
		        aEnvelope.setResult(null);

				return true;
			}
		});

        addMessageHandler(CRecordRegisterRemoteNodeId.ID, new IMessageHandler() {

			@Override
			public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
			{
                UUID id = CRecordRegisterRemoteNodeId.getParamConnectionId(aRecord, null);
                INodeID remoteNodeID = CRecordRegisterRemoteNodeId.getParamRemoteNodeId(aRecord, null);
		        ITargetAddress transportAddress = CRecordRegisterRemoteNodeId.getParamTransportAddress(aRecord, null);
		        UUID instanceId = CRecordRegisterRemoteNodeId.getParamRemoteInstanceId(aRecord, null);

		        // Validation failures and a conflicting instance ID arrive as CException, and
		        // their error becomes the envelope result instead of leaving the handler.
		        try
                {
                    registerRemoteNodeID(id, remoteNodeID, instanceId, transportAddress);
                    aEnvelope.setResult(null);
                }
                catch (CException e)
                {
                    LOG.error("Exception during RegisterRemoteNodeID: {}", e.getMessage(), e);
                    aEnvelope.setResult(e.getError());
                }
				
				return true;
			}
		});

        addMessageHandler(CRecordNotifyTransportClosed.ID, new IMessageHandler() {

			@Override
			public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
			{
				// Same removal as on NotifyConnectionClosed, but here a CException is logged and
				// turned into the envelope result.
				UUID connectionID = CRecordNotifyTransportClosed.getParamConnectionId(aRecord, null);

                try
                {
                    CResult err = deregisterConnection(connectionID);
                    aEnvelope.setResult(err);
                }
                catch (CException e)
                {
                    LOG.error("Exception during CRecordNotifyTransportClosed: {}", e.getMessage(), e);
                    aEnvelope.setResult(e.getError());
                }

				return true;
			}
		});
        
        addMessageHandler(CRecordRouteMessage.ID, new IMessageHandler() {
			
			@Override
			public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
			{
                // Only requests are routed; an answer passes through without routing and without a
                // result being set.
                if (!aEnvelope.isAnswer())
                {
                    CMessage message = CRecordRouteMessage.getParamMessage(aRecord, null);

                    if (message == null)
                    {
                        LOG.error("Message is null.");
                        aEnvelope.setResult(1000, "Message is null.");
                        return true;
                    }

                    try
                    {
                        // Wraps the message into a SendToRemote record and sends it to the
                        // transport of the next hop.
                        routeMessage(message);
                        aEnvelope.setResult(null);
                    }
                    catch (CException e)
                    {
                    	// The combined exception text goes to the protocol log rather than this
                    	// class's logger.
                    	String text = e.getCombinedText();
                    	CConstants.PROTOCOL_LOG.error("Exception during RouteMessage: {}", text);

                    	CEnvelope envelope = message.getEnvelope();
                    	
                    	// return the failed message to its sender, if it can be reached
                    	if (!envelope.isAnswer())
                    	{
	                        // The sender's node must be reachable through the router; otherwise
	                        // the failed message is only logged and dropped.
	                        INodeID backNodeID = envelope.getSender().getNodeID();

	                        if (isReachable(backNodeID))
	                        {
	                        	CConstants.PROTOCOL_LOG.error("Send Message back: {}", message);
	                            // The error becomes the result of the failed message, which is
	                            // unblocked and handed to the kernel to travel back to its sender.
	                            envelope.setResult(e.getError());
	                            envelope.setBlocked(false);
	                            getKernel().sendBack(message);
	                        }
                    	}
                    }
                }
				
				return true;
			}
		});

        addMessageHandler(CRecordAddGateKeeper.ID, new IMessageHandler() {
			
			@Override
			public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
			{
				// The parameter is cast to IGateKeeper; a missing one is answered with code 1000
				// and leaves the set unchanged.
				IGateKeeper toAdd = (IGateKeeper) CRecordAddGateKeeper.getParamGateKeeper(aRecord, null);

		        if (toAdd == null)
		        {
		            aEnvelope.setResult(1000, "GateKeeper is null.");
		        }
		        else
		        {
		            mGateKeeper.add(toAdd);
		            aEnvelope.setResult(null);
		        }

				return true;
			}
		});

        addMessageHandler(CRecordRemoveGateKeeper.ID, new IMessageHandler() {
			
			@Override
			public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
			{
				IGateKeeper toRemove = (IGateKeeper) CRecordRemoveGateKeeper.getParamGateKeeper(aRecord, null);

		        if (toRemove == null)
		        {
		            aEnvelope.setResult(1000, "GateKeeper is null.");
		        }
		        else
		        {
		        	// Removing a keeper that is not in the set still reports success.
		        	mGateKeeper.remove(toRemove);
		            aEnvelope.setResult(null);
		        }
				
				return true;
			}
		});

        addMessageHandler(CRecordIncomingMessage.ID, new IMessageHandler() {
			
			@Override
			public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
			{
				// Incoming messages are checked in this order: message present, connection ID
				// present, connection known; each failure answers with code 1000.
				CMessage msg = CRecordIncomingMessage.getParamMessage(aRecord, null);

                if (msg == null)
                {
                    aEnvelope.setResult(1000, "Message is null.");
                    return true;
                }

                UUID id = CRecordIncomingMessage.getParamConnectionId(aRecord, null);

                if (id == null)
                {
                    aEnvelope.setResult(1000, "Connection ID is null.");
                    return true;
                }

                IConnectionEntry e = mEntryByUUID.get(id);

                if (e == null)
                {
                    aEnvelope.setResult(1000, "Connection ID is unknown.");
                    return true;
                }

                // The known connection is passed on so the gate keepers can see its local port.
                sendToLocal(e, msg);
                aEnvelope.setResult(null);
				
				return true;
			}
		});
        
        addMessageHandler(CRecordRoutePacket.ID, new IMessageHandler() {
			
			@Override
			public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
			{
				INodeID destinationNode = CRecordRoutePacket.getParamDestinationNode(aRecord, null);
	            // Picks the transport of one connection to the router's next hop toward the
	            // destination; null if there is no next hop or no connection to it.
	            ITargetAddress tr = getNextTransportAddress(destinationNode);
	
	            if (tr == null)
	            {
	                // Code 147 tells the sender that no next hop could be found for the node.
	                aEnvelope.setResult(147, "Unknown node ID.");
	                return true;
	            }
	
	            // The packet is forwarded unchanged to the chosen transport target.
	            aEnvelope.forwardMessage(tr);
	            aEnvelope.setResult(null);
				
				return true;
			}
		});
    }

    /**
     * Removes a connection, drops the direct link to its node when no other
     * connection to that node is left and deregisters its transport.
     */
    private CResult deregisterConnection(UUID aID) throws CException
    {
        // A null ID and an unknown ID are reported through the returned result, not thrown, and
        // leave the table unchanged.
        if (aID == null)
        {
            LOG.error("{} ID is null.", ERR1);
            return new CResult(1000)
            	.append(ERR1).append("ID is null");
        }

        CConnectionEntry entry = mEntryByUUID.get(aID);

        if (entry == null)
        {
            LOG.error("{} ID {} not found.", ERR1, aID);
            return new CResult(21)
            	.append(ERR1).append(" ID ").append(aID).append(" not found.");
        }

        INodeID remoteNodeID = entry.getRemoteNodeID();
        // The entry is removed before counting the remaining connections to its node, so the count
        // excludes the closed one: with two connections to a node, closing one keeps the direct
        // link, closing the second drops it.
        mEntryByUUID.remove(aID);
        
        Collection<CConnectionEntry> entries = getEntriesForNodeID(remoteNodeID);
        if (entries.isEmpty()) 
        {
        	mRouter.removeDirectLink(mLocalNodeID, remoteNodeID);
        }

        // The transport address is set only by registerRemoteNodeID, so a connection that was
        // never registered has no transport target to deregister.
        ITargetAddress transportAddress = entry.getTransportAddress();
        if (transportAddress != null)
        {
        	IId tid = transportAddress.getTID();
        	getNamespace().getTargetRegistry().deregisterTarget(tid);
        }
        
        LOG.debug("Connection {} removed.", aID);

        // Transports are notified last, after the table, the router and the target registry are
        // updated.
        sendNotifyConnectionDeregistered(entry);

        return null;
    }

	/**
	 * Returns the first connection that has the given node ID and a non-null instance ID different
	 * from the given one; connections without an instance ID never match, and with a null argument
	 * any connection of that node that has an instance ID matches.
	 */
	private CConnectionEntry findNodeIDWithDifferentInstanceID(INodeID aNodeID, UUID aInstanceID) 
	{
		CConnectionEntry result = null;
		
		for (CConnectionEntry e: mEntryByUUID.values())
        {
        	UUID instanceID = e.getRemoteInstanceID();
        	INodeID nodeID = e.getRemoteNodeID();
        	
        	if (nodeID != null && nodeID.equals(aNodeID)
        			&& instanceID != null && !instanceID.equals(aInstanceID)) 
        	{
        		result = e;
        		break;
        	}
        }
		
		return result;
	}

	/**
	 * Linear scan over all connections; entries without a remote node ID are skipped, so a null
	 * argument matches nothing and yields an empty list.
	 */
	private Collection<CConnectionEntry> getEntriesForNodeID(INodeID aNodeID)
    {
		List<CConnectionEntry> entries = new ArrayList<CConnectionEntry>();
		
        for (CConnectionEntry e: mEntryByUUID.values())
        {
        	INodeID id = e.getRemoteNodeID();
        	
        	if (id != null) 
        	{
        		if (id.equals(aNodeID)) 
        		{
        			entries.add(e);
        		}
        	}
        }
        
        return entries;
    }

	/**
	 * Picks one of the connections to the given node at random.
	 */
	private CConnectionEntry getEntryForNodeID(INodeID aNodeID) 
    {
        CConnectionEntry result = null;
        Collection<CConnectionEntry> ee = getEntriesForNodeID(aNodeID);
        int size = ee.size();

        if (size > 0)
        {
	        // The index is uniform in 0 to size minus 1; with three connections and a draw of 2
	        // the loop returns the third entry in list order.
	        int random = CUtilRandom.getRandom().nextInt(size);
	        int i = 0;
	
	        for (CConnectionEntry e: ee)
	        {
	            if (i == random)
	            {
	            	result = e;
	            	break;
	            }
	
	            i++;
	        }        	
        }
        
        return result;
    }

	/**
	 * A set, so a node reached over several connections appears once; connections without a remote
	 * node ID are left out.
	 */
	@Override
	public Collection<INodeID> getNeighborNodes()
	{
        Set<INodeID> nodes = new HashSet<INodeID>();

        for (CConnectionEntry e: mEntryByUUID.values())
        {
        	INodeID nodeID = e.getRemoteNodeID();
        	if (nodeID != null) 
        	{
        		nodes.add(e.getRemoteNodeID());
        	}
        }

        return nodes;
	}

	/**
	 * Two steps: the router names the next hop, then one of the connections to that hop is chosen
	 * at random and its transport address returned.
	 */
	protected ITargetAddress getNextTransportAddress(INodeID aDestination)
    {
		ITargetAddress result = null;
		INodeID nextNodeID = mRouter.getNextNode(aDestination);

		if (nextNodeID != null)
		{
	        CConnectionEntry e = getEntryForNodeID(nextNodeID);
	
	        if (e != null)
	        {
	            result = e.getTransportAddress();
	        }
		}
		
		// Both failure cases, no next hop and no connection to it, end up in this single log line
		// and a null return.
		if (result == null) 
		{
			LOG.error("Routing: Next hop not found: {}", aDestination);
		}
		
        return result;
    }

	/**
	 * Delegates to the router; calling it before RouterAvailable has arrived fails because the
	 * router is still unset.
	 */
	protected boolean isReachable(INodeID aNodeID)
    {
        return mRouter.isReachable(aNodeID);
    }

	@Override
	public void notifyTargetWillBeDeregistered() throws Exception 
	{
		// Availability is withdrawn after the base class has handled the deregistration.
		super.notifyTargetWillBeDeregistered();
		sendAvailable(false);
	}

	/**
	 * Entries without an ID are ignored and no notification is sent for them; an entry with an ID
	 * already in the map replaces the old one, and a registered notification is still sent.
	 */
	private void registerConnection(CConnectionEntry aEntry) throws CException
    {
        UUID id = aEntry.getID();

        if (id != null)
        {
            mEntryByUUID.put(id, aEntry);
            LOG.debug("Connection {} added.", id);

            sendNotifyConnectionRegistered(aEntry);
        }
    }

	/**
	 * Attaches the remote node ID, instance ID and transport address to an open connection and
	 * gives the router a direct link to that node.
	 */
	private void registerRemoteNodeID(UUID aId, INodeID aRemoteNodeID, UUID aRemoteInstanceID, ITargetAddress aTransportAddress)
        throws CException
    {
        // Checks run in a fixed order: connection ID, node ID, transport address present,
        // transport address valid, connection known; the first failure is thrown with code 1000,
        // or 21 for the unknown connection.
        if (aId == null)
        {
            throw new CException(1000).append("Connection ID is null.");
        }

        if (aRemoteNodeID == null)
        {
            throw new CException(1000).append("RemoteNodeID is null.");
        }

        if (aTransportAddress == null)
        {
            throw new CException(1000).append("Transport address is null.");
        }

        if (!aTransportAddress.isValid())
        {
            throw new CException(1000).append("Transport address is not valid: ").append(aTransportAddress);
        }

        CConnectionEntry entry = mEntryByUUID.get(aId);

        if (entry == null)
        {
            throw new CException(21).append("Shall register RemoteNodeID ").append(aRemoteNodeID)
                		.append(", but cannot find connection ").append(aId);
        }
        
        // Code 145 rejects a node ID already held by a connection with a different instance ID;
        // because the entry being registered is also scanned, registering the same connection
        // again with a new instance ID is rejected too.
        CConnectionEntry sameEntry = findNodeIDWithDifferentInstanceID(aRemoteNodeID, aRemoteInstanceID);
        if (sameEntry != null) 
        {
            throw new CException(145)
            	.append("Connection Entry with same NodeID but different InstanceID detected. Dismiss Connection. NodeID=")
            		.append(aRemoteNodeID).append(" oldInstanceID=").append(sameEntry.getRemoteInstanceID())
            			.append(" newInstanceID=").append(aRemoteInstanceID);
        }

        // The fields are set only after every check passed, so a rejected registration leaves the
        // entry as it was.
        entry.setRemoteNodeID(aRemoteNodeID);
        entry.setRemoteInstanceID(aRemoteInstanceID);
        entry.setTransportAddress(aTransportAddress);

        // The direct link is added on every successful registration, including further connections
        // to a node that is already linked.
        mRouter.addDirectLink(aRemoteNodeID);
    }

	private void routeMessage(CMessage aMsg) throws CException
    {
        // The receiver node decides the route; missing and local node IDs are rejected with code
        // 1000 because only remote nodes are routed here.
        INodeID nodeID = aMsg.getEnvelope().getReceiver().getNodeID();

        if (nodeID == null)
        {
            throw new CException(1000).append("Node ID is empty.");
        }
        
        if (mLocalNodeID.equals(nodeID))
        {
            throw new CException(1000).append("Node ID is local, not remote.");
        }

        // The router gives the next hop, which may differ from the final receiver when the node is
        // reached over others; no next hop or no connection to it is reported with code 21.
        INodeID nextNodeID = mRouter.getNextNode(nodeID);

        if (nextNodeID == null)
        {
            throw new CException(21).append("Route for RemoteNodeID not found: ").append(nodeID);
        }

        CConnectionEntry entry = getEntryForNodeID(nextNodeID);

        if (entry == null)
        {
            throw new CException(21).append("next Node ID not found: ").append(nodeID);
        }

        ITargetAddress transportAddress = entry.getTransportAddress();

        // A connection whose registration has not yet succeeded has no transport address and
        // counts as no transport.
        if (transportAddress == null || !transportAddress.isValid())
        {
            throw new CException(21).append("Transport not found.");
        }

        // Logging is disabled for the wrapping envelope, so routed traffic does not produce a log
        // entry for each hop.
        CEnvelope env  = new CEnvelope(entry.getTransportAddress());
        env.disableLog();
        CRecord rec = new CRecord(CRecordSendToRemote.ID);

        CRecordSendToRemote.setParamMessage(rec, aMsg);
        sendNotification(env, rec);
    }

	protected void sendAvailable(boolean aAvailable) throws CException
    {
        // Sent to the well-known system target on the local node, which requires mLocalNodeID to
        // be set by StartTarget first.
        CEnvelope env = new CEnvelope(CWellKnownNID.SYSTEM, mLocalNodeID);
        CRecord rec = new CRecord(CRecordNotifyConnectionRegistryAvailable.ID);

        CRecordNotifyConnectionRegistryAvailable.setParamAvailable(rec, aAvailable);

        sendNotification(env, rec);
    }

	/**
	 * Notifies the transport targets that a connection was removed.
	 */
	private void sendNotifyConnectionDeregistered(CConnectionEntry aEntry) throws CException
    {
        // Addressed to the well-known transport target ID; the record carries the closed
        // connection's fields but not its remote node ID.
        CEnvelope env = new CEnvelope(CWellKnownNID.TRANSPORT);
        CRecord rec = CRecordNotifyConnectionDeregistered.create();

        CRecordNotifyConnectionDeregistered.setParamConnectionId(rec, aEntry.getID());
        CRecordNotifyConnectionDeregistered.setParamConnectionType(rec, aEntry.getType().name());
        CRecordNotifyConnectionDeregistered.setParamIncoming(rec, aEntry.isIncomingConnection());
        CRecordNotifyConnectionDeregistered.setParamLocalAddress(rec, aEntry.getLocalAddress());
        CRecordNotifyConnectionDeregistered.setParamRemoteAddress(rec, aEntry.getRemoteAddress());
        CRecordNotifyConnectionDeregistered.setParamTargetAddress(rec, aEntry.getTargetAddress());
        CRecordNotifyConnectionDeregistered.setParamUsage(rec, aEntry.getUsage());

        sendNotification(env, rec);
    }

    /**
	 * Notifies the transport targets that a connection was added.
	 */
	private void sendNotifyConnectionRegistered(CConnectionEntry aEntry) throws CException
    {
        // Sent from registerConnection right after the entry is put into the table; the remote
        // node ID is not known yet at that point.
        CEnvelope env = new CEnvelope(CWellKnownNID.TRANSPORT);
        CRecord rec = CRecordNotifyConnectionRegistered.create();

        CRecordNotifyConnectionRegistered.setParamConnectionId(rec, aEntry.getID());
        CRecordNotifyConnectionRegistered.setParamConnectionType(rec, aEntry.getType().name());
        CRecordNotifyConnectionRegistered.setParamIncoming(rec, aEntry.isIncomingConnection());
        CRecordNotifyConnectionRegistered.setParamLocalAddress(rec, aEntry.getLocalAddress());
        CRecordNotifyConnectionRegistered.setParamRemoteAddress(rec, aEntry.getRemoteAddress());
        CRecordNotifyConnectionRegistered.setParamTargetAddress(rec, aEntry.getTargetAddress());
        CRecordNotifyConnectionRegistered.setParamUsage(rec, aEntry.getUsage());

        sendNotification(env, rec);    	
    }

	/**
	 * Delivers an incoming message locally. With gate keepers present, each record
	 * is checked; rejected records are answered to a valid remote sender or dropped.
	 */
	protected void sendToLocal(IConnectionEntry aConnection, CMessage aMsg) throws CException
    {
		CMessage msg = aMsg;
		
        // With no gate keepers the whole message is handed to the kernel unchanged; otherwise each
        // record is delivered on its own.
        if (mGateKeeper.size() > 0)
        {
		        CEnvelope env = aMsg.getEnvelope();

		        Iterator<CRecord> itRecord = aMsg.iterator();

		        while (itRecord.hasNext())
		        {
		            CRecord record = itRecord.next();
		            CResult result = null;
		            Iterator<IGateKeeper> it = mGateKeeper.iterator();

		            // Keepers are asked in set order until one returns a non-zero code; a null
		            // result or code 0 counts as accepted, so a record passes only if every keeper
		            // accepts it.
		            while (it.hasNext() && ((result == null) || (result.getCode() == 0)))
		            {
		            IGateKeeper keeper = it.next();

		            try
		            {
		                result = keeper.checkMessage(aConnection.getLocalPort(), env, record);
		            }
		            catch (Exception e)
		            {
		                // A keeper that throws counts as a rejection with code 3, which also stops
		                // asking the remaining keepers.
		                result = new CResult(3)
		                    .append("Exception on involving GateKeeper: ").append(e.getMessage());
		                LOG.error(result.toString());
		            }
		            }

		            boolean drop = true;
		            CEnvelope env2;

		            // Every record but the last gets a copy of the envelope, so a swapped or
		            // changed envelope cannot affect later records; the last record reuses the
		            // original.
		            if (itRecord.hasNext())
		            {
		                env2 = new CEnvelope(env);
		            }
		            else
		            {
		                env2 = env;
		            }

		            if ((result == null) || (result.getCode() == 0))
		            {
		                drop = false;
		            }
		            else
		            {
		                INodeID nodeID = env2.getSender().getNodeID();

		                // A rejected record is answered only when its sender node ID is valid and
		                // not local; in every other case it is dropped silently.
		                if (CNodeIDFactory.isValid(nodeID) && !mLocalNodeID.equals(nodeID))
		                {
		                    // If the swap reports an error, the rejected record is dropped instead
		                    // of being answered.
		                    CResult error = env2.swap();

		                    if (error == null)
		                    {
		                        // The answer carries the keeper's result; for a two-record message
		                        // whose first record is rejected by a remote sender's keeper, the
		                        // first goes back as an answer on a swapped copy and the second is
		                        // delivered on the original envelope.
		                        env2.setResult(result);
		                        drop = false;
		                    }
		                }
		            }

		            if (!drop)
		            {
		                getKernel().send(env2, record);
		            }
		        }
        }
        else
        {
            getKernel().send(msg);
        }
    }

	@Override
	public String toString()
	{
		// Reports only the class name and the number of connections in the table.
		StringBuilder sb = new StringBuilder(40);
		
		sb.append(getClass().getSimpleName());
		sb.append(": ");
		sb.append(mEntryByUUID.size());
		sb.append(" connections");
		
		return sb.toString();
	}
}
