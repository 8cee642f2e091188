/*
 * Sets up node A as a child JVM and node B in this JVM and shuts both down in close, so tests use
 * it in try-with-resources. The constructor starts A on a free port, waits for A's TCP server log
 * line, then starts B with an autoconnect to that port and registers mTarget in B's SYSTEM
 * namespace. mTarget's handlers feed the two queues that tests poll: node IDs from SendAllowed
 * notifications and result codes of ECHO answers.
 */
package de.lannovik.d1.network.services.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;
import de.lannovik.d1.network.services.api.CRecordNotifyNetworkServiceSendAllowed;
import de.lannovik.d1.target.impl.CTarget;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Node A (child JVM: TCP server, echo plug-in, API, register) and node B (this JVM: TCP client,
 * API) with target mTarget, which collects SendAllowed node IDs and the result codes of ECHO answers.
 */
final class CTwoNodes implements AutoCloseable {

    /**
     * A's id is made here so tests can compare it with SendAllowed node IDs and log lines.
     */
    final INodeID mNodeA = CNodeIDFactory.create(UUID.randomUUID().toString());
    final CTestNode mA;
    final Process mChild;
    /**
     * Not final because start sets it after the child is up; close checks it for null.
     */
    IKernel mKernel;
    final CTarget mTarget = new CTarget();
    final BlockingQueue<INodeID> mAllowed = new LinkedBlockingQueue<>();
    final BlockingQueue<Integer> mAnswers = new LinkedBlockingQueue<>();

    CTwoNodes(final File aDir) throws Exception {
        // The port string is used three times: in A's server config, in the log line awaited, and
        // in B's connect config.
        final String port = "" + CTestNode.freePort();
        mA = CTestNode.networkNode(aDir, mNodeA.getUuid().toString()).set("plugin/D1Tcp/autostart/s", "Port", port)
            .plugIn("echo-1.0", CEchoPlugIn.class.getName())
            .plugIn("014_api-1.0", "de.lannovik.d1.network.services.api.module.CModuleApi")
            .plugIn("013_services-1.0", "de.lannovik.d1.network.services.module.CModule");
        mChild = mA.startChild();
        // If the wait or B's start fails, close stops the child and any started kernel before the
        // error is rethrown.
        try {
            assertTrue(mA.waitForLog("Start TCP server thread on port " + port, 30));
            start(aDir, port);
        } catch (Exception | AssertionError e) {
            close();
            throw e;
        }
    }

    private void start(final File aDir, final String aPort) throws Exception {
        mKernel = CTestNode.networkNode(aDir, UUID.randomUUID().toString())
            .set("plugin/D1Tcp/autoconnect/a", "TcpAddress", "127.0.0.1").set("plugin/D1Tcp/autoconnect/a", "Port", aPort)
            .plugIn("014_api-1.0", "de.lannovik.d1.network.services.api.module.CModuleApi").start();
        // On start the target subscribes to SendAllowed notifications; each one's node id goes
        // into mAllowed.
        mTarget.addMessageHandler(CRecordStartTarget.ID, (aEnv, aRec) -> {
            CRecordNotifyNetworkServiceSendAllowed.addObserver(mTarget);
            aEnv.setResult(null);
            return true;
        });
        mTarget.addMessageHandler(CRecordNotifyNetworkServiceSendAllowed.ID, (aEnv, aRec) -> {
            mAllowed.add(CRecordNotifyNetworkServiceSendAllowed.getParamNodeId(aRec, null));
            aEnv.setResult(null);
            return true;
        });
        // Answers to ECHO sends come back to this handler; only the envelope's result code is
        // kept.
        mTarget.addMessageHandler(CEchoPlugIn.ECHO, (aEnv, aRec) -> {
            mAnswers.add(aEnv.getResultCode());
            return true;
        });
        mKernel.getNamespaceRegistry().getNamespace(CWellKnownNID.SYSTEM).getTargetRegistry().registerTarget(mTarget);
    }

    @Override
    public void close() throws Exception {
        if (mKernel != null) {
            mKernel.shutdown();
        }
        CTestNode.stop(mChild);
    }
}
