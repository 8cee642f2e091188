/*
 * Message target and signal listener that connects the test monitor model to test targets on the
 * message bus. Register and deregister messages add or remove tests in CModel, deferring that
 * model change to the Swing event thread via invokeLater. A start-test signal from the UI records
 * the run in the model and sends a start request to the test's address; an error answer to that
 * request, or a later finished message, prints a styled report through the print signal and
 * removes the run. A stop-test signal sends an abort notification, and the start-target message
 * announces the panel and the runner's availability.
 */
package de.lannovik.d1.monitor.test.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.monitor.CRecordMonitorAddPanel;
import de.lannovik.d1.monitor.test.editor.impl.CTextEntryList;
import de.lannovik.d1.monitor.test.editor.impl.EStyleSet;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.test.CRecordAbortTest;
import de.lannovik.d1.test.CRecordDeregisterTest;
import de.lannovik.d1.test.CRecordRegisterTest;
import de.lannovik.d1.test.CRecordStartTest;
import de.lannovik.d1.test.CRecordTestFinished;
import de.lannovik.d1.test.CRecordTestRunnerAvailable;

import java.util.UUID;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Each handler added in the constructor is registered under the id of the record it handles; the
 * same instance also receives UI signals through incomingSignal.
 */
final class CController extends CTarget implements ISignalListener {

    /** Logger for this class. */
    private static final Logger LOG = LoggerFactory.getLogger("test");

    /**
     * Divisor from nanoseconds to milliseconds; being a double it makes timeInNs / NS_TO_MS a
     * floating-point division, e.g. 2,500,000,000 ns gives 2500.0 ms instead of a truncated whole
     * number.
     */
    private static final double NS_TO_MS = 1000000D;

    // members & attributes
    private final CModel mModel;

    /**
     * Instantiates a new test controller.
     * @param aModel the model
     */
    CController(CModel aModel) {
       super();

       mModel = aModel;

       // Only the start and stop signals are subscribed here, so those are the only ids
       // incomingSignal acts on.
       final ISignalRegistry sr = mModel.getSignalRegistry();
       sr.add(CConstants.SIGNAL_START_TEST, this, false);
       sr.add(CConstants.SIGNAL_STOP_TEST, this, false);

        // add message handlers
        addMessageHandler(CRecordStartTarget.ID,
            new IMessageHandler() {
                @Override
                public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord)
                    throws Exception {
                    // Runs when the kernel starts this target: the target's own address is given
                    // the readable name TestController in the kernel's target name database.
                    final IKernel kernel = getKernel();
                    final ITargetAddress targetAddress = getAddress();
                    kernel.getNameDb().getTargetNameDb().putName(targetAddress, "TestController");

                    // Register at message bus: CRecordRegisterTest; CRecordDeregisterTest
                    CRecordRegisterTest.addObserver(CController.this);
                    CRecordDeregisterTest.addObserver(CController.this);
                    LOG.debug("Register Plugin at Monitor.");

                    // The panel is announced to the monitor namespace first, then availability is
                    // sent to the system namespace; if either send throws, the handler exits
                    // before setResult is reached.
                    sendMonitorAddPanel();
                    sendAvailability(true);
                    aEnvelope.setResult(null);
                    return true;
                }
            }
        );

