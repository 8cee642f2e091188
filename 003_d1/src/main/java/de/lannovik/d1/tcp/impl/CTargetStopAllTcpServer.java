/*
 * Handles delete-all-servers requests one at a time. For the current request it sends a dismiss
 * request to every server the TCP factory lists, collects the result code of each server by
 * address, and answers the caller with counts of successes and errors. Requests arriving while one
 * is in progress are blocked and queued in arrival order, then started in turn when the current
 * one ends. A fixed timeout answers the current request with an error if not all servers reply.
 * The current envelope, record, result map and timer handle are shared state, and stopped resets
 * them between requests.
 */
package de.lannovik.d1.tcp.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordDismiss;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.tcp.CRecordDeleteAllTcpServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Simple message handler for deleting all currently active servers. Every server of the TCP factory gets a dismiss
 * request; the answer is sent when all servers have answered or the timeout has elapsed.
 */
final class CTargetStopAllTcpServer extends CTarget {

    /**
     * Placeholder result stored for each server until its dismiss answer arrives; any entry still
     * holding it counts as not yet answered.
     */
    private final static Integer NOT_READY = Integer.valueOf(-923478);
    /**
     * Timeout in milliseconds, passed to the timer manager and quoted in the timeout answer text.
     */
    private final static long TIMEOUT = 5000;

    private final static IId TIMER = CIdFactory.create(EIdType.STRING, "TimeoutTimer");

    private final CTargetTcpFactory mFactory;
    /**
     * Delete-all requests waiting behind the current one, taken first-in first-out by
     * removeNextStored.
     */
    private final List<CMessage> mMessageList = new ArrayList<CMessage>();
    /**
     * Maps server address to dismiss result code; it is null whenever no request is waiting for
     * answers, so late dismiss answers are then dropped.
     */
    private Map<ITargetAddress, Integer> mResults;
    private CEnvelope mCurrentEnvelope;
    private CRecord mCurrentRecord;
    private CServerEntry[] mServers = null;
    private long mTimerHandle;

