/*
 * Keeps this node's picture of which nodes are linked at what cost, computes routes over it, and
 * exchanges node records so remote nodes can be validated before messages go to them. Link changes
 * come from local calls (direct link added or removed, cost changed) and from broadcast records of
 * other nodes; all are merged into a CDijkstraLinkList that has this router as its listener.
 * notifyLinkListUpdated recomputes the CDijkstraAlgorithm and compares the new reachable set with
 * the old one to send registered/deregistered notifications. The GetNodeRecord exchange sends this
 * node's RSA public key, and the reply returns the remote's node info and a session key encrypted
 * with that key. mLinkList, mDijkstra and mLocalNodeID are set only by the StartTarget handler, so
 * the other methods assume that handler has already run.
 */
package de.lannovik.d1.network.router;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.datapool.CDatapoolHelper;
import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.kernel.CRecordNotifyRemoteNodeIdDeregistered;
import de.lannovik.d1.kernel.CRecordNotifyRemoteNodeIdRegistered;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.namedb.INameDb;
import de.lannovik.d1.network.CRecordBroadcastMsg;
import de.lannovik.d1.network.CRecordDeletedNodeLink;
import de.lannovik.d1.network.CRecordGetListOfReachableNodes;
import de.lannovik.d1.network.CRecordGetNodeInfo;
import de.lannovik.d1.network.CRecordGetNodeRecord;
import de.lannovik.d1.network.CRecordNodeInfo;
import de.lannovik.d1.network.CRecordNodeLinkList;
import de.lannovik.d1.network.CRecordNodeLinkUpdate;
import de.lannovik.d1.network.CRecordNotifyNodeInfoArrived;
import de.lannovik.d1.network.CRecordRenewNodeRecord;
import de.lannovik.d1.network.CRecordRouterAvailable;
import de.lannovik.d1.network.nodes.CKeyHelper;
import de.lannovik.d1.network.nodes.INodeManager;
import de.lannovik.d1.network.nodes.INodeRecord;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.util.CUtilString;

import java.security.KeyPair;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.crypto.SecretKey;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Kernel routes the messages through the connections to nodes in local node
 * registry. To do this, it needs to know to all its neighbours in the node
 * registry some information on the relocation of the corresponding node is
 * exchanged. From this information he calculates a regularly the distance and
 * the routing table.
 */
final class CRouter extends CTarget implements IRouter, IDijkstraLinkListListener {
    /**
     * Logs under a fixed category name, not the class name, so logging configuration must use that
     * name.
     */
    private static final Logger LOG = LoggerFactory.getLogger("connection.router");

    /**
     * Routing algorithm over mLinkList; next-hop, reachability and node-info queries all delegate
     * to it.
     */
    private CDijkstraAlgorithm mDijkstra;
    /**
     * Known links between nodes; this router is registered as its listener when it is created.
     */
    private CDijkstraLinkList mLinkList;
    private INodeID mLocalNodeID = null;
    /**
     * GetNodeRecord replies parked with a blocked envelope because no route back to the requester
     * was known yet; retried whenever a NodeLinkList arrives.
     */
    private final List<CMessage> mPendingAnswers = new ArrayList<CMessage>();
    /**
     * Reachable node IDs from the last recompute, kept only to find the difference with the next
     * one; the whole set is replaced, never edited in place, by updateReachableNodeIDs.
     */
    private Set<INodeID> mReachableNodes = new HashSet<INodeID>();
    /**
     * Lock object held while the reachable set is swapped and compared.
     */
    private final Boolean mReachableNodesMutex = new Boolean(false);
    private final INodeManager mNodeManager;

