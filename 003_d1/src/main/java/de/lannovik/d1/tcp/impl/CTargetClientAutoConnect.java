/*
 * Keeps a TCP client connection to one configured server. It sends a create-client request when
 * the TCP factory reports that it is available, and again after a delay when that request fails or
 * the connection closes. Starting the target registers its name and subscribes to the
 * factory-start and connection-closed notifications, so the other handlers only get events after
 * that. The answer to the create request stores the connection id that the close handler compares
 * against. A single retry timer handle keeps failures and closes from starting overlapping
 * retries.
 */
package de.lannovik.d1.tcp.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordNotifyTcpFactoryStarted;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.network.CRecordNotifyConnectionClosed;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.tcp.CRecordCreateTcpClient;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Client with autoconnect - requests a TCP client for the configured server once the TCP factory is available. When
 * the request fails or the connection is closed, the connect is retried after the configured time.
 */
final class CTargetClientAutoConnect extends CTarget {

    private static final Logger LOG = LoggerFactory.getLogger("tcp.autoconnect");
    /**
     * Id of the timer message; startTimer uses it to start the timer, and the constructor uses it
     * to register the handler that retries the connect.
     */
    private static final IId TIMER_RETRY = CIdFactory.create(EIdType.STRING, "TimerRetryConnect");

    /**
     * Id of the last connection created with result code 0; it stays null until such an answer
     * arrives, so close notifications before that are ignored.
     */
    private UUID mConnectionId;
    private final CClientRecord mRecord;
    /**
     * Handle of the pending retry timer, where 0 means none is pending; a failure answer and a
     * close notification arriving close together therefore start only one timer.
     */
    private long mTimerHandle = 0;

    CTargetClientAutoConnect(final CClientRecord aRecord) {
        mRecord = aRecord;

        // Without the subscriptions made here, no factory-start or connection-closed notification
        // would reach this target.
        addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {

            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // put the name
                final ITargetAddress address = getAddress();
                IKernel kernel = getKernel();

                kernel.getNameDb().getTargetNameDb().putName(address, "AutoConnect");

                // observe
                CRecordNotifyTcpFactoryStarted.addObserver(CTargetClientAutoConnect.this);
                CRecordNotifyConnectionClosed.addObserver(CTargetClientAutoConnect.this);

                aEnvelope.setResult(null);
                return true;
            }
        });

        addMessageHandler(CRecordNotifyTcpFactoryStarted.ID, new IMessageHandler() {

            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // Only an explicit true "available" parameter triggers a connect; a missing
                // parameter defaults to false, so the notification is then only acknowledged.
                if (CRecordNotifyTcpFactoryStarted.getParamAvailable(aRecord, false)) {
                    createClient();
                }
                aEnvelope.setResult(null);
                return true;
            }

        });

        addMessageHandler(CRecordCreateTcpClient.ID, new IMessageHandler() {

            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // Only answers to this target's own create request are handled; returning false
                // leaves any non-answer message of this id unhandled.
                if (aEnvelope.isAnswer()) {
                    final String address = CRecordCreateTcpClient.getParamAddressToConnect(aRecord, "");
                    int port = CRecordCreateTcpClient.getParamPort(aRecord, 0);
                    int code = aEnvelope.getResultCode();
                    String txt = aEnvelope.getResultText();
                    LOG.debug("Answer CRecordCreateTcpClient to connect {}:{}: Result = {} {}", address, port, code, txt);
                    // Any nonzero result code schedules a retry; for example, code 1 starts a
                    // timer that fires after getTimeBetweenRetry and calls createClient again.
                    if (code != 0) {
                        startTimer();
                    } else {
                        // The id is read from the answer record; if it is absent, the stored id
                        // becomes null and later close notifications never match.
                        UUID cid = CRecordCreateTcpClient.getParamConnectionId(aRecord, null);
                        mConnectionId = cid;
                    }
                    return true;
                }
                return false;
            }

        });

        addMessageHandler(CRecordNotifyConnectionClosed.ID, new IMessageHandler() {

            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                UUID cid = CRecordNotifyConnectionClosed.getParamConnectionId(aRecord, null);
                // Close notifications are observed for every connection, so only the one carrying
                // the stored id triggers a retry; a null stored id never matches.
                if (mConnectionId != null && mConnectionId.equals(cid)) {
                    LOG.info("Notify connection closed reseived for connection {}", cid);
                    startTimer();
                }
                aEnvelope.setResult(null);
                return true;
            }
        });

        addMessageHandler(TIMER_RETRY, new IMessageHandler() {

            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // The handle is cleared before createClient so that a failure answer to this new
                // attempt can start a fresh timer instead of being blocked by the timer that just
                // fired.
                mTimerHandle = 0;
                createClient();
                aEnvelope.setResult(null);
                return true;
            }

        });
    }

    /**
     * Sends the request to create the TCP client for the configured server.
     * 
     * @throws CException
     */
    protected void createClient() throws CException {
        boolean ssl = mRecord.isSsl();
        LOG.debug("Send CRecordCreateTcpClient on {}:{}", mRecord.getAddress(), mRecord.getPort());
        // The request goes to the id from getNID rather than to a target address; its answer comes
        // back to the CRecordCreateTcpClient handler as an answer envelope.
        IId nid = CRecordCreateTcpClient.getNID();
        CEnvelope env = new CEnvelope(nid);
        CRecord rec = new CRecord(CRecordCreateTcpClient.ID);
        CRecordCreateTcpClient.setParamPort(rec, mRecord.getPort());
        CRecordCreateTcpClient.setParamAddressToConnect(rec, mRecord.getAddress());
        CRecordCreateTcpClient.setParamUsage(rec, mRecord.getUsage());
        CRecordCreateTcpClient.setParamIsSsl(rec, ssl);
        CRecordCreateTcpClient.setParamCosts(rec, mRecord.getCosts());
        sendRequest(env, rec);
    }

    /**
     * Starts the retry timer unless it is already running.
     */
    protected void startTimer() {
        if (mTimerHandle == 0) {
            mTimerHandle = getTimerManager()
                    .startTimer(TIMER_RETRY, getAddress(), mRecord.getTimeBetweenRetry(), false, null);
        }
    }
}
