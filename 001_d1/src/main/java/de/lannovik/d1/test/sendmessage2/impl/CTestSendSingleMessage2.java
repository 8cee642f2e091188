/*
 * Runs a ping round-trip test from this target to the well-known ping target in the system
 * namespace, and reports the result to whoever started the test. When the target starts, it
 * subscribes to runner availability, and once a runner is available it registers the test with the
 * namespace named by the register-test record. A start request records the runner, test id and
 * loop count and sends the first ping. Each ping that returns either sends the next one or calls
 * finish, which notifies the runner. No ping target is created or removed per run, so finish only
 * resets the run fields.
 */
package de.lannovik.d1.test.sendmessage2.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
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

public final class CTestSendSingleMessage2 extends CTarget {

    private static final Logger LOG = LoggerFactory.getLogger("test");

    private static final String NAME = "Send a message across namespaces";
    private static final String SUITE = "SendMsg";
    private static final String DESC = "Send a single direct message from namespace1 to namespace2 and back.";

    private ITargetAddress mTestRunner;
    private UUID           mTestId;
    private int            mTestLoops;
    /**
     * Starts true and is cleared only by a start request; an abort sets it so the next returning
     * ping ends the run.
     */
    private boolean        mStop     = true;
    /**
     * Blocks a second start while a run is in progress; cleared in finish.
     */
    private boolean        mRunning  = false;

    /**
     * Pings returned so far in this run; also sent as each ping's loop parameter.
     */
    private int            mLoops;
    private long           mStartTime;

    public CTestSendSingleMessage2() {
        this.addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {

            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                CRecordTestRunnerAvailable.addObserver(CTestSendSingleMessage2.this);
                aEnvelope.setResult(null);
                return true;
            }

        });

        this.addMessageHandler(CRecordTestRunnerAvailable.ID, new IMessageHandler() {

            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                final boolean available = CRecordTestRunnerAvailable.getParamAvailable(aRecord, false);
                if (available) {
                    CTestSendSingleMessage2.this.sendRegisterTest();
                }
                aEnvelope.setResult(null);
                return true;
            }

        });

        this.addMessageHandler(CRecordStartTest.ID, new IMessageHandler() {

            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // A start while running gets result code 2 and does not touch the current run.
                if (CTestSendSingleMessage2.this.mRunning) {
                    aEnvelope.setResult(2, "Already Running");
                } else {
                    CTestSendSingleMessage2.this.mTestRunner = aEnvelope.getSender();
                    CTestSendSingleMessage2.this.mTestId = CRecordStartTest.getParamTestId(aRecord, null);
                    // Defaults to 1 when absent; 0 or less still gives one round trip, because
                    // completion is checked only after a reply is counted.
                    CTestSendSingleMessage2.this.mTestLoops = CRecordStartTest.getParamLoops(aRecord, 1);
                    CTestSendSingleMessage2.this.mStop = false;
                    CTestSendSingleMessage2.this.mRunning = true;
                    CTestSendSingleMessage2.this.mLoops = 0;

                    // Timing starts before the first ping is sent, so the reported time spans
                    // every round trip.
                    CTestSendSingleMessage2.this.mStartTime = System.nanoTime();

                    CTestSendSingleMessage2.this.setVerbose(false);
                    LOG.info("Start Test {}: {}", NAME, DESC);
                    CTestSendSingleMessage2.this.sendTestMessage();
                    aEnvelope.setResult(null);
                }
                return true;
            }

        });

        this.addMessageHandler(CRecordAbortTest.ID, new IMessageHandler() {

            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // Only flags the stop; the ping already in flight finishes the run with code 10
                // when it returns.
                CTestSendSingleMessage2.this.mStop = true;
                aEnvelope.setResult(null);
                return true;
            }

        });

        this.addMessageHandler(CRecordPing.ID, new IMessageHandler() {

            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // Example with mTestLoops 2: the first reply makes mLoops 1, which is below 2, so
                // another ping goes out; the second reply makes it 2 and the run finishes with
                // code 0.
                CTestSendSingleMessage2.this.mLoops++;
                if (CTestSendSingleMessage2.this.mStop) {
                    CTestSendSingleMessage2.this.finish(10);
                } else if (CTestSendSingleMessage2.this.mLoops < CTestSendSingleMessage2.this.mTestLoops) {
                    CTestSendSingleMessage2.this.sendTestMessage();
                } else {
                    CTestSendSingleMessage2.this.mStop = true;
                    CTestSendSingleMessage2.this.finish(0);
                }
                return true;
            }

        });

        this.setVerbose(false);
    }

    /**
     * Sends the loops completed, test id, elapsed nanoseconds and result code to the runner
     * recorded at start, then clears the run state so a new start is accepted.
     */
    protected void finish(final int aResultCode) throws CException {
        final CEnvelope env = new CEnvelope(this.mTestRunner);
        final CRecord rec = CRecordTestFinished.create();

        CRecordTestFinished.setParamLoops(rec, this.mLoops);
        CRecordTestFinished.setParamTestId(rec, this.mTestId);
        CRecordTestFinished.setParamTimeInNs(rec, System.nanoTime() - this.mStartTime);
        CRecordTestFinished.setParamResultCode(rec, aResultCode);

        this.sendNotification(env, rec);

        this.mRunning = false;
        this.mTestId = null;
        this.mTestLoops = 0;
    }

    protected void sendRegisterTest() throws CException {
        // The destination namespace comes from the register-test record type, not from a fixed
        // constant.
        final IId nid = CRecordRegisterTest.getNID();
        final CEnvelope env = new CEnvelope(nid);
        final CRecord rec = CRecordRegisterTest.create();
        CRecordRegisterTest.setParamTest(rec, NAME);
        CRecordRegisterTest.setParamSuite(rec, SUITE);
        CRecordRegisterTest.setParamDescription(rec, DESC);
        this.sendNotification(env, rec);
    }

    protected void sendTestMessage() throws CException {
        // Addressed by well-known target and namespace IDs, so no ping target has to be created or
        // registered here.
        final CEnvelope env = new CEnvelope(CWellKnownTID.PING, CWellKnownNID.SYSTEM, null);
        env.disableLog();
        final CRecord rec = CRecordPing.create();
        // Carries the count of completed round trips, which is 0 on the first ping.
        CRecordPing.setParamLoop(rec, this.mLoops);
        this.sendRequest(env, rec);
    }

}