    /**
     * Constructor
     *
     * @param aNodeManager
     *            Manager with access to all known nodes.
     */
    CRouter(INodeManager aNodeManager) {
        mNodeManager = aNodeManager;
        setVerbose(true);
        // Start-up runs in this order: local IDs, link list with listener, algorithm built on that
        // list, observer registration, then the router announcement.
        addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                IKernel kernel = getKernel();
                ITargetAddress address = getAddress();
                // Seeds the reachable snapshot with the local node before any link is known.
                mReachableNodes.add(getKernel().getNodeID());
                mLocalNodeID = address.getNodeID();

                // Handle the Name database entry to fit the namespace structure.
                INameDb nameDb = kernel.getNameDb();
                nameDb.getTargetNameDb().putName(address, "Router");

                // Create the Link List and register this target as a listener
                mLinkList = new CDijkstraLinkList(mLocalNodeID);
                // The listener callback uses mDijkstra, which is assigned on the next statement,
                // before any link record handler is registered below.
                mLinkList.setListener(CRouter.this);

                // Create the routing algorithm working on the link list.
                mDijkstra = new CDijkstraAlgorithm(mLocalNodeID, mLinkList);

                // Register as an observer
                CRecordNodeLinkUpdate.addObserver(CRouter.this);
                CRecordDeletedNodeLink.addObserver(CRouter.this);
                CRecordNodeLinkList.addObserver(CRouter.this);
                CRecordGetNodeInfo.addObserver(CRouter.this);
                CRecordGetListOfReachableNodes.addObserver(CRouter.this);

                // Announce this router to the connection registry.
                sendRouterAvailable();

                aEnvelope.setResult(null);
                return true;
            }

