/*
 * Runs two nodes over TCP. Node B runs in a child JVM, listens on a free port and has the
 * gatekeeper plug-in; node A runs in this JVM and is set to connect to that port. A pings B's PING
 * target and waits for a successful answer. The test then reads B's log for the gatekeeper line
 * naming the port, A's node id and the ping record.
 */
package de.lannovik.d1.gatekeeper.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.kernel.CRecordPing;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;
import de.lannovik.d1.target.impl.CTarget;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Node A (this JVM) pings node B (child JVM with the gatekeeper) over TCP.
 */
class CGateKeeperTest {

  @TempDir
  File mDir;

  @Test
  void messageFromOtherNodeIsChecked() throws Exception {
    // One port value feeds both B's listen setting and A's connect setting.
    final int port = CTestNode.freePort();
    final String idA = UUID.randomUUID().toString();
    final String idB = UUID.randomUUID().toString();
    final CTestNode b = CTestNode.networkNode(mDir, idB).set("plugin/D1Tcp/autostart/s", "Port", "" + port)
      .plugIn("009_gatekeeper-1.0", "de.lannovik.d1.module.gatekeeper.CModuleGateKeeper");
    final CTestNode a = CTestNode.networkNode(mDir, idA).set("plugin/D1Tcp/autoconnect/b", "TcpAddress", "127.0.0.1")
      .set("plugin/D1Tcp/autoconnect/b", "Port", "" + port);
    // Only B is started here, as a child process; A starts after B is ready.
    final Process child = b.startChild();
    IKernel kernel = null;
    try {
      // The gatekeeper is registered before A connects, so records from A arrive after it is in
      // place.
      assertTrue(b.waitForLog("CGateKeeper registered", 30));
      kernel = a.start();
      // B logging the remote node id shows that the connection is up before the ping is sent.
      assertTrue(b.waitForLog("Remote Node ID", 60));
      final CountDownLatch answered = new CountDownLatch(1);
      final CTarget pinger = new CTarget();
      pinger.addMessageHandler(CRecordPing.ID, (aEnv, aRec) -> {
        // Only a successful answer counts; the handler returns true for every ping record it gets.
        if (aEnv.isAnswer() && aEnv.getResultCode() == 0) {
          answered.countDown();
        }
        return true;
      });
      // Registered in SYSTEM on A so that B's answer has a target to come back to.
      kernel.getNamespaceRegistry().getNamespace(CWellKnownNID.SYSTEM).getTargetRegistry().registerTarget(pinger);
      pinger.ping(CTargetAddressFactory.createFromId(CWellKnownTID.PING, CWellKnownNID.SYSTEM,
        CNodeIDFactory.create(idB)));
      assertTrue(answered.await(60, TimeUnit.SECONDS));
      // The expected log line has the form "gatekeeper - Accepted on port <port> from node <A's
      // id>: CRecord ID=<ping id>".
      assertTrue(b.waitForLog("gatekeeper - Accepted on port " + port + " from node "
        + CNodeIDFactory.create(idA) + ": CRecord ID=" + CRecordPing.ID, 10));
    } finally {
      // The kernel stays null if A failed to start; the child is stopped in every case.
      if (kernel != null) {
        kernel.shutdown();
      }
      CTestNode.stop(child);
    }
  }
}
