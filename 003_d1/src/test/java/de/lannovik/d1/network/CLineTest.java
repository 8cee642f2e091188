/*
 * Three nodes are started in a line with one TCP link each. C is a child JVM with a server, B is a
 * child JVM with a server that connects to C, and A is the kernel in this JVM, connected to B with
 * link cost 10. The ordered tests share the static kernels, processes and probe. They check node
 * registration, pings to the neighbour and through it, broadcast flooding with a filter, and the
 * transport queries. The last test opens a direct A-C link and waits for the route to B to move to
 * C.
 */
package de.lannovik.d1.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.kernel.CRecordPing;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CInboxTarget;
import de.lannovik.d1.kernel.impl.CTestNode;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.network.router.IRouter;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.tcp.CRecordCreateTcpClient;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Three nodes in a line: A (this JVM) - B - C (child JVMs).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CLineTest {

  /**
   * The temp directory is static and shared by all three nodes' configuration files.
   */
  @TempDir
  static File sDir;
  /**
   * Node IDs are random per run, so log lines and answers can be matched to this run's nodes.
   */
  static final INodeID A = CNodeIDFactory.create(UUID.randomUUID().toString());
  static final INodeID B = CNodeIDFactory.create(UUID.randomUUID().toString());
  static final INodeID C = CNodeIDFactory.create(UUID.randomUUID().toString());
  static CTestNode sB;
  static Process sChildB;
  static Process sChildC;
  static int sPortC;
  static IKernel sKernel;
  static CInboxTarget sProbe;

  /**
   * Each node is named and gets CRegisteredPlugIn, so every kernel logs the remote nodes it
   * registers.
   */
  static CTestNode node(final INodeID aId, final String aName) throws Exception {
    return CTestNode.networkNode(sDir, aId.valueToString()).set("kernel", "NAME", aName)
      .plugIn("registered-1.0", CRegisteredPlugIn.class.getName());
  }

  /**
   * The auto-connect entry points at the given loopback port with a Retry value, so the client
   * keeps trying while the server is not up yet.
   */
  static CTestNode connect(final CTestNode aNode, final int aPort) {
    return aNode.set("plugin/D1Tcp/autoconnect/x", "TcpAddress", "127.0.0.1")
      .set("plugin/D1Tcp/autoconnect/x", "Port", "" + aPort).set("plugin/D1Tcp/autoconnect/x", "Retry", "300");
  }

  @BeforeAll
  static void start() throws Exception {
    // Ports are chosen before any node starts. C is started first, then B pointing at C, then A
    // pointing at B.
    sPortC = CTestNode.freePort();
    final int portB = CTestNode.freePort();
    sChildC = node(C, "C").set("plugin/D1Tcp/autostart/s", "Port", "" + sPortC).startChild();
    sB = connect(node(B, "B").set("plugin/D1Tcp/autostart/s", "Port", "" + portB), sPortC);
    sChildB = sB.startChild();
    // A is given cost 10 for B; the last test relies on this to see B rerouted through C.
    sKernel = connect(node(A, "A"), portB).set("plugin/network/costs", B.valueToString(), "10").start();
    // The probe lives in TRANSPORT, so requests sent with a bare TRANSPORT envelope and their
    // answers go through it.
    sProbe = new CInboxTarget(sKernel, CWellKnownNID.TRANSPORT);
  }

  @AfterAll
  static void stop() throws Exception {
    // The local kernel is shut down before the child processes are stopped.
    sKernel.shutdown();
    CTestNode.stop(sChildB);
    CTestNode.stop(sChildC);
  }

  static CRecord ping() throws Exception {
    // Loop is set to 1 so the answer's loop mirror can be checked for the echoed value.
    final CRecord rec = CRecordPing.create();
    CRecordPing.setParamLoop(rec, 1);
    return rec;
  }

  static CMessage ping(final INodeID aNode) throws Exception {
    return sProbe.call(new CEnvelope(CTargetAddressFactory.createFromId(CWellKnownTID.PING, CWellKnownNID.SYSTEM, aNode)), ping());
  }

  @Test
  @Order(1)
  void linkRegistersNodesOnBothSides() throws Exception {
    // REGISTERED is filled only by this JVM's plug-in. The loop stops once both B and C are seen,
    // or when a 30-second poll returns null.
    final Set<INodeID> seen = new HashSet<>();
    INodeID node;
    while (!seen.containsAll(List.of(B, C)) && ((node = CRegisteredPlugIn.REGISTERED.poll(30, TimeUnit.SECONDS)) != null)) {
      seen.add(node);
    }
    assertTrue(seen.containsAll(List.of(B, C)));
    // On B the registration is visible only through its log, because the queue is per JVM.
    assertTrue(sB.waitForLog("Remote Node ID = " + A, 10));
    assertTrue(sB.waitForLog("Registered " + A, 10));
  }

  @Test
  @Order(2)
  void requestToNextNodeAndThroughIt() throws Exception {
    // B is the direct neighbour and C is one hop further, reached through B.
    for (final INodeID node : List.of(B, C)) {
      final CMessage answer = ping(node);
      assertEquals(0, answer.getEnvelope().getResultCode());
      // The sender's node proves the answer came from the pinged node itself.
      assertEquals(node, answer.getEnvelope().getSender().getNodeID());
      assertEquals(1, CRecordPing.getParamLoopMirror(answer.getFirstRecord(), 0));
    }
  }

  /**
   * A ping is wrapped in a broadcast record, optionally with a negative node filter, and sent as a
   * notification. Answers are gathered until none arrives within 3000 ms.
   */
  static List<INodeID> flood(final INodeID[] aNegative) throws Exception {
    final CEnvelope env = new CEnvelope(CTargetAddressFactory.createFromId(CWellKnownTID.PING, CWellKnownNID.SYSTEM, A));
    // The wrapped ping names the probe as sender and asks for an answer, so each node that
    // receives it answers to the probe.
    env.setSender(sProbe.getAddress());
    env.setWantAnswer(true);
    final CRecord rec = CRecordBroadcastMsg.create();
    CRecordBroadcastMsg.setParamMessage(rec, new CMessage(env, ping()));
    // Locally is set, so A's own ping target is expected to answer as well.
    CRecordBroadcastMsg.setParamLocally(rec, true);
    CRecordBroadcastMsg.setParamNegativeFilter(rec, aNegative);
    sProbe.sendNotification(new CEnvelope(CWellKnownNID.TRANSPORT), rec);
    final List<INodeID> result = new ArrayList<>();
    CMessage answer;
    while ((answer = sProbe.await(CRecordPing.ID, true, 3000)) != null) {
      result.add(answer.getEnvelope().getSender().getNodeID());
    }
    return result;
  }

  @Test
  @Order(3)
  void floodToAllOrFiltered() throws Exception {
    // The expectation is that excluding B also leaves out C, which is reached only through B, so
    // only A answers.
    assertEquals(List.of(A), flood(new INodeID[] { B }));
    final List<INodeID> all = flood(null);
    assertEquals(3, all.size());
    // The size of 3 together with containsAll means each node answered exactly once.
    assertTrue(all.containsAll(List.of(A, B, C)));
  }

  @Test
  @Order(4)
  void nodesConnectionsAndCosts() throws Exception {
    CMessage answer = sProbe.call(new CEnvelope(CWellKnownNID.TRANSPORT), CRecordGetListOfReachableNodes.create());
    assertEquals(Set.of(A, B, C), Set.of(CRecordGetListOfReachableNodes.getParamNodeIds(answer.getFirstRecord(), null)));
    CRecord rec = CRecordGetNodeInfo.create();
    CRecordGetNodeInfo.setParamNodeId(rec, C);
    answer = sProbe.call(new CEnvelope(CWellKnownNID.TRANSPORT), rec);
    final CRecord[] infos = CRecordGetNodeInfo.getParamNodeInfos(answer.getFirstRecord(), null);
    assertEquals("C", CRecordNodeInfo.getParamName(infos[0], null));
    answer = sProbe.call(new CEnvelope(CWellKnownNID.TRANSPORT), CRecordGetConnectionList.create());
    final CRecord[] connections = CRecordGetConnectionList.getParamConnections(answer.getFirstRecord(), null);
    // A has a single connection, the one to B.
    assertEquals(1, connections.length);
    assertEquals(B, CRecordConnection.getParamRemoteNodeId(connections[0], null));
    rec = CRecordGetConnection.create();
    CRecordGetConnection.setParamConnectionId(rec, CRecordConnection.getParamConnectionId(connections[0], null));
    answer = sProbe.call(new CEnvelope(CWellKnownNID.TRANSPORT), rec);
    assertEquals("MESSAGING", CRecordGetConnection.getParamConnectionUsage(answer.getFirstRecord(), null));
    // a direct link A-C: B (cost 10 from A) is now cheaper through C
    rec = CRecordCreateTcpClient.create();
    CRecordCreateTcpClient.setParamAddressToConnect(rec, "127.0.0.1");
    CRecordCreateTcpClient.setParamPort(rec, sPortC);
    CRecordCreateTcpClient.setParamUsage(rec, "MESSAGING");
    // The client is requested in the TCP namespace; result 0 means it was created.
    assertEquals(0, sProbe.call(new CEnvelope(CWellKnownNID.TCP), rec).getEnvelope().getResultCode());
    // The router is looked up as a target in the TRANSPORT namespace, so its next-hop table can be
    // read directly.
    final IRouter router = (IRouter) sKernel.getNamespaceRegistry().getNamespace(CWellKnownNID.TRANSPORT)
      .getTargetRegistry().getTarget(CWellKnownTID.ROUTER);
    // Polls every 100 ms, for at most 300 tries (30 s), until the next node toward B is C.
    for (int i = 0; (i < 300) && !C.equals(router.getNextNode(B)); i++) {
      Thread.sleep(100);
    }
    assertEquals(C, router.getNextNode(B));
  }
}