            // The record carries this router object itself, so the connection registry receives a
            // direct reference to it rather than an address.
            private void sendRouterAvailable() throws CException {
                // Send a "RouterAvailable" notification to the connection registry.
                ITargetAddress address = getAddress();
                // Addressed to the connection registry target on this node, using this target's
                // NID.
                CEnvelope env = new CEnvelope(CWellKnownTID.CONNECTION_REGISTRY, address.getNID(), address.getNodeID());
                CRecord rec = CRecordRouterAvailable.create();
                CRecordRouterAvailable.setParamRouter(rec, CRouter.this);
                sendNotification(env, rec);
            }
        });
        // Applies one link's cost change, then asks for node records of both endpoints if they are
        // not yet validated; checkNodeRecord ignores null and the local node.
        addMessageHandler(CRecordNodeLinkUpdate.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                // A submitted NodeLink was adjusted.
                // Attention: Although the message came via a direct link, the message may be forwarded (and not only these two partners concerned)
                INodeID nodeID1 = CRecordNodeLinkUpdate.getParamNodeId1(aRecord, null);
                INodeID nodeID2 = CRecordNodeLinkUpdate.getParamNodeId2(aRecord, null);
                // Unlike the public updateCosts, a cost from a received record is not raised to at
                // least 1 and is not broadcast again; missing values default to 0.
                int costs = CRecordNodeLinkUpdate.getParamCosts(aRecord, 0);
                long timestamp = CRecordNodeLinkUpdate.getParamTimestamp(aRecord, 0);
                updateCosts(nodeID1, nodeID2, costs, timestamp);
                checkNodeRecord(nodeID1);
                checkNodeRecord(nodeID2);

                aEnvelope.setResult(null);
                return true;
            }
        });
        // Only removes the link from the local list; removeDirectLink is the path that also
        // broadcasts a deletion.
        addMessageHandler(CRecordDeletedNodeLink.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                // A submitted NodeLink should be removed.
                // Attention: Although the message came via a direct link, the message may be forwarded (and not only these two partners concerned)
                INodeID nodeID1 = CRecordDeletedNodeLink.getParamNodeId1(aRecord, null);
                INodeID nodeID2 = CRecordDeletedNodeLink.getParamNodeId2(aRecord, null);
                LOG.debug("Incoming Broadcast DeletedNodeLink: delete link {}<->{}", nodeID1, nodeID2);
                removeLink(nodeID1, nodeID2);

                aEnvelope.setResult(null);
                return true;
            }
        });
        // Merges a whole link list sent by another node, requests records for every node it names,
        // and then retries parked GetNodeRecord replies.
        addMessageHandler(CRecordNodeLinkList.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                // A submitted NodeList should be synchronized.
                // Attention: Although the message came via a direct link, the message may be forwarded (and not only these two partners concerned)
                INodeID[] nodeIDArray = CRecordNodeLinkList.getParamNodeIds(aRecord, null);
                int[] costs = CRecordNodeLinkList.getParamCosts(aRecord, null);
                long[] timestamps = CRecordNodeLinkList.getParamTimestamps(aRecord, null);
                int[] nodeIndex1 = CRecordNodeLinkList.getParamNodeIndex1(aRecord, null);
                int[] nodeIndex2 = CRecordNodeLinkList.getParamNodeIndex2(aRecord, null);
                incomingBroadcastNodeLinks(nodeIDArray, timestamps, nodeIndex1, nodeIndex2, costs);
                checkNodeRecords(nodeIDArray);

                // New links may provide a route to a requester whose reply was parked; each parked
                // message whose sender now has a next hop is unblocked, removed from the list and
                // sent back, the rest wait for the next list.
                Iterator<CMessage> it = mPendingAnswers.iterator();
                while (it.hasNext()) {
                    CMessage msg = it.next();
                    INodeID nodeID = msg.getEnvelope().getSender().getNodeID();
                    INodeID nextNode = getNextNode(nodeID);
                    if (nextNode != null) {
                        it.remove();
                        msg.getEnvelope().setBlocked(false);
                        sendBack(msg);
                    }
                }

                aEnvelope.setResult(null);
                return true;
            }
        });
        // Serves both sides of the record exchange: a reply from the remote is processed in the
        // first branch, a request from the remote is answered in the second.
        addMessageHandler(CRecordGetNodeRecord.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                INodeManager manager = getNodeManager();
                INodeID remoteNodeID = aEnvelope.getSender().getNodeID();
                INodeRecord remote = manager.getOrCreateNodeRecord(remoteNodeID);
                INodeID localNodeID = getAddress().getNodeID();
                INodeRecord local = manager.getOrCreateNodeRecord(localNodeID);
                // Only result code 0 is processed; any other code leaves the remote record
                // unvalidated and its queued messages in place.
                if (aEnvelope.isAnswer()) {
                    int resultCode = aEnvelope.getResultCode();
                    if (resultCode == 0) {
                        CRecord nodeInfoRecord = CRecordGetNodeRecord.getParamNodeInfo(aRecord, null);
                        remote.fromRecord(nodeInfoRecord);
                        // The remote encrypted its session key with the RSA public key that
                        // sendGetNodeRecord put in the request, so the matching private key from
                        // CKeyHelper decrypts it; without a key the remote's session key is
                        // cleared.
                        byte[] encryptedSessionKey = CRecordGetNodeRecord.getParamSessionKey(aRecord, null);
                        if (encryptedSessionKey != null) {
                            KeyPair rsaKey = CKeyHelper.getOrCreateMyRsaKey();
                            SecretKey sessionKey = CKeyHelper.decryptSessionKey(encryptedSessionKey, rsaKey.getPrivate());
                            remote.setHisSessionKey(sessionKey);
                        } else {
                            remote.setHisSessionKey(null);
                        }
                        // Once validated and saved, the messages canSendMessage queued on this
                        // record are fetched and handed to the kernel, and later sends pass
                        // canSendMessage directly.
                        remote.setValidated();
                        manager.save(remote);
                        List<CMessage> messages = remote.fetchMessages();
                        for (CMessage msg : messages) {
                            getKernel().send(msg);
                        }
                        LOG.debug("NodeRecord validated: {}", remote);
                        // Announces the validated node with its reachable flag set to true.
                        sendNodeInfoArrived(remote);
                    }
                } else {
                    // Request path: the incoming record is filled in place with the local node's
                    // info, and the local session key for this remote if possible.
                    CRecord nodeInfoRecord = local.createNodeInfoRecord();
                    String sequence = local.getMyPacketBuilderSequence();
                    // When the local record has no packet builder sequence, the manager's sequence
                    // is written into the node info record instead.
                    if (CUtilString.isEmpty(sequence)) {
                        sequence = manager.getMyPacketBuilderSequence();
                        CRecordNodeInfo.setParamPacketBuilderSequence(nodeInfoRecord, sequence);
                    }
                    CRecordGetNodeRecord.setParamNodeInfo(aRecord, nodeInfoRecord);
                    // The session key is encrypted with the requester's public key and sent with
                    // the local key timestamp; if the request carries no public key, no session
                    // key is included.
                    SecretKey sessionKey = remote.getMySessionKey();
                    byte[] publicKeyBytes = CRecordGetNodeRecord.getParamPublicKey(aRecord, null);
                    if (publicKeyBytes != null) {
                        PublicKey publicKey = CKeyHelper.decodePublicKey(publicKeyBytes);
                        byte[] encryptedSessionKey = CKeyHelper.encryptSessionKey(sessionKey, publicKey);
                        CRecordGetNodeRecord.setParamSessionKey(aRecord, encryptedSessionKey);
                        long ts = local.getTimestampOfMySessionKey();
                        CRecordGetNodeRecord.setParamTimestampSessionKey(aRecord, ts);
                    }
                    // Without a next hop toward the requester the reply cannot travel now, so the
                    // envelope is blocked and parked in mPendingAnswers until a NodeLinkList
                    // brings a route.
                    INodeID nextNode = getNextNode(aEnvelope.getSender().getNodeID());
                    if (nextNode == null) {
                        //node didn't arrive by routing table. We can't send it back now.
                        aEnvelope.setBlocked(true);
                        mPendingAnswers.add(new CMessage(aEnvelope, aRecord));
                    }
                    aEnvelope.setResult(null);
                }
                return true;
            }

            // Sends a node-info-arrived notification for a node that just passed validation,
            // addressed by the NID of that record type.
            private void sendNodeInfoArrived(INodeRecord aNode) throws CException {
                IId nid = CRecordNotifyNodeInfoArrived.getNID();
                CEnvelope env = new CEnvelope(nid);
                CRecord rec = CRecordNotifyNodeInfoArrived.create();
                CRecord payloadRecord = aNode.createNodeInfoRecord();
                CRecordNodeInfo.setParamIsReachable(payloadRecord, true);
                CRecordNotifyNodeInfoArrived.setParamNodeInfo(rec, payloadRecord);
                sendNotification(env, rec);
            }
        });
        // A remote asks this node to refetch its record: the record is invalidated and a
        // GetNodeRecord request follows, sent only if sendGetNodeRecord finds no request
        // outstanding.
        addMessageHandler(CRecordRenewNodeRecord.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                INodeID remoteNodeID = aEnvelope.getSender().getNodeID();
                INodeRecord remote = mNodeManager.getOrCreateNodeRecord(remoteNodeID);
                remote.invalidate();
                sendGetNodeRecord(remote);
                aEnvelope.setResult(null);
                return true;
            }
        });
        addMessageHandler(CRecordGetNodeInfo.ID, new IMessageHandler() {
            // Returns null when the node manager has no record for the ID, so such nodes are left
            // out of the result.
            private CRecord getNodeInfo(INodeID aNodeID, boolean aIsReachable) throws CException {
                CRecord result = null;
                INodeRecord record = mNodeManager.getNodeRecord(aNodeID);
                if (record != null) {
                    CRecord rec = CRecordNodeInfo.create();
                    CRecordNodeInfo.setParamDescription(rec, record.getDescription());
                    CRecordNodeInfo.setParamIsReachable(rec, aIsReachable);
                    CRecordNodeInfo.setParamLicense(rec, record.getLicense());
                    CRecordNodeInfo.setParamName(rec, record.getName());
                    CRecordNodeInfo.setParamNodeId(rec, aNodeID);
                    CRecordNodeInfo.setParamPacketBuilderSequence(rec, record.getHisPacketBuilderSequence());
                    CRecordNodeInfo.setParamVendor(rec, record.getVendor());
                    result = rec;
                }
                return result;
            }
            // An empty filter lets every ID pass; otherwise only listed IDs are kept, e.g. filter
            // [B] over reachable [A, B, C] adds only B's info.
            private void getRecords(List<CRecord> aResult, List<INodeID> aFilterNodeIDs, Collection<INodeID> aNodeIDs, boolean aIsReachable) throws CException {
                for (INodeID id : aNodeIDs) {
                    if (!aFilterNodeIDs.isEmpty()) {
                        boolean found = false;
                        for (INodeID fid : aFilterNodeIDs) {
                            if (id.equals(fid)) {
                                found = true;
                                break;
                            }
                        }
                        if (!found) {
                            continue;
                        }
                    }
                    CRecord rec = getNodeInfo(id, aIsReachable);
                    if (rec != null) {
                        aResult.add(rec);
                    }
                }
            }

            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                List<INodeID> filter = new ArrayList<INodeID>();
                // Missing flag defaults to false, which also lists unreachable nodes; true limits
                // the answer to reachable ones.
                boolean isReachable = CRecordGetNodeInfo.getParamIsReachable(aRecord, false);
                INodeID nodeID = CRecordGetNodeInfo.getParamNodeId(aRecord, null);
                // The single node ID and the node ID array both feed the same filter; null entries
                // are dropped, and no IDs at all means no filtering.
                if (nodeID != null) {
                    filter.add(nodeID);
                }
                INodeID[] nodeIDs = CRecordGetNodeInfo.getParamNodeIds(aRecord, null);
                if (nodeIDs != null) {
                    for (INodeID id : nodeIDs) {
                        if (id != null) {
                            filter.add(id);
                        }
                    }
                }
                List<CRecord> list = new ArrayList<CRecord>();
                // Reachable nodes are added first, so they come before unreachable ones in the
                // answer.
                Collection<INodeID> reachableNodeIDs = mDijkstra.getReachableNodes();
                getRecords(list, filter, reachableNodeIDs, true);

                if (!isReachable) {
                    Collection<INodeID> unreachableNodeIDs = mDijkstra.getUnreachableNodes();
                    getRecords(list, filter, unreachableNodeIDs, false);
                }

                int size = list.size();
                CRecord[] result = new CRecord[size];
                result = list.toArray(result);
                CRecordGetNodeInfo.setParamNodeInfos(aRecord, result);
                aEnvelope.setResult(null);
                return true;
            }
        });
        // Answers with the IDs of getReachableNodes, which adds the local node if the algorithm
        // does not already list it.
        addMessageHandler(CRecordGetListOfReachableNodes.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                Collection<INodeRecord> nodes = getReachableNodes();
                int size = nodes.size();
                INodeID[] arr = new INodeID[size];
                int i = 0;
                for (INodeRecord rec : nodes) {
                    arr[i] = rec.getNodeID();
                    ++i;
                }
                CRecordGetListOfReachableNodes.setParamNodeIds(aRecord, arr);
                aEnvelope.setResult(null);
                return true;
            }
        });
    }

    /**
     * Cost for a new neighbour comes from the datapool under "plugin/network/costs" keyed by the
     * remote node ID text, default 1; the link gets timestamp 0.
     */
    @Override
    public void addDirectLink(INodeID aNodeID) {
        IDatapool dp = getKernel().getDatapool();
        int costs = CDatapoolHelper.getInteger(dp, "plugin/network/costs", aNodeID.valueToString(), 1);
        CDijkstraLink link = new CDijkstraLink(mLocalNodeID, aNodeID, 0, costs);
        addLink(link);
        // After adding the link, the whole local link list is sent only to the new neighbour, by
        // giving its ID as positive filter.
        try {
            CEnvelope env = new CEnvelope(CWellKnownNID.TRANSPORT);
            env.setSender(getAddress());
            env.setPacketBuilderSequence("M");
            CRecord rec = CRecordNodeLinkList.create();
            mLinkList.fillRecordWithLinks(mLocalNodeID, rec);
            broadCast(env, rec, aNodeID);
        } catch (CException e) {
            LOG.error("Error sending the links to the other node ({}).", aNodeID, e);
        }
    }

    @Override
    public void addLink(CDijkstraLink aLink) {
        mLinkList.addLink(aLink);
    }

    /**
     * Wraps the message in a broadcast record for the transport on this node; with a positive
     * filter the broadcast is limited to that one node, with null it goes to all nodes.
     */
    private void broadCast(CEnvelope aEnvelope, CRecord aRecord, INodeID aPosFilter) throws CException {
        CMessage msgToSend = new CMessage(aEnvelope, aRecord);
        // send the message to every node
        CEnvelope env = new CEnvelope(CWellKnownNID.TRANSPORT, mLocalNodeID);
        CRecord rec = CRecordBroadcastMsg.create();
        CRecordBroadcastMsg.setParamLocally(rec, false);
        CRecordBroadcastMsg.setParamMessage(rec, msgToSend);
        if (aPosFilter != null) {
            INodeID[] arr = new INodeID[1];
            arr[0] = aPosFilter;
            CRecordBroadcastMsg.setParamPositiveFilter(rec, arr);
        }
        send(env, rec);
    }

    @Override
    public boolean canSendMessage(CMessage aMessage) throws CException {
        INodeID remoteNodeID = aMessage.getEnvelope().getReceiver().getNodeID();
        INodeRecord remote = mNodeManager.getOrCreateNodeRecord(remoteNodeID);
        if (remote.isValidated()) {
            return true;
        }
        remote.saveMessage(aMessage);
        sendGetNodeRecord(remote);
        return false;
    }

    /**
     * If no Record for this nodeID exists, or it isn't validated yet,
     * a request is sent to get this record.
     *
     * @param aNodeID
     *            The nodeID to be checked.
     * @throws CException
     */
    private void checkNodeRecord(INodeID aNodeID) throws CException {
        // The local node and null IDs need no record request.
        if (aNodeID != null && !mLocalNodeID.equals(aNodeID)) {
            INodeRecord record = mNodeManager.getOrCreateNodeRecord(aNodeID);
            if (!record.isValidated()) {
                sendGetNodeRecord(record);
            }
        }
    }

    /**
     * Helper method that calls "checkNodeRecord()" for each element of the
     * array.
     *
     * @param aNodeIDArray
     *            The array that is checked for every included node.
     * @throws CException
     */
    protected void checkNodeRecords(INodeID[] aNodeIDArray) throws CException {
        // A null array is ignored, and each element goes through the same null and local-node
        // checks.
        if (aNodeIDArray != null) {
            for (INodeID nodeID : aNodeIDArray) {
                checkNodeRecord(nodeID);
            }
        }
    }

    /**
     * Returns what the algorithm gives; a null result is treated elsewhere in this class as no
     * route, for example to park a GetNodeRecord reply.
     */
    @Override
    public INodeID getNextNode(INodeID aDestination) {
        return mDijkstra.getNextNode(aDestination);
    }

    @Override
    public INodeManager getNodeManager() {
        return mNodeManager;
    }

    @Override
    public Collection<INodeRecord> getReachableNodes() {
        Collection<INodeID> nodeIDs = mDijkstra.getReachableNodes();
        if (!nodeIDs.contains(mLocalNodeID)) {
            nodeIDs.add(mLocalNodeID);
        }
        Collection<INodeRecord> result = mNodeManager.getNodeInfo(nodeIDs);
        return result;
    }

    /**
     * Rebuilds links from parallel arrays in which node IDs are given by index into aNodeIDArray.
     */
    private void incomingBroadcastNodeLinks(INodeID[] aNodeIDArray, long[] aTimestamps, int[] aNodeIDIndex1, int[] aNodeIDIndex2, int[] aCosts) {
        LOG.debug("{} Incoming Broadcast NodeLinkList: {}", mLocalNodeID, Arrays.toString(aNodeIDArray));
        // If any array is missing, the whole list is dropped rather than partly applied.
        if (aNodeIDArray == null || aTimestamps == null || aNodeIDIndex1 == null || aNodeIDIndex2 == null || aCosts == null) {
            LOG.warn("Incomplete NodeLinkList ignored.");
            return;
        }
        List<CDijkstraLink> list = new ArrayList<CDijkstraLink>();
        // Only as many links as the shortest of the four per-link arrays, e.g. IDs [A, B, C],
        // index1 [0, 1], index2 [1, 2], costs [3, 5], two timestamps give links A-B cost 3 and B-C
        // cost 5.
        int count = Math.min(aTimestamps.length, Math.min(aCosts.length, Math.min(aNodeIDIndex1.length, aNodeIDIndex2.length)));
        for (int i = 0; i < count; ++i) {
            int index1 = aNodeIDIndex1[i];
            int index2 = aNodeIDIndex2[i];
            // Entries with an out-of-range index or a null node ID are skipped one by one without
            // stopping the rest.
            if (index1 < 0 || index1 >= aNodeIDArray.length || index2 < 0 || index2 >= aNodeIDArray.length) {
                continue;
            }
            INodeID nodeID1 = aNodeIDArray[index1];
            INodeID nodeID2 = aNodeIDArray[index2];
            if (nodeID1 == null || nodeID2 == null) {
                continue;
            }
            CDijkstraLink link = new CDijkstraLink(nodeID1, nodeID2, aTimestamps[i], aCosts[i]);
            list.add(link);
        }
        updateLinks(list);
    }

    @Override
    public boolean isReachable(INodeID aNodeID) {
        // The local node counts as reachable even when the algorithm has no links for it.
        if (mLocalNodeID.equals(aNodeID)) {
            return true;
        } else {
            return mDijkstra.isReachable(aNodeID);
        }
    }

    /**
     * Notification method of "CDijkstraLinkList". If a list is updated, the
     * algorithm should get new data.
     */
    @Override
    public void notifyLinkListUpdated() {
        // Recomputes routes from the current list before the reachable set is compared, so
        // notifications reflect the new routes.
        mDijkstra.update(mLinkList);

        updateReachableNodeIDs();
    }

    @Override
    public void notifyNodeAdded(INodeID aNodeID) {
        // just to add it to the node manager.
        mNodeManager.getOrCreateNodeRecord(aNodeID);
    }

    /**
     * A deletion is broadcast only when the list reports that a link was actually removed.
     */
    @Override
    public void removeDirectLink(INodeID aLocalNodeID, INodeID aRemoteNodeID) {
        if (mLinkList.removeLink(aLocalNodeID, aRemoteNodeID)) {
            sendDeletedNodeLink(aLocalNodeID, aRemoteNodeID);
        }
    }

    private void removeLink(INodeID aNodeID1, INodeID aNodeID2) {
        mLinkList.removeLink(aNodeID1, aNodeID2);
    }

    /**
     * Sends a one-way request over raw transport to the remote router; its RenewNodeRecord handler
     * invalidates its record of this node and requests it again.
     */
    @Override
    public void renewNodeRecord(INodeID aRemoteNodeID) throws CException {
        LOG.debug("Request RenewNodeRecord to {}.", aRemoteNodeID);
        CEnvelope env = new CEnvelope(CWellKnownTID.ROUTER, CWellKnownNID.TRANSPORT, aRemoteNodeID);
        env.setRawTransport();
        CRecord rec = CRecordRenewNodeRecord.create();
        CMessage msg = new CMessage(env, rec);
        send(msg);
    }

    /**
     * Broadcasts to all nodes; send failures are logged and not passed to the caller.
     */
    private void sendDeletedNodeLink(INodeID aNodeID1, INodeID aNodeID2) {
        LOG.debug("broadcast DeletedNodeLink {}<->{}", aNodeID1, aNodeID2);
        try {
            // broadcast to all nodes.
            CEnvelope env = new CEnvelope(CWellKnownNID.TRANSPORT);
            env.setSender(getAddress());
            CRecord rec = new CRecord(CRecordDeletedNodeLink.ID);
            CRecordDeletedNodeLink.setParamNodeId1(rec, aNodeID1);
            CRecordDeletedNodeLink.setParamNodeId2(rec, aNodeID2);
            broadCast(env, rec, null);
        } catch (CException e) {
            LOG.error("Error sending broadcast (deleted node link).", e);
        }
    }

    /**
     * The requested flag makes repeated calls while a request is outstanding send only one
     * request; the request carries this node's RSA public key so the remote can encrypt its
     * session key.
     */
    private void sendGetNodeRecord(INodeRecord aRemote) throws CException {
        if (!aRemote.isRecordRequested()) {
            aRemote.requestRecord();
            LOG.debug("Request GetNodeRecord to {}.", aRemote);
            CEnvelope env = new CEnvelope(CWellKnownTID.ROUTER, CWellKnownNID.TRANSPORT, aRemote.getNodeID());
            env.setWantAnswer(true);
            env.setRawTransport();
            CRecord rec = CRecordGetNodeRecord.create();
            KeyPair keyPair = CKeyHelper.getOrCreateMyRsaKey();
            PublicKey publicKey = keyPair.getPublic();
            byte[] encodedPublicKey = CKeyHelper.encodePublicKey(publicKey);
            CRecordGetNodeRecord.setParamPublicKey(rec, encodedPublicKey);
            CMessage msg = new CMessage(env, rec);
            send(msg);
        }
    }

    /**
     * System notification that a remote node ID dropped out of the reachable set.
     */
    private void sendNotifyRemoteNodeIdDeregistered(INodeID aRemoteNodeID) throws CException {
        CEnvelope env = new CEnvelope(CWellKnownNID.SYSTEM);
        CRecord rec = CRecordNotifyRemoteNodeIdDeregistered.create();
        CRecordNotifyRemoteNodeIdDeregistered.setParamRemoteNodeid(rec, aRemoteNodeID);
        sendNotification(env, rec);
    }

    /**
     * System notification that a remote node ID entered the reachable set.
     */
    private void sendNotifyRemoteNodeIdRegistered(INodeID aRemoteNodeID) throws CException {
        CEnvelope env = new CEnvelope(CWellKnownNID.SYSTEM);
        CRecord rec = CRecordNotifyRemoteNodeIdRegistered.create();
        CRecordNotifyRemoteNodeIdRegistered.setParamRemoteNodeid(rec, aRemoteNodeID);
        sendNotification(env, rec);
    }

    /**
     * Applies a cost change received from another node to the list as is.
     */
    private void updateCosts(INodeID aNodeID1, INodeID aNodeID2, int aCosts, long aTimestamp) {
        mLinkList.updateCosts(aNodeID1, aNodeID2, aCosts, aTimestamp);
    }

    @Override
    public void updateCosts(INodeID aRemoteNodeID, int aCosts, long aTimestamp) {
        // Local link costs are clamped to at least 1, e.g. 0 and -5 both become 1.
        int costs = Math.max(1, aCosts); // costs are at least 1
        boolean updated = mLinkList.updateCosts(mLocalNodeID, aRemoteNodeID, costs, aTimestamp);
        // Broadcasts the change to all nodes only when the link list reports that it changed.
        if (updated) {
            try {
                CEnvelope env = new CEnvelope(CWellKnownNID.TRANSPORT);
                env.setSender(getAddress());
                CRecord rec = new CRecord(CRecordNodeLinkUpdate.ID);
                CRecordNodeLinkUpdate.setParamNodeId1(rec, mLocalNodeID);
                CRecordNodeLinkUpdate.setParamNodeId2(rec, aRemoteNodeID);
                CRecordNodeLinkUpdate.setParamCosts(rec, costs);
                CRecordNodeLinkUpdate.setParamTimestamp(rec, aTimestamp);
                broadCast(env, rec, null);
            } catch (CException e) {
                LOG.error("Error sending broadcast (update node link).", e);
            }
        }
    }

    @Override
    public void updateLinks(Collection<CDijkstraLink> aLinks) {
        mLinkList.updateLinks(aLinks);
    }

    /**
     * Copies the algorithm's reachable IDs into a new set, swaps it in, then compares: IDs only in
     * the old set are deregistered, IDs only in the new set registered, e.g. old {L, A, B} and new
     * {L, B, C} deregister A and register C.
     */
    private void updateReachableNodeIDs() {
        Collection<INodeID> nodeIDs = mDijkstra.getReachableNodes();
        Set<INodeID> set = new HashSet<INodeID>();
        set.addAll(nodeIDs);
        synchronized (mReachableNodesMutex) {
            Set<INodeID> oldReachableNodes = mReachableNodes;
            mReachableNodes = set;
            for (INodeID nodeID : oldReachableNodes) {
                if (!mReachableNodes.contains(nodeID)) {
                    // A failed notification is logged and the loop continues with the other nodes.
                    try {
                        sendNotifyRemoteNodeIdDeregistered(nodeID);
                    } catch (CException e) {
                        LOG.error("Couldn't send CNotifyRemoteNodeIdDeregistered for {}.", nodeID);
                    }
                }
            }
            for (INodeID nodeID : mReachableNodes) {
                if (!oldReachableNodes.contains(nodeID)) {
                    try {
                        sendNotifyRemoteNodeIdRegistered(nodeID);
                    } catch (CException e) {
                        LOG.error("Couldn't send CNotifyRemoteNodeIdRegistered for {}.", nodeID);
                    }
                }
            }
        }
    }
}
