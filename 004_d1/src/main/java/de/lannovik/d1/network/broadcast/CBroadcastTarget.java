/*
 * Floods broadcast messages across the node graph. A broadcast requested on this node is filtered
 * per neighbor and wrapped into a transport record stamped with the current time and the message's
 * sender. A node receiving that transport record consults a history of (source node, ID,
 * timestamp) triples. It delivers an unseen broadcast to its own kernel and forwards it to its
 * other neighbors. The start-target handler must run first, because it sets the local node ID the
 * other handlers compare against and subscribes this target to both broadcast records.
 */
package de.lannovik.d1.network.broadcast;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.namedb.IMessageNameDb;
import de.lannovik.d1.namedb.INameDb;
import de.lannovik.d1.network.CRecordBroadcastMsg;
import de.lannovik.d1.network.CRecordBroadcastTransport;
import de.lannovik.d1.network.impl.IConnectionRegistry;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Distributes broadcast messages to the neighboring nodes.
 */
final class CBroadcastTarget
    extends CTarget
{
    private static final Logger LOG = LoggerFactory.getLogger("connection.router");

    private final IConnectionRegistry mConnectionRegistry;

    /**
     * Null until the start-target handler runs. It is then taken from this target's own address
     * and used to rewrite envelope node IDs and to avoid sending to this node.
     */
    private INodeID mLocalNodeID;

    /**
     * Holds every accepted incoming broadcast, so a copy that arrives over a second path is
     * dropped.
     */
    private final CBroadcastHistory mBroadcastHistory;

    /**
     * @param aConnectionRegistry registry providing the neighbor nodes
     */
    CBroadcastTarget(final IConnectionRegistry aConnectionRegistry)
    {
        super();
        mLocalNodeID = null;

        mConnectionRegistry = aConnectionRegistry;
        mBroadcastHistory = new CBroadcastHistory();

        // Runs when the kernel starts this target. It names the target and both broadcast record
        // IDs in the name database, captures the local node ID, then subscribes to the broadcast
        // records.
        addMessageHandler(CRecordStartTarget.ID, new IMessageHandler()
        {
            @Override
            public boolean handleMessage(final CEnvelope aEnv, final CRecord aRec)
                throws Exception
            {
                final ITargetAddress address = getAddress();
                final INameDb nameDb = getKernel().getNameDb();
                nameDb.getTargetNameDb().putName(address, "BroadcastTarget");

                final IMessageNameDb msgdb = nameDb.getMessageNameDb();
                msgdb.putName(CRecordBroadcastMsg.ID, "SendBroadCast");
                msgdb.putName(CRecordBroadcastTransport.ID, "BroadCastTransport");

                // This must happen before any broadcast is handled, since the other handlers call
                // mLocalNodeID.equals and would throw a NullPointerException while it is null.
                mLocalNodeID = address.getNodeID();

                CRecordBroadcastMsg.addObserver(CBroadcastTarget.this);
                CRecordBroadcastTransport.addObserver(CBroadcastTarget.this);

                // there is no answer message
                aEnv.setResult(null);
                return true;
            }
        });

        // Handles a broadcast requested on this node. It checks message, sender and receiver in
        // that order and reports error 1000 with a reason for the first one that fails; otherwise
        // it broadcasts.
        addMessageHandler(CRecordBroadcastMsg.ID, new IMessageHandler()
        {
            @Override
            public boolean handleMessage(final CEnvelope aEnv, final CRecord aRec)
                throws Exception
            {
                final CMessage message = CRecordBroadcastMsg.getParamMessage(aRec, null);
                // Locally defaults to false. Each filter defaults to null, which disables
                // filtering on that side.
                final boolean locallyToo = CRecordBroadcastMsg.getParamLocally(aRec, false);
                final INodeID[] negfilter = CRecordBroadcastMsg.getParamNegativeFilter(aRec, null);
                final INodeID[] posfilter = CRecordBroadcastMsg.getParamPositiveFilter(aRec, null);

                final ITargetAddress sender = aEnv.getSender();
                final ITargetAddress receiver = aEnv.getReceiver();

                if (message == null)
                {
                    aEnv.setResult(1000, "Missing Message");
                }
                else if ((sender == null) || !sender.isValid())
                {
                    aEnv.setResult(1000, "Invalid Sender");
                }
                else if ((receiver == null) || !receiver.isValid())
                {
                    aEnv.setResult(1000, "Invalid Receiver");
                }
                else
                {
                    // there is no answer message
                    aEnv.setResult(null);

                    // overwrite sender
                    if (!mLocalNodeID.equals(sender.getNodeID()))
                    {
                        // When the request came from another node, its envelope sender node is
                        // replaced by this node's ID.
                        aEnv.setSenderNodeID(mLocalNodeID);
                    }

                    broadcastMessage(message, locallyToo, posfilter, negfilter);
                }
                return true;
            }
        });

        // Handles a transport record from a neighbor. The envelope sender's node is taken as the
        // last hop, so the broadcast is not sent straight back to it.
        addMessageHandler(CRecordBroadcastTransport.ID, new IMessageHandler()
        {
            @Override
            public boolean handleMessage(final CEnvelope aEnv, final CRecord aRec)
                throws Exception
            {
                final ITargetAddress source = CRecordBroadcastTransport.getParamSource(aRec, null);
                // A missing timestamp defaults to 0, which the check below rejects as invalid,
                // along with any negative value.
                final long timestamp = CRecordBroadcastTransport.getParamTimestamp(aRec, 0L);
                final CMessage message = CRecordBroadcastTransport.getParamMessage(aRec, null);

                final INodeID lastHop = aEnv.getSender().getNodeID();

                if (message == null)
                {
                    aEnv.setResult(1000, "Missing Message");
                }
                else if (timestamp <= 0)
                {
                    aEnv.setResult(1000, "Invalid Timestamp");
                }
                else if (source == null)
                {
                    aEnv.setResult(1000, "Missing Source");
                }
                else
                {
                    // The ID used for duplicate detection is the ID of the wrapped message's first
                    // record. Two broadcasts of the same record type from the same source are
                    // therefore told apart only by timestamp: for example, timestamps 1000 and
                    // 1001 count as two broadcasts.
                    incomingBroadcastMessage(source, message.getFirstRecord().getId(), timestamp,
                        lastHop, message);
                    aEnv.setResult(null);
                }
                return true;
            }
        });
    }

    /**
     * Sends a locally initiated broadcast to the filtered neighbor nodes and,
     * if requested, to the local system.
     */
    private void broadcastMessage(final CMessage aMsg, final boolean aLocallyToo,
        final INodeID[] aPosFilter, final INodeID[] aNegFilter)
    {
        // fetch required message data
        final CEnvelope env = aMsg.getEnvelope();
        final CRecord rec = aMsg.getFirstRecord();
        final IId id = rec.getId();

        LOG.debug("Broadcast Message {} Instance={}", id, env.getInstanceId());

        // send local too
        if (aLocallyToo)
        {
            try
            {
                // The local copy goes to the kernel as a new CMessage built from the original. A
                // send failure is only logged and does not stop forwarding to neighbors.
                getKernel().send(new CMessage(aMsg));
            }
            catch (final CException e)
            {
                LOG.error("Could not forward Broadcast Message {} system internally.", id, e);
            }
        }

        // One timestamp is taken per broadcast and shared by every neighbor copy. Nodes reached
        // over different paths therefore see the same triple and drop the repeats.
        final long timestamp = System.currentTimeMillis();
        final ITargetAddress sender = env.getSender();

        final Collection<INodeID> neighbornodes = mConnectionRegistry.getNeighborNodes();
        for (final INodeID nodeid : neighbornodes)
        {
            // filter neighboring nodes
            if (((aPosFilter != null) && !CNodeIDFactory.contains(nodeid, aPosFilter)) ||
                ((aNegFilter != null) && CNodeIDFactory.contains(nodeid, aNegFilter)))
            {
                // A node is skipped when a positive filter exists and does not list it, or when a
                // negative filter lists it. For example, with positive filter {A,B} and negative
                // filter {B}, only A is sent to.
                continue;
            }

            // forward with the message's sender as source
            sendMsgExternal(nodeid, sender, timestamp, aMsg);
        }
    }

    /**
     * Delivers a broadcast received from a neighbor locally and forwards it,
     * unless it was seen before.
     */
    private void incomingBroadcastMessage(final ITargetAddress aSource, final IId aId,
        final long aTimestamp, final INodeID aLastHop, final CMessage aMsg)
    {
        // dejaVu also records the triple when it is new, so checking and inserting happen in one
        // call. A known triple returns before any delivery or forwarding.
        if (mBroadcastHistory.dejaVu(aSource.getNodeID(), aId, aTimestamp))
        {
            LOG.debug("Incoming Broadcast from {} (ID={}) skipped.", aSource, aId);
            return;
        }

        LOG.debug("Incoming Broadcast from {}: {}", aSource, aMsg);

        final CEnvelope env = aMsg.getEnvelope();
        // The receiver node is set to this node before the local send, so the delivered copy is
        // addressed to the local system.
        env.setReceiverNodeID(mLocalNodeID);

        // send local
        try
        {
            LOG.debug("Send Incoming Broadcast to local System: {}", aMsg);
            getKernel().send(new CMessage(aMsg));
        }
        catch (final CException e)
        {
            LOG.error("Could not forward Broadcast Message {} system internally.", aId, e);
        }

        // forward unknown broadcast to the neighbors
        final Collection<INodeID> neighbornodes = mConnectionRegistry.getNeighborNodes();
        for (final INodeID nodeid : neighbornodes)
        {
            // send to all neighbors except the last hop, forward original source
            if (!nodeid.equals(aLastHop))
            {
                // The original source and timestamp are passed on unchanged, keeping the triple
                // identical at every node so each history can recognise it.
                sendMsgExternal(nodeid, aSource, aTimestamp, aMsg);
            }
        }
    }

    /**
     * Wraps the message into a broadcast transport record and sends it to the
     * given node.
     */
    private void sendMsgExternal(final INodeID aDestination, final ITargetAddress aSource,
        final long aTimestamp, final CMessage aMsg)
    {
        // filter send to me and the sender
        if (aDestination.equals(mLocalNodeID)
            || ((aSource != null) && aDestination.equals(aSource.getNodeID())))
        {
            // Skips this node and the broadcast's source node. With a null source, only the
            // local-node check applies.
            return;
        }

        final IId id = aMsg.getFirstRecord().getId();
        LOG.debug("Forward Broadcast Message {} to {}", id, aDestination);

        // The transport record is addressed to the well-known transport target on the destination
        // node.
        final CEnvelope env =
            new CEnvelope(CWellKnownNID.TRANSPORT, aDestination);
        env.setPacketBuilderSequence("M");

        try
        {
            // Setting the parameters or sending can throw CException. The failure is logged and
            // only this destination is skipped.
            final CRecord rec = new CRecord(CRecordBroadcastTransport.ID);
            CRecordBroadcastTransport.setParamMessage(rec, aMsg);
            CRecordBroadcastTransport.setParamSource(rec, aSource);
            CRecordBroadcastTransport.setParamTimestamp(rec, aTimestamp);

            send(env, rec);
        }
        catch (final CException e)
        {
            LOG.error("Could not forward Broadcast Message {} to {}.", id, aDestination, e);
        }
    }

}
