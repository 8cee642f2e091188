/*
 * Buffers the bytes from one connection and turns them into packets. Until the transport is
 * validated, the first 48 buffered bytes are read as a handshake of three UUIDs: stream header,
 * remote node ID and instance ID. A matching handshake validates the transport; a mismatch
 * dismisses the connection. Afterwards, each packet starts with PACKET_HEADER and a type byte.
 * Type 1 message packets are either forwarded or unpacked by the registered builders and delivered
 * locally. Type 2 ping packets are answered or turned into a round-trip record.
 */
package de.lannovik.d1.network.transport.impl;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.network.CRecordRouterPing;
import de.lannovik.d1.network.nodes.INodeManager;
import de.lannovik.d1.network.nodes.INodeRecord;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.result.CResultCode;
import de.lannovik.d1.util.CUtilByteArray;
import de.lannovik.d1.util.CUtilUuid;
import de.lannovik.d1.util.bytecarousel.CByteCarousel;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CTransportInputHandler {

    private static final Logger LOG_PACKET = LoggerFactory.getLogger("connection.packet");
    static final Logger LOG_FORWARD = LoggerFactory.getLogger("connection.forward");

    private final ITransport mTransport;
    /**
     * Holds written bytes until enough of them form a packet; an incomplete packet stays buffered
     * for the next call.
     */
    private final CByteCarousel mInputStream;

    private final boolean mIsTest = false;
    private final INodeID mLocalNodeID;

    CTransportInputHandler(final ITransport aTransport) {
        mTransport = aTransport;
        mLocalNodeID = aTransport.getAddress().getNodeID();

        mInputStream = new CByteCarousel();
    }

    void addIncomingData(final byte[] aData) throws Exception {
        if (CConstants.BYTE_LOG.isTraceEnabled()) {
            final String string = CUtilByteArray.toString(aData);

            CConstants.BYTE_LOG.trace("Incoming {} bytes: {}", aData.length, string);
        }

        // The lock keeps concurrent deliveries from interleaving writes and reads on the shared
        // buffer.
        synchronized (mInputStream) {
            mInputStream.getOutputStream().write(aData);

            if (!mTransport.isValidated()) {
                validate();
            }

            // Checked again because validate may have just set the flag, so data following the
            // handshake in the same chunk is parsed at once.
            if (mTransport.isValidated()) {
                final InputStream stream = mInputStream.getInputStream();
                final DataInputStream dis = new DataInputStream(stream);

                IPacket packet;
                // Reads until readNextPacket returns null, meaning too few bytes remain or the
                // next packet is incomplete.
                do {
                    packet = readNextPacket(dis);

                    if (packet != null) {
                        LOG_PACKET.trace("In {}", packet);

                        unpack(packet);
                    }

                } while (packet != null);
            }
        }
    }

    /**
     * Always returns false. On a delivery failure, the message is unblocked and sent back through
     * the kernel when one is available.
     */
    boolean finishedReading(final CPacketMessage aPacket) {
        final CMessage msg = aPacket.getMessage();

        if (msg != null) {
            try {
                final CEnvelope env = msg.getEnvelope();
                final ITargetAddress receiver = env.getReceiver();
                final IId tid = receiver.getTID();

                if (CWellKnownTID.TRANSPORT.equals(tid)) {
                    final ITargetAddress myAddress = mTransport.getAddress();
                    env.setReceiver(myAddress);
                }

                mTransport.sendToLocal(msg);
            } catch (final Exception e) {
                CConstants.PROTOCOL_LOG.error("Error handling incoming Message: {}", msg);

                try {
                    final IKernel kernel = mTransport.getKernel();

                    if (kernel != null) {
                        msg.getEnvelope().setBlocked(false);

                        kernel.sendBack(msg);
                    }
                } catch (final CException e1) {
                    CConstants.PROTOCOL_LOG.error("Error send back incoming Message: {}", msg);
                }
            }
        }

        return false;
    }

    /**
     * Returns 0 on the first mismatching header byte, otherwise the byte after the header as the
     * packet type. A real type byte of 0 is therefore treated like a mismatch.
     */
    private byte readHeader1(final DataInputStream aStream) throws IOException {
        for (final byte element : CConstants.PACKET_HEADER) {
            final int a = aStream.readByte();

            if (a != element) {
                return 0;
            }
        }

        final byte type = aStream.readByte();

        return type;
    }

    private IPacket readNextPacket(final DataInputStream aStream) {
        int available = 0;

        do {
            try {
                available = aStream.available();

                // Four or fewer bytes never start a packet, so the method waits for more data;
                // e.g. 4 buffered bytes return null.
                if (available <= 4) {
                    return null;
                }

                // Marks the packet start so both skip and the IOException path can rewind to it.
                aStream.mark(available);

                final byte type = readHeader1(aStream);

                if (type == 0) {
                    CConstants.PROTOCOL_LOG.error("Header1 not found, skip");
                    // Rewinds to the mark and drops one byte, so the scan resynchronises one byte
                    // at a time until a header matches.
                    skip(aStream);
                    continue;
                }

                switch (type) {
                    case 1:
                        final CPacketMessage p = CPacketMessage.fromStream(aStream, mIsTest);

                        if (p != null) {
                            return p;
                        }

                        break;

                    case 2:
                        final CPacketPing p2 = CPacketPing.fromStream(aStream, mIsTest);

                        if (p2 != null) {
                            return p2;
                        }

                        break;

                    default:
                        CConstants.PROTOCOL_LOG.error("Uninspected Type {}, skip", type);
                        break;
                }

                // Reached for an unknown type or when fromStream returns null; both discard one
                // byte and rescan.
                skip(aStream);
            } catch (final IOException e) {
                try {
                    // Typically reached when a packet is cut off mid-read: rewinding keeps its
                    // bytes in the buffer so the next delivery can complete it.
                    aStream.reset();
                } catch (final IOException e1) {
                    // ignore
                }

                return null;
            }
        } while (available > 0);

        return null;
    }

    private void skip(final DataInputStream aStream) throws IOException {
        aStream.reset();

        final int a = aStream.readByte();

        CConstants.PROTOCOL_LOG.error("Skip {}, length now {}", a, aStream.available());
    }

    private void unpack(final IPacket aPacket) {
        final byte type = aPacket.getType();

        switch (type) {
            case 1:
                final CPacketMessage packet = (CPacketMessage) aPacket;

                final INodeID destination = packet.getDestination();
                final INodeID remoteNodeID = packet.getSource();

                // Only a valid node ID other than the local one is forwarded; an invalid or local
                // destination is processed here.
                if (CNodeIDFactory.isValid(destination) && !mLocalNodeID.equals(destination)) {
                    mTransport.forwardPacketToOtherTransport(packet);
                } else {
                    final INodeManager manager = mTransport.getNodeManager();
                    final INodeRecord remote = manager.getOrCreateNodeRecord(remoteNodeID);

                    final CPacketBuilderManager bm = mTransport.getPacketBuilderManager();

                    final String builderFlags = packet.getBuilderSequence();
                    final char[] flags = builderFlags.toCharArray();

                    try {
                        // Flags are walked from last to first; for a three-character sequence,
                        // indexes 2, 1 and 0 are unpacked in that order, each by the builder
                        // registered for that character.
                        for (int i = flags.length - 1; i >= 0; i--) {
                            final Character flag = flags[i];

                            bm.get(flag).unpack(packet, remote);
                        }

                        finishedReading(packet);
                    } catch (final CException e) {
                        // An invalid AES key makes the router renew the sender's node record; the
                        // packet itself is dropped.
                        if (e.getCode() == CResultCode.INVALID_AES_KEY) {
                            try {
                                mTransport.getRouter().renewNodeRecord(remoteNodeID);
                            } catch (final CException e1) {
                                CConstants.PROTOCOL_LOG.error("Error on renew the node record", e1);
                            }
                        } else {
                            CConstants.PROTOCOL_LOG.error("Error on unpacking the packet {}", packet, e);
                        }
                    } catch (final Exception e) {
                        CConstants.PROTOCOL_LOG.error("Error on unpacking the packet {}", packet, e);
                    }

                    LOG_FORWARD.debug("Packet arrived {}", packet.toString());
                }

                break;

            case 2:
                final CPacketPing packet2 = (CPacketPing) aPacket;
                if (!packet2.isAnswer()) {
                    // The answer carries the original send time back, so the sender can compute
                    // the round trip from its own clock.
                    final CPacketPing answer = new CPacketPing(true, packet2.getTimeSend());
                    try {
                        answer.pack();
                        mTransport.sendPacketToTransportLayer(answer, false);
                    } catch (final CException e) {
                        CConstants.PROTOCOL_LOG.error("error sending ping packet to transport layer", e);
                    }
                } else {
                    try {
                        final ITargetAddress address = mTransport.getAddress();

                        final CEnvelope env = new CEnvelope(address);

                        final CRecord rec = CRecordRouterPing.create();
                        // Elapsed nanoseconds between the sender's nanoTime stamp and now,
                        // measured on the node that sent the ping request.
                        final long timeOccured = System.nanoTime() - packet2.getTimeSend();
                        CRecordRouterPing.setParamTimestamp(rec, timeOccured);

                        final CMessage msg = new CMessage(env, rec);

                        mTransport.sendToLocal(msg);
                    } catch (final CException e) {
                        CConstants.PROTOCOL_LOG.error("error sending ping answer to transport", e);
                    }
                }
                break;

            default:
                break;
        }
    }

    private void validate() throws CException {
        try {
            final InputStream stream = mInputStream.getInputStream();
            final int size = stream.available();

            // stream header, node id and instance id: three UUIDs of 16 bytes each
            if (size >= 48) {
                final DataInputStream dis = new DataInputStream(stream);
                dis.mark(48);

                final UUID header = CUtilUuid.createNonNullFromStream(dis);
                final UUID rawNodeID = CUtilUuid.createNonNullFromStream(dis);
                final UUID instanceID = CUtilUuid.createNonNullFromStream(dis);

                final INodeID remoteNodeID = CNodeIDFactory.create(rawNodeID);

                // Accepted only if the header matches, the node ID is not empty, and it is not the
                // local node's own ID, which would be a connection to itself.
                if (CConstants.STREAM_HEADER.equals(header) && !CUtilUuid.isEmpty(rawNodeID) && !mLocalNodeID.equals(remoteNodeID)) {
                    mTransport.setValidated(remoteNodeID, instanceID);
                } else {
                    mTransport.sendDismissToConnection();
                }
            }
        } catch (final IOException e) {
            CConstants.PROTOCOL_LOG.error("Exception on validate.", e);
        }
    }
}
