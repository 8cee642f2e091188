/*
 * Acts as the kernel target for one network connection, linking raw connection bytes to the local
 * router and namespace. Its start handler registers the packet builders and creates the input and
 * output handlers. It then asks the connection to start receiving and subscribes to the connection
 * target's deregistration. Bytes from the remote go to the input handler, while outgoing messages
 * and routed packets go to the output handler. After the remote's handshake is accepted, a
 * repeating timer drives pings and forwarding statistics. When the connection target deregisters,
 * the transport reports the connection closed and deregisters itself.
 */
package de.lannovik.d1.network.transport.impl;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.kernel.CRecordDismiss;
import de.lannovik.d1.kernel.CRecordNotifyMonitoredTargetDeregistered;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.namedb.INameDb;
import de.lannovik.d1.network.CRecordDataForRemote;
import de.lannovik.d1.network.CRecordDataFromRemote;
import de.lannovik.d1.network.CRecordIncomingMessage;
import de.lannovik.d1.network.CRecordNotifyTransportClosed;
import de.lannovik.d1.network.CRecordRegisterRemoteNodeId;
import de.lannovik.d1.network.CRecordRoutePacket;
import de.lannovik.d1.network.CRecordRouterPing;
import de.lannovik.d1.network.CRecordSendToRemote;
import de.lannovik.d1.network.CRecordStartReceiving;
import de.lannovik.d1.network.IConnectionEntry;
import de.lannovik.d1.network.nodes.INodeManager;
import de.lannovik.d1.network.router.IRouter;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.util.CUtilByteArray;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every behaviour is driven by messages routed to the handlers registered in the constructor, so
 * state changes happen inside those handlers.
 */
final class CTransport extends CTarget implements ITransport {

    static final Logger LOG_PING = LoggerFactory.getLogger("connection.ping");
    static final Logger LOG_FORWARD = LoggerFactory.getLogger("connection.forward");

    /**
     * Period passed to the repeating timer started in setValidated; the two tick counters below
     * count firings of that timer, not wall time.
     */
    private static final long TIMEOUT_UTILITY = 1000;
    /**
     * Converts the nanosecond ping cost to whole milliseconds by integer division, e.g. 2500000 ns
     * logs as 2 ms.
     */
    private static final long MILLION = 1000000;

    /**
     * Number of timer ticks between two pings: ticks 1 and 2 only count, tick 3 pings and resets
     * the counter.
     */
    private static final int SECONDS_PING = 3;
    /**
     * Number of timer ticks between two checks of the forwarding statistics.
     */
    private static final int SECONDS_FORWARD_REPORT = 3;

    private final ITargetAddress mConnectionAddress;
    /**
     * Set to true only by setValidated; the input handler parses packets only once this is true.
     */
    private boolean mIsValidated = false;
    private final IConnectionEntry mConnectionEntry;
    private final IRouter mRouter;

    /**
     * Both handlers stay null until the start handler runs, so the data, send and routing handlers
     * depend on the start record arriving first.
     */
    private CTransportInputHandler mInputHandler;
    private CTransportOutputHandler mOutputHandler;

    private final CPacketBuilderManager mPacketBuilderManager;

    private long mPacketsForwarded = 0;
    private long mBytesForwarded = 0;
    /**
     * Byte total at the last report, kept so a report is logged only when the forwarded byte count
     * has changed.
     */
    private long mBytesForwardedReported = 0;

    private int mForwardReportCounter = 0;

    private int mPingCounter = 0;

