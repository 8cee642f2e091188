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
import de.lannovik.d1.tcp.CRecordCreateTcpServer;
import de.lannovik.d1.tcp.CTcpLogger;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Start a server and do nothing else.
 */
final class CJobStartServer extends CTarget implements ITargetJob {
    // -----[Logger]----------------------------------------------------------------------------------------------------
    private static final Logger LOG;

    // -----[Const fields]----------------------------------------------------------------------------------------------
    private static final int SB_SIZE = 40;

    static {
        LOG = LoggerFactory.getLogger(CTcpLogger.TCP_JOB_START_SERVER);
    }

    /**
     * Random per instance, so two jobs for the same port still differ by ID.
     */
    private final UUID mId;

    // -----[Fields]----------------------------------------------------------------------------------------------------
    private final int mPort;
    private final boolean mIsSsl;
    /**
     * Null until prepareJob; the answer handler calls jobDone on it, so prepareJob must run before
     * the CRecordCreateTcpServer answer arrives.
     */
    private ITargetJobScheduler mScheduler;

    /**
     * Create job to start a server on the given port.
     *
     * @param aPort  The port to listen to
     * @param aIsSsl Is SLL needed?
     */
    CJobStartServer(final int aPort, final boolean aIsSsl) {
        super();

        mId = UUID.randomUUID();

        mScheduler = null;
        mPort = aPort;
        mIsSsl = aIsSsl;

        // Start message on scheduler
        addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
            /**
             * {@inheritDoc}
             */
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                LOG.debug("Send CRecordCreateTcpServer on port {}", mPort);
                sendCreateTcpServer();

                // Do not need request anymore
                aEnvelope.setResult(null);

                return true;
            }
        });

        // Extract CRecordCreateTcpServer and tell scheduler we are done
        addMessageHandler(CRecordCreateTcpServer.ID, new IMessageHandler() {
            /**
             * {@inheritDoc}
             */
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // Only answers complete the job; any other envelope with this ID returns false.
                if (aEnvelope.isAnswer()) {
                    // 0 only appears in the log if the answer has no port slot.
                    final int port = CRecordCreateTcpServer.getParamPort(aRecord, 0);
                    final int resultCode = aEnvelope.getResultCode();
                    final String resultText = aEnvelope.getResultText();
                    LOG.info("Answer CRecordCreateTcpServer on port {}: Result = {} {}", port, resultCode, resultText);

                    // Called for every answer, success or failure, so one start attempt always
                    // ends the job.
                    mScheduler.jobDone(CJobStartServer.this);

                    return true;
                }
                return false;
            }
        });
    }

    /**
     * @return The unique ID of this server start job.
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
        // Names differ only by port, e.g. "ServerStarter8080" for port 8080.
        return "ServerStarter" + mPort;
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
     * Send a create tcp server request
     *
     * @throws CException If an exception with sending occur
     */
    protected void sendCreateTcpServer() throws CException {
        final IId nid = CRecordCreateTcpServer.getNID();
        final CEnvelope envelope = new CEnvelope(nid);
        // Built directly from CRecordCreateTcpServer.ID; port and SSL flag are the only parameters
        // set.
        final CRecord createTcpServerRecord = new CRecord(CRecordCreateTcpServer.ID);
        CRecordCreateTcpServer.setParamPort(createTcpServerRecord, mPort);
        CRecordCreateTcpServer.setParamIsSsl(createTcpServerRecord, mIsSsl);

        sendRequest(envelope, createTcpServerRecord);
    }

    @Override
    public String toString() {
        // Capacity 40 covers the usual output: "CJobStartServer(8080)" is 21 chars; a longer
        // result just grows the builder.
        final StringBuilder sb = new StringBuilder(SB_SIZE);
        sb.append(getClass().getSimpleName());
        sb.append("(");
        sb.append(mPort);
        sb.append(")");
        return sb.toString();
    }
}
