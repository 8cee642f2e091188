package de.lannovik.d1.tcp.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.job.ITargetJob;
import de.lannovik.d1.job.ITargetJobScheduler;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.tcp.CRecordCreateTcpClient;
import de.lannovik.d1.tcp.CTcpLogger;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Start a connection to the server.
 */
final class CJobConnectServer extends CTarget implements ITargetJob {
    // -----[Logger]----------------------------------------------------------------------------------------------------
    private static final Logger LOG;

    // -----[Const fields]----------------------------------------------------------------------------------------------
    private static final int SB_SIZE = 80;

    static {
        LOG = LoggerFactory.getLogger(CTcpLogger.TCP_JOB_CONNECT_SERVER);
    }

    /**
     * Random per instance, so two jobs for the same address and port still have distinct IDs.
     */
    private final UUID mId;

    // -----[Fields]----------------------------------------------------------------------------------------------------
    private final String mAddress;
    private final int mPort;
    private final boolean mUseSsl;
    private final int mCosts;
    /**
     * Stays null until prepareJob; the answer handler calls jobDone on it, so prepareJob must run
     * before the CRecordCreateTcpClient answer arrives.
     */
    private ITargetJobScheduler mScheduler;

    /**
     * Create job to connect to a server.
     *
     * @param aAddress The address to connect to
     * @param aPort    The port to connect to
     * @param aUseSsl    Are we SSL?
     * @param aCosts     The costs of this connection (~quality/performance)
     */
    CJobConnectServer(final String aAddress, final int aPort, final boolean aUseSsl, final int aCosts) {
        super();
        mId = UUID.randomUUID();

        mScheduler = null;

        mAddress = aAddress;
        mPort = aPort;
        mUseSsl = aUseSsl;
        mCosts = aCosts;

        // Runs when the target is started: sends the connect request once, then drops the start
        // request's result.
        addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
            /**
             * {@inheritDoc}
             */
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                LOG.debug("Send CRecordCreateTcpClient on {}:{}", mAddress, mPort);
                sendCreateTcpClient();

                // Do not need request anymore
                aEnvelope.setResult(null);

                return true;
            }
        });

        // Log answer of CRecordCreateTcpClient and tell scheduler we are done
        addMessageHandler(CRecordCreateTcpClient.ID, new IMessageHandler() {
            /**
             * {@inheritDoc}
             */
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // Only answers are handled; a non-answer envelope with this ID returns false.
                if (aEnvelope.isAnswer()) {
                    // "" and 0 only fill the log line when the answer lacks those slots.
                    final String addressToConnect = CRecordCreateTcpClient.getParamAddressToConnect(aRecord, "");
                    final int port = CRecordCreateTcpClient.getParamPort(aRecord, 0);
                    final int resultCode = aEnvelope.getResultCode();
                    final String resultText = aEnvelope.getResultText();
                    LOG.info("Answer CRecordCreateTcpClient to connect {}:{}: Result = {} {}", addressToConnect, port,
                            resultCode, resultText);

                    // jobDone is called whatever the result code, so a failed connect still
                    // completes the job; no retry is made here.
                    mScheduler.jobDone(CJobConnectServer.this);

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * @return The unique ID of this connection job.
     */
    @Override
    public UUID getId() {
        return mId;
    }

    /**
     * @return The name of this job
     */
    @Override
    public String getName() {
        // Built from the port alone, so jobs for different hosts on the same port share a name;
        // getId tells them apart.
        return "ServerConnector" + mPort;
    }

    /**
     * Prepare job to start job
     *
     * @param aScheduler The scheduler to call on job done
     */
    @Override
    public void prepareJob(final ITargetJobScheduler aScheduler) {
        mScheduler = aScheduler;
    }

    /**
     * Send a create tcp client request
     *
     * @throws CException If an exception with sending occur
     */
    private void sendCreateTcpClient() throws CException {
        final IId nid = CRecordCreateTcpClient.getNID();
        final CEnvelope envelope = new CEnvelope(nid);
        final CRecord record = CRecordCreateTcpClient.create();
        CRecordCreateTcpClient.setParamPort(record, mPort);
        CRecordCreateTcpClient.setParamAddressToConnect(record, mAddress);
        // Usage is always "MESSAGING" for connections made by this job.
        CRecordCreateTcpClient.setParamUsage(record, "MESSAGING");
        CRecordCreateTcpClient.setParamIsSsl(record, mUseSsl);
        CRecordCreateTcpClient.setParamCosts(record, mCosts);

        sendRequest(envelope, record);
    }

    @Override
    public String toString() {
        // 80 is only an initial capacity: "CJobConnectServer(" is 18 chars, so with port 8080 plus
        // ":" and ")" an address of up to 56 chars fits; longer ones make the builder grow.
        final StringBuilder sb = new StringBuilder(SB_SIZE);
        sb.append(getClass().getSimpleName());
        sb.append("(");
        sb.append(mAddress);
        sb.append(":");
        sb.append(mPort);
        sb.append(")");
        return sb.toString();
    }
}