    CTransport(final IRouter aRouter, final IConnectionEntry aConnectionEntry, final ITargetAddress aConnectionAddress) {
        mRouter = aRouter;
        mConnectionEntry = aConnectionEntry;
        mIsValidated = false;
        mConnectionAddress = aConnectionAddress;

        // Created empty here; the builders are added in the start handler and later looked up by
        // flag character when unpacking.
        mPacketBuilderManager = new CPacketBuilderManager();

        // RecordStartTarget
        addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                final ITargetAddress address = getAddress();

                final INameDb nameDb = getKernel().getNameDb();
                nameDb.getTargetNameDb().putName(address, "TransportTarget");

                mPacketBuilderManager.register(new CPacketBuilderMessage());
                mPacketBuilderManager.register(new CPacketBuilderZip());
                mPacketBuilderManager.register(new CPacketBuilderAes());

                // Both handlers must exist before receiving starts, because incoming data is
                // passed straight to the input handler.
                mOutputHandler = new CTransportOutputHandler(CTransport.this);
                mInputHandler = new CTransportInputHandler(CTransport.this);

                // Tells the connection target to begin delivering data, which arrives as
                // data-from-remote records.
                sendStartReceiving();

                // Subscribes this target to the connection target's lifecycle, so its
                // deregistration is delivered to the monitored-target handler below.
                getNamespace().registerTargetMonitor(mConnectionAddress.getTID(), address);

                // An outgoing connection sends its header at once; an incoming one waits until the
                // remote handshake validates (see setValidated).
                if (!mConnectionEntry.isIncomingConnection()) {
                    mOutputHandler.sendHeader();
                }

                aEnvelope.setResult(null);

                return true;
            }
        });

        // RecordNotifyMonitoredTargetDeregistered
        addMessageHandler(CRecordNotifyMonitoredTargetDeregistered.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                final UUID id = mConnectionEntry.getID();

                // The close notice is sent first because it needs the connection ID while this
                // target is still registered.
                sendNotifyTransportClosed(id);
                deregisterTarget();

                aEnvelope.setResult(null);

                return true;
            }
        });

        // RecordDataFromRemote
        addMessageHandler(CRecordDataFromRemote.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                final byte[] data = CRecordDataFromRemote.getParamData(aRecord, null);
                try {
                    // Any parse failure is reported back to the sender as result code 3 with the
                    // exception text, instead of being thrown.
                    mInputHandler.addIncomingData(data);
                    aEnvelope.setResult(null);
                } catch (final Exception e) {
                    CConstants.PROTOCOL_LOG.error("Exception on processing incoming data: ", e);
                    aEnvelope.setResult(3, e.getMessage());
                }

                return true;
            }
        });

        // RecordDataForRemote
        addMessageHandler(CRecordDataForRemote.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // Only the answer to a data request (sent with aAsRequest true) reaches here,
                // telling the output handler the previous send is done; returning false leaves
                // other cases unhandled.
                if (aEnvelope.isAnswer()) {
                    mOutputHandler.notifySendDone();

                    return true;
                }

                return false;
            }
        });

        // RecordSendToRemote
        addMessageHandler(CRecordSendToRemote.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                final CMessage message = CRecordSendToRemote.getParamMessage(aRecord, null);

                // Messages flagged local-only are refused with code 33 and never packed.
                if (message.getEnvelope().isOnlyLocal()) {
                    aEnvelope.setResult(33, "Msg only local");
                } else {
                    try {
                        mOutputHandler.prepareMessage(message);
                        aEnvelope.setResult(null);
                    } catch (final CException e) {
                        CConstants.PROTOCOL_LOG.error("Exception during SendToRemote: ", e);
                        aEnvelope.setResult(e.getError());
                    }
                }

                return true;
            }
        });

        // RecordRoutePacket
        addMessageHandler(CRecordRoutePacket.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // Only requests are handled; a packet object that is null or not a CPacketMessage
                // is dropped silently but still answered with a null result.
                if (!aEnvelope.isAnswer()) {
                    final Object obj = CRecordRoutePacket.getParamPacket(aRecord, null);

                    if (obj != null) {
                        if (obj instanceof CPacketMessage) {
                            final CPacketMessage pm = (CPacketMessage) obj;
                            final INodeID source = pm.getSource();
                            final INodeID local = getAddress().getNodeID();

                            // The local node is recorded as a hop only when the packet passes
                            // through, not when it was created here.
                            if (!local.equals(source)) {
                                pm.addHop(local);
                            }

                            // Packing happens before counting, so the forwarded byte total
                            // reflects packed payload sizes.
                            pm.pack();

                            mBytesForwarded += pm.getPayload().length;
                            mPacketsForwarded++;

                            mOutputHandler.storePacketInQueue(pm);
                        }
                    }

                    aEnvelope.setResult(null);

                    return true;
                }

                return false;
            }
        });

        // TransportTimer
        addMessageHandler(CRecordTransportTimer.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // The same timer tick advances both counters independently; with both limits at 3,
                // a ping and a report check fall on the same tick.
                mPingCounter++;
                if (mPingCounter == SECONDS_PING) {
                    mPingCounter = 0;
                    mOutputHandler.sendPing();
                }

                mForwardReportCounter++;
                if (mForwardReportCounter == SECONDS_FORWARD_REPORT) {
                    mForwardReportCounter = 0;

                    // Packet count is logged but not compared, so a report appears only when the
                    // byte total has moved since the last one.
                    if (mBytesForwardedReported != mBytesForwarded) {
                        mBytesForwardedReported = mBytesForwarded;

                        LOG_FORWARD.debug("Statistics of forwarded Items to {}: {} packets, {} bytes", mConnectionEntry.getRemoteNodeID(), mPacketsForwarded, mBytesForwardedReported);
                    }
                }

                aEnvelope.setResult(null);

                return true;
            }
        });

        // RecordRouterPing
        addMessageHandler(CRecordRouterPing.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // The value is the round-trip time in nanoseconds computed by the input handler; a
                // missing parameter gives 0.
                final long timestamp = CRecordRouterPing.getParamTimestamp(aRecord, 0);

                LOG_PING.trace("costs from {} to {} = {} ns or {} ms", getAddress().getNodeID(), mConnectionEntry.getRemoteNodeID(), timestamp, timestamp / MILLION);

                aEnvelope.setResult(null);

                return true;
            }
        });

        // RecordRegisterRemoteNodeId
        addMessageHandler(CRecordRegisterRemoteNodeId.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // Answer to the namespace registration from setValidated; any nonzero result
                // dismisses the connection.
                if (aEnvelope.isAnswer()) {
                    final int resultCode = aEnvelope.getResultCode();

                    if (resultCode != 0) {
                        sendDismissToConnection();
                    }

                    return true;
                }

                return false;
            }
        });
    }

    @Override
    public boolean canSendMessage(final CMessage aMessage) throws CException {
        return getRouter().canSendMessage(aMessage);
    }

    @Override
    public void forwardPacketToOtherTransport(final CPacketMessage aPacket) {
        final INodeID destination = aPacket.getDestination();

        try {
            sendRoutePacket(destination, aPacket);
        } catch (final CException e) {
            CConstants.PROTOCOL_LOG.error("Exception on routing a packet to {}", destination, e);
        }
    }

    @Override
    public IConnectionEntry getConnectionEntry() {
        return mConnectionEntry;
    }

    @Override
    public INodeManager getNodeManager() {
        return mRouter.getNodeManager();
    }

    @Override
    public CPacketBuilderManager getPacketBuilderManager() {
        return mPacketBuilderManager;
    }

    @Override
    public INodeID getRemoteNodeID() {
        return mConnectionEntry.getRemoteNodeID();
    }

    @Override
    public IRouter getRouter() {
        return mRouter;
    }

    @Override
    public boolean isValidated() {
        return mIsValidated;
    }

    /**
     * Sent as a request when the output handler needs to know the send finished (the answer
     * triggers notifySendDone), otherwise as a fire-and-forget notification; envelope logging is
     * disabled for these per-packet messages.
     */
    private void sendDataForRemote(final byte[] aPayload, final boolean aAsRequest) throws CException {
        final CEnvelope env = new CEnvelope(mConnectionAddress);
        env.disableLog();

        final CRecord rec = new CRecord(CRecordDataForRemote.ID);
        CRecordDataForRemote.setParamData(rec, aPayload);

        if (aAsRequest) {
            sendRequest(env, rec);
        } else {
            sendNotification(env, rec);
        }
    }

    @Override
    public void sendDismissToConnection() throws CException {
        final CEnvelope env = new CEnvelope(mConnectionAddress);
        final CRecord rec = CRecordDismiss.create();

        sendNotification(env, rec);
    }

    private void sendNotifyTransportClosed(final UUID aConnectionID) throws CException {
        // Addressed to the node ID of the record type itself rather than to a specific target
        // address.
        final IId nid = CRecordNotifyTransportClosed.getNID();
        final CEnvelope env = new CEnvelope(nid);
        final CRecord rec = CRecordNotifyTransportClosed.create();
        CRecordNotifyTransportClosed.setParamConnectionId(rec, aConnectionID);

        sendNotification(env, rec);
    }

    @Override
    public void sendPacketToTransportLayer(final IPacket aPackedData, final boolean aAsRequest) throws CException {
        final byte[] payload = aPackedData.getPayload();

        // The byte-to-string conversion runs only when byte-level trace logging is enabled.
        if (CConstants.BYTE_LOG.isTraceEnabled()) {
            final String string = CUtilByteArray.toString(payload);

            CConstants.BYTE_LOG.trace("Outgoing {} bytes: {}", payload.length, string);
        }

        sendDataForRemote(payload, aAsRequest);
    }

    /**
     * Sent as a request to the namespace so the answer reaches the register handler, which
     * dismisses the connection on failure.
     */
    private void sendRegisterRemoteNodeID(final INodeID aRemoteNodeID, final UUID aRemoteInstanceID) throws CException {
        final CEnvelope env = new CEnvelope(CConstants.NAMESPACE);

        final CRecord rec = new CRecord(CRecordRegisterRemoteNodeId.ID);
        CRecordRegisterRemoteNodeId.setParamConnectionId(rec, mConnectionEntry.getID());
        CRecordRegisterRemoteNodeId.setParamRemoteNodeId(rec, aRemoteNodeID);
        CRecordRegisterRemoteNodeId.setParamTransportAddress(rec, getAddress());
        CRecordRegisterRemoteNodeId.setParamRemoteInstanceId(rec, aRemoteInstanceID);

        sendRequest(env, rec);
    }

    private void sendRoutePacket(final INodeID aDestination, final CPacketMessage aPacket) throws CException {
        final IId nid = CRecordRoutePacket.getNID();
        final CEnvelope env = new CEnvelope(nid);
        env.disableLog();

        final CRecord rec = CRecordRoutePacket.create();
        CRecordRoutePacket.setParamDestinationNode(rec, aDestination);
        CRecordRoutePacket.setParamPacket(rec, aPacket);

        sendNotification(env, rec);
    }

    private void sendStartReceiving() throws CException {
        final CEnvelope env = new CEnvelope(mConnectionAddress);
        final CRecord rec = CRecordStartReceiving.create();

        sendNotification(env, rec);
    }

    @Override
    public void sendToLocal(final CMessage aMsg) throws CException {
        final CEnvelope env = aMsg.getEnvelope();

        // A message aimed at the well-known transport TID is readdressed to this concrete target
        // before being wrapped for local delivery with the connection ID.
        if (CWellKnownTID.TRANSPORT.equals(env.getReceiver().getTID())) {
            env.setReceiver(getAddress());
        }

        final IId nid = CRecordIncomingMessage.getNID();
        final CEnvelope env2 = new CEnvelope(nid);
        env2.disableLog();

        final CRecord rec2 = CRecordIncomingMessage.create();
        CRecordIncomingMessage.setParamConnectionId(rec2, mConnectionEntry.getID());
        CRecordIncomingMessage.setParamMessage(rec2, aMsg);

        sendNotification(env2, rec2);
    }

    @Override
    public void setValidated(final INodeID aRemoteNodeID, final UUID aRemoteInstanceID) {
        CConstants.PROTOCOL_LOG.info("############## Remote Node ID = {} ### INSTANCE ID = {} ############################", aRemoteNodeID, aRemoteInstanceID);

        final INodeManager manager = getNodeManager();
        manager.getOrCreateNodeRecord(aRemoteNodeID);

        mIsValidated = true;

        try {
            if (mConnectionEntry.isIncomingConnection()) {
                mOutputHandler.sendHeader();
            }
            sendRegisterRemoteNodeID(aRemoteNodeID, aRemoteInstanceID);

            getTimerManager().startTimer(CRecordTransportTimer.ID, getAddress(), TIMEOUT_UTILITY, true, null);
        } catch (final Exception e) {
            CConstants.PROTOCOL_LOG.error("Error sending the Connection Header.", e);
        }
    }
}
