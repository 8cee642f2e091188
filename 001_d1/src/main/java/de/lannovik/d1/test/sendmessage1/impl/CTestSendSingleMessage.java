/*
 * Runs a ping round-trip test between this target and a ping target it creates, and reports the
 * result to whoever started the test. When the target starts, it subscribes to runner
 * availability, and when a runner is reported available it registers the test with the system
 * namespace. A start request records the runner, test id and loop count, registers a fresh ping
 * target and sends the first ping. Each ping that comes back either sends the next one or calls
 * finish, which notifies the runner and removes the ping target. The handlers share the run
 * fields, which are reset on every start and finish.
 */
package de.lannovik.d1.test.sendmessage1.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.CRecordPing;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.impl.CPingTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.ITarget;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.test.CRecordAbortTest;
import de.lannovik.d1.test.CRecordRegisterTest;
import de.lannovik.d1.test.CRecordStartTest;
import de.lannovik.d1.test.CRecordTestFinished;
import de.lannovik.d1.test.CRecordTestRunnerAvailable;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CTestSendSingleMessage extends CTarget {

    private static final Logger LOG = LoggerFactory.getLogger("test");

    private static final String NAME = "Send x Messages";
    private static final String SUITE = "SendMsg";
    private static final String DESC = "Send a single direct Message from Target1 to Target2 and back.";

    private ITargetAddress mTestRunner;
    private UUID           mTestId;
    private int            mTestLoops;
    /**
     * Starts true and is cleared only by a start request; an abort sets it again so the next
     * returning ping ends the run.
     */
    private boolean        mStop     = true;
    /**
     * Blocks a second start while a run is in progress; cleared in finish.
     */
    private boolean        mRunning  = false;

    private ITarget        mTarget;
    /**
     * Pings returned so far in the current run; also sent as each ping's loop parameter.
     */
    private int            mLoops;
    private long           mStartTime;

    public CTestSendSingleMessage() {
        this.addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {

            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // Subscribing here means the test is registered only after a runner reports that
                // it is available.
                CRecordTestRunnerAvailable.addObserver(CTestSendSingleMessage.this);
                aEnvelope.setResult(null);
                return true;
            }

        });

        this.addMessageHandler(CRecordTestRunnerAvailable.ID, new IMessageHandler() {

            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                final boolean available = CRecordTestRunnerAvailable.getParamAvailable(aRecord, false);
                if (available) {
                    CTestSendSingleMessage.this.sendRegisterTest();
                }
                aEnvelope.setResult(null);
                return true;
            }

        });

        this.addMessageHandler(CRecordStartTest.ID, new IMessageHandler() {

            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // A start while running is answered with result code 2 and leaves the current run
                // untouched.
                if (CTestSendSingleMessage.this.mRunning) {
                    aEnvelope.setResult(2, "Already Running");
                } else {
                    CTestSendSingleMessage.this.mTestRunner = aEnvelope.getSender();
                    CTestSendSingleMessage.this.mTestId = CRecordStartTest.getParamTestId(aRecord, null);
                    // Defaults to 1 when absent; a value of 0 or less still gives one round trip,
                    // because the ping handler checks for completion only after counting a reply.
                    CTestSendSingleMessage.this.mTestLoops = CRecordStartTest.getParamLoops(aRecord, 1);
                    CTestSendSingleMessage.this.mStop = false;
                    CTestSendSingleMessage.this.mRunning = true;
                    CTestSendSingleMessage.this.mLoops = 0;

                    CTestSendSingleMessage.this.mStartTime = System.nanoTime();

                    // A new ping target for each run, registered so it has an address for
                    // sendTestMessage; finish deregisters it.
                    CTestSendSingleMessage.this.mTarget = new CPingTarget();
                    CTestSendSingleMessage.this.getNamespace().getTargetRegistry().registerTarget(CTestSendSingleMessage.this.mTarget);

                    CTestSendSingleMessage.this.setVerbose(false);
                    LOG.info("Start Test {}: {}", NAME, DESC);
                    CTestSendSingleMessage.this.sendTestMessage();
                    aEnvelope.setResult(null);
                }
                return true;
            }

        });

        this.addMessageHandler(CRecordAbortTest.ID, new IMessageHandler() {

            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // Nothing is sent here; the ping already in flight ends the run when it returns.
                CTestSendSingleMessage.this.mStop = true;
                aEnvelope.setResult(null);
                return true;
            }

        });

        this.addMessageHandler(CRecordPing.ID, new IMessageHandler() {

            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // Example with mTestLoops 3: the first two replies raise mLoops to 1 and 2, and
                // each sends another ping; the third makes it 3, which is not below 3, so the run
                // finishes with code 0 after three round trips.
                CTestSendSingleMessage.this.mLoops++;
                if (CTestSendSingleMessage.this.mStop) {
                    // Result code 10 marks a run stopped by an abort.
                    CTestSendSingleMessage.this.finish(10);
                } else if (CTestSendSingleMessage.this.mLoops < CTestSendSingleMessage.this.mTestLoops) {
                    CTestSendSingleMessage.this.sendTestMessage();
                } else {
                    CTestSendSingleMessage.this.mStop = true;
                    CTestSendSingleMessage.this.finish(0);
                }
                return true;
            }

        });

        this.setVerbose(false);
    }

    protected void finish(final int aResultCode) throws CException {
        final CEnvelope env = new CEnvelope(this.mTestRunner);
        final CRecord rec = new CRecord(CRecordTestFinished.ID);

        CRecordTestFinished.setParamLoops(rec, this.mLoops);
        CRecordTestFinished.setParamTestId(rec, this.mTestId);
        // The elapsed time covers everything since the start request, including registering the
        // ping target.
        CRecordTestFinished.setParamTimeInNs(rec, System.nanoTime() - this.mStartTime);
        CRecordTestFinished.setParamResultCode(rec, aResultCode);

        this.sendNotification(env, rec);

        this.mRunning = false;
        this.mTestId = null;
        this.mTestLoops = 0;

        // The finish notification has already been sent before the ping target is deregistered and
        // dropped.
        this.mTarget.deregisterTarget();
        this.mTarget = null;
    }

    /**
     * Sends the test's name, suite and description to the system namespace so the test can be
     * listed.
     */
    protected void sendRegisterTest() throws CException {
        final CEnvelope env = new CEnvelope(CWellKnownNID.SYSTEM);
        final CRecord rec = new CRecord(CRecordRegisterTest.ID);
        CRecordRegisterTest.setParamTest(rec, NAME);
        CRecordRegisterTest.setParamSuite(rec, SUITE);
        CRecordRegisterTest.setParamDescription(rec, DESC);
        this.sendNotification(env, rec);
    }

    protected void sendTestMessage() throws CException {
        final CEnvelope env = new CEnvelope(this.mTarget.getAddress());
        env.disableLog();
        final CRecord rec = CRecordPing.create();
        // Carries the number of completed round trips, which is 0 on the first ping.
        CRecordPing.setParamLoop(rec, this.mLoops);
        this.sendRequest(env, rec);
    }

}