    CTargetStopAllTcpServer(final CTargetTcpFactory aFactory) {
        mFactory = aFactory;

        addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {

            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                getKernel().getNameDb().getTargetNameDb().putName(getAddress(), "TgtStopAllTcpSvr");
                CRecordDeleteAllTcpServer.addObserver(CTargetStopAllTcpServer.this);
                aEnvelope.setResult(null);
                return true;
            }
        });

        addMessageHandler(CRecordDeleteAllTcpServer.ID, new IMessageHandler() {

            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                // The result is cleared before run, so the result run sets when there are no
                // servers is not overwritten.
                aEnvelope.setResult(null);
                // A non-null current envelope means a request is still waiting for its servers.
                if (mCurrentEnvelope == null) {
                    mCurrentEnvelope = aEnvelope;
                    mCurrentRecord = aRecord;
                    run();
                } else {
                    // The queued envelope stays blocked until runStored takes it from the queue
                    // and sends it back explicitly.
                    aEnvelope.setBlocked(true);
                    mMessageList.add(new CMessage(aEnvelope, aRecord));
                }
                return true;
            }
        });

        addMessageHandler(CRecordDismiss.ID, new IMessageHandler() {

            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                // Answers arriving after a timeout or after completion find no result map and are
                // ignored.
                if (aEnvelope.isAnswer() && mResults != null && mCurrentEnvelope != null) {
                    ITargetAddress adr = aEnvelope.getSender();
                    // Answers are keyed by sender, so each server's answer replaces its
                    // placeholder; an answer from an address not in the map adds an entry and
                    // raises the total.
                    mResults.put(adr, aEnvelope.getResultCode());
                    int all = mResults.size();
                    int success = 0;
                    int errors = 0;
                    for (Integer result : mResults.values()) {
                        // Any server still pending ends handling here while the timer keeps
                        // running; for example, with three servers and two answers, nothing is
                        // sent yet.
                        if (result.equals(NOT_READY)) {
                            return true;
                        }
                        if (result.intValue() == 0) {
                            ++success;
                        } else {
                            ++errors;
                        }
                    }
                    if ((success + errors) >= all && mCurrentEnvelope != null) {
                        // For example, codes 0, 0 and 5 give "success=2, errors=1"; the overall
                        // result code is 0 even when some servers failed.
                        mCurrentEnvelope.setResult(0, "success=" + success + ", errors=" + errors);
                        mCurrentEnvelope.setBlocked(false);
                        sendBack(mCurrentEnvelope, mCurrentRecord);
                        mCurrentEnvelope = null;
                        mCurrentRecord = null;
                    }
                    CMessage msg = removeNextStored();
                    if (msg != null) {
                        // stopped must run before the next stored request starts, because it
                        // clears the current fields, result map and timer that run sets up for
                        // that request.
                        stopped();
                        runStored(msg);
                    } else {
                        stopped();
                    }
                }
                return true;
            }
        });

        addMessageHandler(TIMER, new IMessageHandler() {

            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                mTimerHandle = 0;
                if (mCurrentEnvelope != null) {
                    // On timeout the caller gets result code 43; servers answering later are
                    // ignored because stopped clears the result map.
                    mCurrentEnvelope.setResult(43, "Timeout after " + TIMEOUT + "ms");
                    mCurrentEnvelope.setBlocked(false);
                    sendBack(mCurrentEnvelope, mCurrentRecord);
                    mCurrentEnvelope = null;
                    mCurrentRecord = null;
                    stopped();
                    // runStored accepts null, so an empty queue just leaves the target idle.
                    runStored(removeNextStored());
                }
                aEnvelope.setResult(null);
                return true;
            }
        });
    }

    private CMessage removeNextStored() {
        if (!mMessageList.isEmpty()) {
            return mMessageList.remove(0);
        }
        return null;
    }

    /**
     * Starts the given stored request; stored requests that finish at once are answered and the next one is started.
     */
    private void runStored(CMessage aMsg) throws Exception {
        // The loop only goes on past a request that run finished at once, which happens when the
        // factory lists no servers.
        while (aMsg != null) {
            mCurrentEnvelope = aMsg.getEnvelope();
            mCurrentRecord = aMsg.getFirstRecord();
            run();
            // If the current envelope is still set, dismiss requests are out, and the dismiss or
            // timer handler will answer later.
            if (mCurrentEnvelope != null) {
                return;
            }
            // Stored envelopes were blocked when queued, so this one is unblocked and sent back
            // with the empty result that run set.
            aMsg.getEnvelope().setBlocked(false);
            sendBack(aMsg.getEnvelope(), aMsg.getFirstRecord());
            aMsg = removeNextStored();
        }
    }

    /**
     * Sends a dismiss request to every server of the factory and starts the timeout timer.
     * 
     * @throws CException
     */
    private void run() throws CException {
        // The server list is read again for every request.
        mServers = mFactory.getServers();
        if (mServers.length == 0) {
            // With no servers, no dismiss answer will ever arrive, so the result is set here and
            // the current request is cleared at once.
            mCurrentEnvelope.setResult(0, "");
            mCurrentEnvelope = null;
            mCurrentRecord = null;
        } else {
            // The handle is kept so that stopped can cancel the timeout once all answers arrive.
            mTimerHandle = getTimerManager().startTimer(TIMER, getAddress(), TIMEOUT, false, null);
            mResults = new HashMap<ITargetAddress, Integer>(mServers.length);
            mCurrentEnvelope.setBlocked(true);
            for (CServerEntry entry : mServers) {
                // Each address gets a placeholder before its request is sent; an address listed
                // twice shares one entry.
                mResults.put(entry.getAddress(), NOT_READY);
                CEnvelope env = new CEnvelope(entry.getAddress());
                CRecord rec = CRecordDismiss.create();
                sendRequest(env, rec);
            }
        }
    }

    /**
     * Resets the current request and stops the timeout timer.
     */
    private void stopped() {
        mCurrentEnvelope = null;
        mCurrentRecord = null;
        mResults = null;
        // A zero handle means no timer is running, so stopTimer is called only for a live timer.
        if (mTimerHandle != 0) {
            getTimerManager().stopTimer(mTimerHandle);
            mTimerHandle = 0;
        }
    }

}
