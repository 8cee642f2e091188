/*
 * Runs a throughput test that sends ping requests to one fixed node, one at a time, and reports
 * how many answers came back and how long they took. On start-up the target adds itself as an
 * observer of test-runner availability. When a runner is available, it registers the test with
 * SYSTEM. A start request records the runner, test id and loop count, then sends the first ping.
 * Each ping answer either sends the next ping or calls finish, which sends a finished notification
 * to the runner and clears the run state shared by the handlers.
 */
package de.lannovik.d1.test.sendmessage3.impl;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.kernel.CRecordPing;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.test.CRecordAbortTest;
import de.lannovik.d1.test.CRecordRegisterTest;
import de.lannovik.d1.test.CRecordStartTest;
import de.lannovik.d1.test.CRecordTestFinished;
import de.lannovik.d1.test.CRecordTestRunnerAvailable;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Send a simple message. Here we use a simple request to one node to
 * check for throughput in terms of how many messages can be send.
 */
public final class CTestSendSingleMessage3 extends CTarget {

/*
 * Internal members
 */
    private static final INodeID NODEID = CNodeIDFactory.create("9c4d85cb-b8e2-4210-b76b-930a8263869f");
    /**
     * The logger is looked up by the fixed name "test", not by the class.
     */
    private static final Logger LOG = LoggerFactory.getLogger("test");
    private static final String NAME = "Send a message to node " + NODEID;
    private static final String SUITE = "SendMsg";
    private static final String DESC = "Send a message node instance (NODEID=\"" + NODEID +
        "\"). Slows down because of logging.";
    private ITargetAddress mTestRunner;
    private UUID mTestId;
    private int mTestLoops;
    /**
     * Starts true and is set false only by a start request; the ping-answer handler checks it on
     * each answer to end an aborted run.
     */
    private boolean mStop = true;
    private boolean mRunning = false;
    private int mLoops;
    private long mStartTime;

/*
 * Constructor
 */
    public CTestSendSingleMessage3() {
        super();

    /*
     * Message to startup the service instance
     */
        addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {

            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                // Adds this target as an observer of CRecordTestRunnerAvailable, whose ID the next
                // handler handles.
                CRecordTestRunnerAvailable.addObserver(CTestSendSingleMessage3.this);

                aEnvelope.setResult(null);
                return true;
            }
        });

        addMessageHandler(CRecordTestRunnerAvailable.ID, new IMessageHandler() {

            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                // A missing parameter counts as unavailable; each notification with true sends the
                // registration again.
                boolean available = CRecordTestRunnerAvailable.getParamAvailable(aRecord, false);
                if (available)
                    sendRegisterTest();

                aEnvelope.setResult(null);
                return true;
            }
        });

        addMessageHandler(CRecordStartTest.ID, new IMessageHandler() {

            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                // A second start during a run is answered with code 2 and leaves the current run's
                // state unchanged.
                if (mRunning)
                    aEnvelope.setResult(2, "Already Running");
                else {
                    mTestRunner = aEnvelope.getSender();
                    mTestId = CRecordStartTest.getParamTestId(aRecord, null);
                    // Defaults to a single loop when the start record carries no loop count.
                    mTestLoops = CRecordStartTest.getParamLoops(aRecord, 1);
                    mStop = false;
                    mRunning = true;
                    mLoops = 0;
                    mStartTime = System.nanoTime();

                    setVerbose(false);
                    LOG.info("Start Test {}: {}", NAME, DESC);

                    // Only one ping is outstanding at any time; each later ping is sent from the
                    // answer handler, so the run is paced by round trips.
                    sendTestMessage();

                    aEnvelope.setResult(null);
                }

                return true;
            }
        });

        addMessageHandler(CRecordAbortTest.ID, new IMessageHandler() {

            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                // Nothing is sent here; the stop takes effect when the next ping answer arrives,
                // which then finishes with code 10.
                mStop = true;

                aEnvelope.setResult(null);
                return true;
            }
        });

        addMessageHandler(CRecordPing.ID, new IMessageHandler() {

            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                // Ping records that are not answers fall through and are only acknowledged by
                // returning true.
                if (aEnvelope.isAnswer()) {
                    int returncode = aEnvelope.getResultCode();
                /*
                 * Result codes 0 and 1 count as success, anything else ends the test
                 */
                    if (returncode != 0 && returncode != 1) {
                        LOG.error("PING message gives result code {}.", returncode);
                        finish(returncode);
                    } else {
                        // Counted before the checks, so mLoops is the number of answered pings.
                        // With mTestLoops 3, answers 1 and 2 send further pings and answer 3
                        // finishes with 0, after pings carrying loops 0, 1 and 2.
                        mLoops += 1;
                        if (mStop) {
                            finish(10);
                        } else {
                            if (mLoops < mTestLoops) {
                            /*
                             * Send the next message to the target
                             */
                                sendTestMessage();
                            } else {
                                mStop = true;
                                finish(0);
                            }
                        }
                    }
                }

                return true;
            }
        });

        setVerbose(false);
    }

    /**
     * Reports the loop count, test id, time elapsed since the start request in nanoseconds, and
     * the given result code to the runner, then marks the test as not running.
     */
    protected void finish(int aResultCode) throws CException {
        CEnvelope env = new CEnvelope(mTestRunner);
        CRecord rec = new CRecord(CRecordTestFinished.ID);
        CRecordTestFinished.setParamLoops(rec, mLoops);
        CRecordTestFinished.setParamTestId(rec, mTestId);
        CRecordTestFinished.setParamTimeInNs(rec, System.nanoTime() - mStartTime);
        CRecordTestFinished.setParamResultCode(rec, aResultCode);
        sendNotification(env, rec);

        mRunning = false;
        mTestId = null;
        mTestLoops = 0;
    }

    /**
     * Before we can start the test, we've to register our test case.
     * 
     * @throws CException in case of problems.
     */
    protected void sendRegisterTest() throws CException {
        /*
         * Send to SYSTEM
         */
        CEnvelope env = new CEnvelope(CWellKnownNID.SYSTEM);
        /*
         * Prepare and send the record
         */
        CRecord rec = new CRecord(CRecordRegisterTest.ID);
        // These constants identify the test to SYSTEM, so they do not change between
        // registrations.
        CRecordRegisterTest.setParamTest(rec, NAME);
        CRecordRegisterTest.setParamSuite(rec, SUITE);
        CRecordRegisterTest.setParamDescription(rec, DESC);
        sendNotification(env, rec);
    }

    /**
     * Send a test message.
     * 
     * @throws CException in case of problems.
     */
    protected void sendTestMessage() throws CException {
        CEnvelope env = new CEnvelope(CWellKnownTID.PING, CWellKnownNID.SYSTEM, NODEID);
        // Logging is switched off for every ping envelope, so per-message logging does not slow
        // the measured loop.
        env.disableLog();

        CRecord rec = new CRecord(CRecordPing.ID);
        CRecordPing.setParamLoop(rec, mLoops);
        // Sent as a request, so its answer comes back to the CRecordPing handler and drives the
        // next step.
        sendRequest(env, rec);
    }

}