        // Native Message Handler für:
        // - CRecordRegisterTest
        addMessageHandler(CRecordRegisterTest.ID,
            new IMessageHandler() {
                @Override
                public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                    // Missing parameters default to empty strings so the checks below work on
                    // non-null values; the envelope's sender becomes the test's address, which
                    // sendStartTest and sendStopTest later send to.
                    String name = CRecordRegisterTest.getParamTest(aRecord, "");
                    String suite = CRecordRegisterTest.getParamSuite(aRecord, "");
                    final String description = CRecordRegisterTest.getParamDescription(aRecord, "");
                    final ITargetAddress testAddress = aEnvelope.getSender();

                    // An empty name rejects the registration with CException code 1000, while an
                    // empty suite is replaced by Unknown and an empty description only logs a
                    // warning.
                    if (name.isEmpty()) {
                        throw new CException(1000).append("Test name is empty.");
                    }

                    if (suite.isEmpty()) {
                        suite = "Unknown";
                    }

                    if (description.isEmpty()) {
                        LOG.warn("Test description is empty.");
                    }

                    if (testAddress == null) {
                        final String reason = "Test address is null.";
                        LOG.error(reason);
                        throw new CException(1000).append(reason);
                    }

                    // The test is built on the message thread but handed to the model only inside
                    // invokeLater, so the model change happens on the Swing event thread.
                    final CTest test = new CTest(name, suite, description, testAddress);

                    LOG.debug("Bind aTest: {}.{}", suite, name);

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            mModel.addTest(test);
                        }
                    });

                    // The result is set at once, before the queued model update has run.
                    aEnvelope.setResult(null);
                    return true;
                }
            }
        );

        // - CRecordDeregisterTest
        addMessageHandler(CRecordDeregisterTest.ID,
            new IMessageHandler() {
                @Override
                public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                    // Deregistration does no validation: missing parameters become empty strings
                    // and are passed unchanged to removeTest on the event thread.
                    final String name = CRecordDeregisterTest.getParamTest(aRecord, "");
                    final String suite = CRecordDeregisterTest.getParamSuite(aRecord, "");

                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            mModel.removeTest(name, suite);
                        }
                    });

                    aEnvelope.setResult(null);
                    return true;
                }
            }
        );

        // - CRecordStartTest
        addMessageHandler(CRecordStartTest.ID,
            new IMessageHandler() {
                @Override
                public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                    // Only answers to a request sent by sendStartTest are handled; any other
                    // envelope with this record id is ignored and still reported as handled.
                    if (aEnvelope.isAnswer()) {
                        // The test id echoed in the answer finds the run that incomingSignal added
                        // before sending; if no run is found, nothing happens.
                        final UUID testId = CRecordStartTest.getParamTestId(aRecord, null);
                        final CRunningTest run = mModel.findRunningTest(testId);

                        if (run != null) {
                            int resultCode = aEnvelope.getResultCode();

                            // With a zero result code the run is left in the model for the
                            // finished handler; any other code reports the error and drops the
                            // run.
                            if (resultCode != 0) {
                                final String resultText = aEnvelope.getResultText();

                                final CTextEntryList list = new CTextEntryList();
                                // Inside this branch the code is never zero, so the colour always
                                // resolves to RED.
                                final EStyleSet color = (resultCode == 0)? EStyleSet.GREEN : EStyleSet.RED;

                                // Each print closes one line as its own entry in the chosen style,
                                // so the editor receives three separate styled lines.
                                list.append("Error starting test ").append(run.toString()).appendNewLine().print(color);
                                list.append("ResultCode = ").append(resultCode).appendNewLine().print(color);
                                list.append("ResultText = ").append(resultText).appendNewLine().print(color);

                                // The print signal carrying the list is raised on the event
                                // thread, whereas removeTestRun below runs at once on the handling
                                // thread.
                                SwingUtilities.invokeLater(new Runnable() {
                                    @Override
                                    public void run() {
                                        mModel.getSignalRegistry().signal(CConstants.SIGNAL_PRINT, null, list);
                                    }
                                });

                                mModel.removeTestRun(run);
                            }
                        }
                    }
                    return true;
                }
            }
        );

        // - CRecordTestFinished
        addMessageHandler(CRecordTestFinished.ID,
            new IMessageHandler() {
                @Override
                public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                    // A finished message whose test id matches no running run is acknowledged
                    // without any output.
                    final UUID testId = CRecordTestFinished.getParamTestId(aRecord, null);
                    final CRunningTest run = mModel.findRunningTest(testId);

                    if (run != null) {
                        // Missing parameters default to zero, so a message lacking a result code
                        // is reported in GREEN.
                        final int loops = CRecordTestFinished.getParamLoops(aRecord, 0);
                        final int resultCode = CRecordTestFinished.getParamResultCode(aRecord, 0);
                        final long timeInNs = CRecordTestFinished.getParamTimeInNs(aRecord, 0L);

                        final CTextEntryList list = new CTextEntryList();
                        final EStyleSet color = (resultCode == 0)? EStyleSet.GREEN : EStyleSet.RED;

                        list.append("Test ").append(run.toString()).append(" ready").appendNewLine().print(color);
                        list.append("TimeInNanoseconds  = ").append(timeInNs).appendNewLine().print(color);
                        list.append("TimeInMilliseconds = ").append(timeInNs / NS_TO_MS).appendNewLine().print(color);

                        // Worked example: timeInNs 2,500,000,000 gives 2500.0 ms and 2.5 s; with
                        // 1,000 loops the rate line shows 400.0.
                        final double timeInSec = timeInNs / 1000000000D;
                        list.append("TimeInSeconds      = ").append(timeInSec).appendNewLine().print(color);

                        list.append("loops              = ").append(loops).appendNewLine().print(color);
                        list.append("ResultCode         = ").append(resultCode).appendNewLine().print(color);

                        // This is double division: a time of zero yields Infinity, or NaN when
                        // loops is also zero, rather than an exception.
                        list.append("loops/second       = ").append(loops / timeInSec).appendNewLine().print(color);

                        // Printing and removing the run are queued together on the event thread,
                        // so the report is signalled before the run leaves the model.
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                mModel.getSignalRegistry().signal(CConstants.SIGNAL_PRINT, null, list);
                                mModel.removeTestRun(run);
                            }
                        });
                    }

                    aEnvelope.setResult(null);
                    return true;
                }
            }
        );
    }

    /**
     * {@inheritDoc}.
     *
     * @see de.lannovik.d1.signal.ISignalListener#incomingSignal(de.lannovik.d1.signal.ISignal)
     */
    @Override
    public void incomingSignal(ISignal aSignal)
        throws CException {
        // Both checks below run independently, and any other signal id passes through without
        // effect.
        final UUID id = aSignal.getID();

        if (CConstants.SIGNAL_START_TEST.equals(id)) {
            // The signal data must be a CRunningTest; any other object makes the cast throw
            // ClassCastException.
            final CRunningTest run = (CRunningTest) aSignal.getData();

            // The run is added to the model before the request is sent, so the answer handler can
            // find it by id. If sending fails, the error is logged and the run is removed again.
            try {
                mModel.addTestRun(run);
                sendStartTest(run);
            } catch (CException e) {
                LOG.error("Error starting test " + run, e);
                mModel.removeTestRun(run);
            }
        }

        // Stopping only sends an abort notification; a send failure is discarded and the run is
        // not removed here, leaving removal to the finished handler.
        if (CConstants.SIGNAL_STOP_TEST.equals(id)) {
            final CRunningTest run = (CRunningTest) aSignal.getData();

            try {
                sendStopTest(run);
            } catch (CException e) {
                // ignored
            }
        }
    }

    // Notifies the system namespace about the availability of the test runner.
    protected void sendAvailability(boolean aAvailable)
        throws CException {
        // Addressed to the well-known system namespace and sent as a notification, so no answer is
        // handled by this class.
        final CEnvelope env = new CEnvelope(CWellKnownNID.SYSTEM);
        final CRecord rec = new CRecord(CRecordTestRunnerAvailable.ID);

        CRecordTestRunnerAvailable.setParamAvailable(rec, aAvailable);

        sendNotification(env, rec);
    }

    // Asks the monitor to add the main panel as a tab.
    protected void sendMonitorAddPanel()
        throws CException {
        // The main panel object itself travels in the record, together with the tab title and tab
        // order taken from CConstants.
        final CEnvelope env = new CEnvelope(CModel.getNID());
        final CRecord rec = new CRecord(CRecordMonitorAddPanel.ID);

        CRecordMonitorAddPanel.setParamPanelref(rec, mModel.getMainPanel());
        CRecordMonitorAddPanel.setParamTabname(rec, CConstants.TITLE);
        CRecordMonitorAddPanel.setParamTaborder(rec, CConstants.TAB_ORDER);

        sendNotification(env, rec);
    }

    // Requests the test target to start the given run.
    protected void sendStartTest(CRunningTest aRun)
        throws CException {
        // The request goes to the address captured when the test registered; its run id is what
        // the CRecordStartTest answer handler and the finished handler use to find the run again.
        final CEnvelope env = new CEnvelope(aRun.getTest().getAddress());
        final CRecord rec = new CRecord(CRecordStartTest.ID);

        CRecordStartTest.setParamTestId(rec, aRun.getId());
        CRecordStartTest.setParamLoops(rec, aRun.getLoopCount());

        // Sent as a request rather than a notification, which is why an answer can come back
        // through the CRecordStartTest handler's isAnswer branch.
        sendRequest(env, rec);
    }

    // Notifies the test target to abort the given run.
    protected void sendStopTest(CRunningTest aRun)
        throws CException {
        // Carries only the run id; the loop count is sent only when starting.
        final CEnvelope env = new CEnvelope(aRun.getTest().getAddress());
        final CRecord rec = new CRecord(CRecordAbortTest.ID);

        CRecordAbortTest.setParamTestId(rec, aRun.getId());

        sendNotification(env, rec);
    }
}
