/*
 * Announces that this node's network service register is available, both to the own node and to
 * other nodes. Construction only binds three message handlers. Starting the target names it,
 * subscribes it to two kernel notifications and sends a direct notice to its own node. After that,
 * a connection registry that reports availability triggers a broadcast of the notice, and each
 * newly registered remote node gets the notice sent directly. Both paths build the same
 * notification record, holding the availability flag and this target's own node id.
 */
package de.lannovik.d1.network.services.impl;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.CRecordNotifyConnectionRegistryAvailable;
import de.lannovik.d1.kernel.CRecordNotifyRemoteNodeIdRegistered;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.network.CRecordBroadcastMsg;
import de.lannovik.d1.network.services.api.CConstants;
import de.lannovik.d1.network.services.api.CRecordNotifyNetworkServiceRegisterAvailable;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

/**
 * The NetworkService target.
 */
final class CTargetNetworkServices extends CTarget {
    
    /**
     * Constructor.
     */
    CTargetNetworkServices() {
        // bind messages to handler
        super();
        
        //#! section target phase

        addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // name the target
                ITargetAddress address = getAddress();
                IKernel kernel = getKernel();
                kernel.getNameDb().getTargetNameDb().putName(address, "NetServReg");

                CConstants.LOG.debug("NetworkServiceRegister started.");

                // register for kernel notifications
                CRecordNotifyConnectionRegistryAvailable.addObserver(CTargetNetworkServices.this);
                // Inside the anonymous handler, plain this would be the handler, so the outer
                // target is passed as the observer. Subscribing here rather than in the
                // constructor means these notifications arrive only after the start message has
                // been handled.
                CRecordNotifyRemoteNodeIdRegistered.addObserver(CTargetNetworkServices.this);
                
                // announce availability to the own node
                sendNetworkServiceRegisterAvailable(address.getNodeID(), true);
                
                // The start message needs no payload back, so the result is cleared before
                // reporting it as handled.
                aEnvelope.setResult(null);
                return true;
            }
        });
        
        addMessageHandler(CRecordNotifyConnectionRegistryAvailable.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // ignore answers
                if (aEnvelope.isAnswer()) {
                    // Answers are skipped and reported with false, and no result is set for them.
                    return false;
                }
                
                // A record without the availability parameter counts as unavailable, so nothing is
                // broadcast in that case.
                final boolean available = CRecordNotifyConnectionRegistryAvailable.getParamAvailable(aRecord, false);
         
                // available?
                if (available) {
                    CConstants.LOG.debug("Network available. Send NotifyNetworkServiceRegisterAvailable as BroadCast.");
                    // Nodes reached over the now available connections learn about the register
                    // through a single broadcast instead of one message per node.
                    sendBroadcast(true);
                }
                
                // done
                aEnvelope.setResult(null);
                // An unavailable registry is still reported as handled, just without sending
                // anything.
                return true;
            }
         });
        
        addMessageHandler(CRecordNotifyRemoteNodeIdRegistered.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // get remote nodeid
                final INodeID nodeID = CRecordNotifyRemoteNodeIdRegistered.getParamRemoteNodeid(aRecord, null);
                // The node id defaults to null when the parameter is missing, and it is passed on
                // unchanged as the destination of the notice.
                CConstants.LOG.debug("Remote Node detected ({}). Send NotifyNetworkServiceRegisterAvailable as Message.", nodeID);
                
                sendNetworkServiceRegisterAvailable(nodeID, true);
 
                // done
                aEnvelope.setResult(null);
                return true;
            }
        });
    }
    
    /**
     * Use the broadcasting capabilities of the Transport/Network targets.
     * @param aAvailable true if service register is available
     * @throws CException in case of error
     */
    protected void sendBroadcast(final boolean aAvailable) throws CException {
        // envelope and record for message
        IId nid = CRecordNotifyNetworkServiceRegisterAvailable.getNID();
        // The inner envelope has no destination node because the broadcast decides where it is
        // delivered.
        CEnvelope env1 = new CEnvelope(nid, null);
        // This record has the same content as the one built in
        // sendNetworkServiceRegisterAvailable, so receivers handle a broadcast and a direct notice
        // alike.
        CRecord rec1 = CRecordNotifyNetworkServiceRegisterAvailable.create();
        
        // get nodeid
        INodeID myNodeID = getAddress().getNodeID();
        
        // fill message
        CRecordNotifyNetworkServiceRegisterAvailable.setParamAvailable(rec1, aAvailable);
        CRecordNotifyNetworkServiceRegisterAvailable.setParamNodeId(rec1, myNodeID);
        
        // outgoing message
        CMessage msgToSend = new CMessage(env1, rec1);
        
        // cenvelope and crecord
        CEnvelope env2 = new CEnvelope(CWellKnownNID.TRANSPORT, myNodeID);
        // The prepared message travels as the payload of a broadcast record, sent to the transport
        // well-known id on this node.
        CRecord rec2 = CRecordBroadcastMsg.create();
        // The own node has already had a direct notice from the start handler, and Locally is set
        // to false for this broadcast.
        CRecordBroadcastMsg.setParamLocally(rec2, false);
        CRecordBroadcastMsg.setParamMessage(rec2, msgToSend);
        
        // send
        sendNotification(env2, rec2);
    }
    
    /**
     * Tell the given node that the network service register is available.
     * @param aNodeID the nodeid
     * @param aAvailable true if service register is available
     * @throws CException in case of error
     */
    protected void sendNetworkServiceRegisterAvailable(final INodeID aNodeID, final boolean aAvailable) throws CException {
        // create notification
        IId nid = CRecordNotifyNetworkServiceRegisterAvailable.getNID();
        CEnvelope env = new CEnvelope(nid, aNodeID);
        CRecord rec = CRecordNotifyNetworkServiceRegisterAvailable.create();
        // The envelope names the receiving node, while the record carries the sending node's id so
        // the receiver knows where the register lives.
        INodeID myNodeID = getAddress().getNodeID();
        
        CRecordNotifyNetworkServiceRegisterAvailable.setParamAvailable(rec, aAvailable);
        CRecordNotifyNetworkServiceRegisterAvailable.setParamNodeId(rec, myNodeID);
        
        // send
        sendNotification(env, rec);
    }
    
}
