/*
 * Turns outgoing messages into numbered packets and sends them to the transport layer one at a
 * time. prepareMessage checks the receiver and calls packMessage. packMessage runs the packet
 * builders named by a character sequence and queues the packet by priority. storePacketInQueue
 * then tries a send, but only one packet is in flight until notifySendDone clears the flag and
 * pulls the next one, highest priority first. Header and ping packets skip the queue and the flag.
 */
package de.lannovik.d1.network.transport.impl;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.EPriority;
import de.lannovik.d1.network.nodes.INodeManager;
import de.lannovik.d1.network.nodes.INodeRecord;
import de.lannovik.d1.util.CUtilString;
import de.lannovik.d1.util.CUtilUuid;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CTransportOutputHandler {

    private final static Logger LOG_PACKET = LoggerFactory.getLogger("connection.packet");

    private final ITransport mTransport;
    /**
     * One FIFO queue per priority, created in the constructor; storePacketInQueue does not store a
     * packet whose priority has no queue here.
     */
    private final Map<EPriority, Queue<CPacketMessage>> mPendingMessagePackets;
    /**
     * Sequence number of the last packed message; it starts at 0, so the first message gets 1.
     */
    private int mRunningNo = 0;
    /**
     * True from handing a queued packet to the transport layer until notifySendDone, which keeps
     * queued sends strictly one at a time.
     */
    private boolean mPacketOnTheWayToRemote = false;


    CTransportOutputHandler(ITransport aTransport) {

        mTransport = aTransport;

        mPendingMessagePackets = new HashMap<>();
        mPendingMessagePackets.put(EPriority.LOW, new LinkedList<CPacketMessage>());
        mPendingMessagePackets.put(EPriority.STREAM, new LinkedList<CPacketMessage>());
        mPendingMessagePackets.put(EPriority.NORMAL, new LinkedList<CPacketMessage>());
        mPendingMessagePackets.put(EPriority.HIGH, new LinkedList<CPacketMessage>());
    }

    /**
     * Walks the priorities from the last enum constant to the first, so later constants win;
     * removes and returns the head of the first non-empty queue, or null when all are empty.
     */
    CPacketMessage getNextPacket() {
        CPacketMessage packet = null;
        EPriority[] priorities = EPriority.values();
        for (int i = priorities.length - 1; i >= 0; i--) {
            EPriority prio = priorities[i];
            Queue<CPacketMessage> queue = mPendingMessagePackets.get(prio);
            if (!queue.isEmpty()) {
                CPacketMessage msgPacket = queue.poll();
                packet = msgPacket;
                break;
            }
        }
        return packet;
    }

    /**
     * Clearing the flag before sendNextPacket is required, or the next queued packet would never
     * leave.
     */
    void notifySendDone() {
        mPacketOnTheWayToRemote = false;
        sendNextPacket();
    }

    /**
     * Packing errors are only logged, not thrown, so the caller never learns that the message was
     * not queued.
     */
    void packMessage(CMessage aMessage) {
        INodeManager manager = mTransport.getNodeManager();
        INodeID remoteNodeID = aMessage.getEnvelope().getReceiver().getNodeID();
        INodeRecord remote = manager.getOrCreateNodeRecord(remoteNodeID);
        CPacketBuilderManager bm = mTransport.getPacketBuilderManager();
        mRunningNo++;
        // After Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE, which is reset to 0,
        // so numbering goes MAX_VALUE, 0, 1.
        if (mRunningNo < 0) {
            mRunningNo = 0;
        }
        CPacketMessage packet = new CPacketMessage(aMessage, mRunningNo, mTransport.getAddress().getNodeID());
        // now pack the message
        try {
            // Unvalidated remotes get only the "M" builder; validated ones use the envelope's
            // sequence, else the remote's own sequence, else the local one.
            String sequence = "M";
            if (remote.isValidated()) {
                sequence = aMessage.getEnvelope().getPacketBuilderSequence();
                if (CUtilString.isEmpty(sequence)) {
                    sequence = remote.getHisPacketBuilderSequence();
                    if (CUtilString.isEmpty(sequence)) {
                        sequence = manager.getMyPacketBuilderSequence();
                    }
                }
            }
            // Each character selects a builder, applied in sequence order; characters with no
            // builder are skipped.
            for (int i = 0; i < sequence.length(); i++) {
                char c = sequence.charAt(i);
                IPacketBuilder builder = bm.get(c);
                if (builder != null) {
                    builder.pack(packet, remote);
                }
            }
            packet.pack();
            storePacketInQueue(packet);
        } catch (CException e) {
            CConstants.PROTOCOL_LOG.error("Error on packing the message {}", aMessage, e);
        }
    }

    /**
     * Rejects a null message, a receiver without a valid node ID unless it targets the transport
     * TID, and the local node ID. A remote message is packed only if it is raw or canSendMessage
     * allows it; otherwise nothing is sent.
     */
    void prepareMessage(CMessage aMessage) throws CException {
        if (aMessage == null) {
            throw new CException(1000).append("Message is null.");
        }
        CEnvelope env = aMessage.getEnvelope();
        ITargetAddress receiver = env.getReceiver();
        INodeID remoteNodeID = receiver.getNodeID();
        IId destinationTid = receiver.getTID();

        // check node id
        if (!CNodeIDFactory.isValid(remoteNodeID) && !CWellKnownTID.TRANSPORT.equals(destinationTid)) {
            throw new CException(1000).append("Node ID is empty.");
        }

        if (CNodeIDFactory.isValid(remoteNodeID)) { // Send to other node
            INodeID localNodeID = mTransport.getAddress().getNodeID();
            if (localNodeID.equals(remoteNodeID)) {
                throw new CException(1000).append("Node ID is local, not remote.");
            }
            if (env.isRawTransport() || mTransport.canSendMessage(aMessage)) {
                packMessage(aMessage);
            }
        } else { // destination is TID of transport layer
            packMessage(aMessage);
        }
    }

    /**
     * Writes the stream header constant, the local node UUID and the kernel instance ID as one
     * simple packet with a delimiter, bypassing the queue.
     */
    void sendHeader() throws Exception {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        CUtilUuid.nonNullToStream(CConstants.STREAM_HEADER, dos);
        CUtilUuid.nonNullToStream(mTransport.getAddress().getNodeID().getUuid(), dos);
        CUtilUuid.nonNullToStream(mTransport.getKernel().getInstanceID(), dos);
        // Closing flushes the data stream so the byte array holds all three UUIDs.
        dos.close();
        byte[] bb = baos.toByteArray();
        CPacketSimple pd = new CPacketSimple(bb);
        mTransport.sendPacketToTransportLayer(pd, true);
    }

    private void sendNextPacket() {
        if (!mPacketOnTheWayToRemote) {
            CPacketMessage packet = getNextPacket();
            if (packet != null) {
                mPacketOnTheWayToRemote = true;
                INodeID source = packet.getSource();
                // The trace tag tells the node's own packets from those it routes for other nodes.
                if (mTransport.getAddress().getNodeID().equals(source)) {
                    LOG_PACKET.trace("Out {}", packet);
                } else {
                    LOG_PACKET.trace("Route {}", packet);
                }
                try {
                    mTransport.sendPacketToTransportLayer(packet, true);
                } catch (CException e) {
                    CConstants.PROTOCOL_LOG.error("Error sending packet to transport layer: {}", packet.toString());
                    mPacketOnTheWayToRemote = false;
                }
            }
        }
    }

    /**
     * The ping carries the current nanoTime, is sent without a delimiter, and ignores the
     * in-flight flag.
     */
    void sendPing() {
        long time = System.nanoTime();
        CPacketPing pp = new CPacketPing(false, time);
        try {
            pp.pack();
            mTransport.sendPacketToTransportLayer(pp, false);
        } catch (CException e) {
            CConstants.PROTOCOL_LOG.error("error sending ping packet to transport layer");
        }
    }

    /**
     * If nothing is in flight, this packet or a higher-priority one goes out at once.
     */
    void storePacketInQueue(CPacketMessage aPacket) {
        EPriority prio = aPacket.getPriority();
        Queue<CPacketMessage> queue = mPendingMessagePackets.get(prio);
        if (queue != null) {
            queue.offer(aPacket);
            sendNextPacket();
        }
    }
}
