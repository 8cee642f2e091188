/*
 * The kernel in this JVM starts one TCP server from its datapool. The ordered tests then drive the
 * TCP namespace through a probe: creating servers, listing them and deleting them. They also open
 * a RAW client connection to a local ServerSocket and exchange bytes. State carries across tests:
 * the delete-all in the third test also removes the datapool server, which the fourth test checks
 * is gone. RAW tests match opened and closed notifications to their own connection address.
 */
package de.lannovik.d1.tcp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.CRecordDismiss;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CInboxTarget;
import de.lannovik.d1.kernel.impl.CTestNode;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.queue.IMessageQueue;
import de.lannovik.d1.network.CRecordDataForRemote;
import de.lannovik.d1.network.CRecordDataFromRemote;
import de.lannovik.d1.network.CRecordNotifyConnectionClosed;
import de.lannovik.d1.network.CRecordNotifyConnectionOpened;
import de.lannovik.d1.network.CRecordStartReceiving;
import de.lannovik.d1.record.CRecord;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * TCP servers and a raw client connection of the kernel in this JVM.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CTcpLocalTest {

  @TempDir
  static File sDir;
  static IKernel sKernel;
  static CInboxTarget sProbe;
  static int sAutoPort;

  @BeforeAll
  static void start() throws Exception {
    sAutoPort = CTestNode.freePort();
    sKernel = CTestNode.networkNode(sDir, UUID.randomUUID().toString())
      .set("plugin/D1Tcp/autostart/s1", "Port", "" + sAutoPort).start();
    // The probe sits in the TCP namespace, so bare TCP envelopes reach the TCP service and answers
    // come back to it.
    sProbe = new CInboxTarget(sKernel, CWellKnownNID.TCP);
  }

  @AfterAll
  static void stop() throws Exception {
    sKernel.shutdown();
  }

  /**
   * A server is created on the port, and its target is placed in the given queue when one is
   * passed.
   */
  static CMessage create(final int aPort, final IMessageQueue aQueue) throws Exception {
    final CRecord rec = CRecordCreateTcpServer.create();
    CRecordCreateTcpServer.setParamPort(rec, aPort);
    if (aQueue != null) {
      CRecordCreateTcpServer.setParamQid(rec, aQueue.getId());
    }
    return sProbe.call(new CEnvelope(CWellKnownNID.TCP), rec);
  }

  static int[] ports() throws Exception {
    final CMessage answer = sProbe.call(new CEnvelope(CWellKnownNID.TCP), CRecordGetTcpServerList.create());
    // An absent list gives an empty array. Sorting lets the results be compared with Arrays.equals
    // and searched with binarySearch.
    final int[] ports = CRecordGetTcpServerList.getParamPorts(answer.getFirstRecord(), new int[0]);
    Arrays.sort(ports);
    return ports;
  }

  static void connect(final int aPort) throws IOException {
    // Opens and closes at once. It throws IOException when nothing listens on the port.
    new Socket(InetAddress.getLoopbackAddress(), aPort).close();
  }

  @Test
  @Order(1)
  void serverFromDatapoolAndOnRequestInRequestedQueue() throws Exception {
    // Waits up to 100 × 100 ms for the datapool server to be the only one listed.
    for (int i = 0; (i < 100) && !Arrays.equals(ports(), new int[] { sAutoPort }); i++) {
      Thread.sleep(100);
    }
    connect(sAutoPort);
    final IMessageQueue queue = sKernel.getNamespaceRegistry().getNamespace(CWellKnownNID.TCP)
      .getMessageQueueRegistry().createAndStartAsyncQueue("test", 5);
    final int port = CTestNode.freePort();
    final CMessage answer = create(port, queue);
    assertEquals(0, answer.getEnvelope().getResultCode());
    connect(port);
    final ITargetAddress server = CRecordCreateTcpServer.getParamTargetaddress(answer.getFirstRecord(), null);
    // The new server's target must be registered in the requested queue.
    assertEquals(queue.getId(), sKernel.getNamespaceRegistry().getNamespace(CWellKnownNID.TCP)
      .getTargetRegistry().getQueueId(server.getTID()));
  }

  @Test
  @Order(2)
  void busyPortAnsweredWithError() throws Exception {
    // Binds a free loopback port so it is already taken; creating a server there must fail and
    // leave the list unchanged.
    try (ServerSocket busy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      final int[] before = ports();
      assertTrue(create(busy.getLocalPort(), null).getEnvelope().getResultCode() != 0);
      assertArrayEquals(before, ports());
    }
  }

  @Test
  @Order(3)
  void deleteAllSentTwiceBothAnswered() throws Exception {
    assertEquals(0, create(CTestNode.freePort(), null).getEnvelope().getResultCode());
    // Two delete-all requests are sent before any answer, and both must be answered with 0.
    sProbe.sendRequest(new CEnvelope(CWellKnownNID.TCP), CRecordDeleteAllTcpServer.create());
    sProbe.sendRequest(new CEnvelope(CWellKnownNID.TCP), CRecordDeleteAllTcpServer.create());
    for (int i = 0; i < 2; i++) {
      final CMessage answer = sProbe.await(CRecordDeleteAllTcpServer.ID, true, 10000);
      assertNotNull(answer, "answer " + (i + 1));
      assertEquals(0, answer.getEnvelope().getResultCode());
    }
    // The datapool server is deleted too, so no ports remain.
    assertArrayEquals(new int[0], ports());
  }

  @Test
  @Order(4)
  void serversListedAndStopped() throws Exception {
    final int port = CTestNode.freePort();
    assertEquals(0, create(port, null).getEnvelope().getResultCode());
    // A second server on a port already served is refused with result code 12.
    assertEquals(12, create(port, null).getEnvelope().getResultCode());
    assertTrue(Arrays.binarySearch(ports(), port) >= 0);
    final CRecord delete = CRecordDeleteTcpServer.create();
    CRecordDeleteTcpServer.setParamPort(delete, port);
    assertEquals(0, sProbe.call(new CEnvelope(CWellKnownNID.TCP), delete).getEnvelope().getResultCode());
    assertThrows(IOException.class, () -> connect(port));
    // Deleting a port that no longer has a server gives result code 21.
    assertEquals(21, sProbe.call(new CEnvelope(CWellKnownNID.TCP), delete).getEnvelope().getResultCode());
    assertEquals(0, sProbe.call(new CEnvelope(CWellKnownNID.TCP), CRecordDeleteAllTcpServer.create())
      .getEnvelope().getResultCode());
    assertArrayEquals(new int[0], ports());
    // The datapool server was already removed by the earlier delete-all, so nothing listens on its
    // port.
    assertThrows(IOException.class, () -> connect(sAutoPort));
  }

  @Test
  @Order(5)
  void rawBytes() throws Exception {
    // This ServerSocket plays the remote peer that the kernel's RAW client connects to.
    try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      final ITargetAddress connection = openRaw(peer);
      try (Socket socket = peer.accept()) {
        // Receiving is started before the peer writes, so its bytes come back as data-from-remote
        // messages.
        sProbe.sendNotification(new CEnvelope(connection), CRecordStartReceiving.create());
        final CRecord data = CRecordDataForRemote.create();
        CRecordDataForRemote.setParamData(data, "ping".getBytes());
        assertEquals(0, sProbe.call(new CEnvelope(connection), data).getEnvelope().getResultCode());
        final InputStream in = socket.getInputStream();
        // readNBytes blocks until all 4 bytes have arrived.
        assertEquals("ping", new String(in.readNBytes(4)));
        socket.getOutputStream().write("pong".getBytes());
        final CMessage msg = sProbe.await(CRecordDataFromRemote.ID, false, 10000);
        assertNotNull(msg);
        assertEquals("pong", new String(CRecordDataFromRemote.getParamData(msg.getFirstRecord(), null)));
        sProbe.sendNotification(new CEnvelope(connection), CRecordDismiss.create());
        // After dismiss the kernel closes its side, so the peer reads end of stream (-1).
        assertEquals(-1, in.read());
        awaitClosed(connection);
      }
    }
  }

  @Test
  @Order(6)
  void rawPeerClosesAndClosedIsNotified() throws Exception {
    try (ServerSocket peer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      final ITargetAddress connection = openRaw(peer);
      try (Socket socket = peer.accept()) {
        sProbe.sendNotification(new CEnvelope(connection), CRecordStartReceiving.create());
        // The peer writes and then closes its socket at the end of this block. The data must still
        // be delivered, followed by a closed notification.
        socket.getOutputStream().write("bye".getBytes());
      }
      assertNotNull(sProbe.await(CRecordDataFromRemote.ID, false, 10000));
      awaitClosed(connection);
    }
  }

  /** A RAW client connection to the peer, once its opened notification has come. */
  static ITargetAddress openRaw(final ServerSocket aPeer) throws Exception {
    // The probe observes opened and closed notifications before the client is created, so the
    // opened one cannot be missed.
    CRecordNotifyConnectionOpened.addObserver(sProbe);
    CRecordNotifyConnectionClosed.addObserver(sProbe);
    final CRecord rec = CRecordCreateTcpClient.create();
    CRecordCreateTcpClient.setParamAddressToConnect(rec, "127.0.0.1");
    CRecordCreateTcpClient.setParamPort(rec, aPeer.getLocalPort());
    CRecordCreateTcpClient.setParamUsage(rec, "RAW");
    final CMessage answer = sProbe.call(new CEnvelope(CWellKnownNID.TCP), rec);
    assertEquals(0, answer.getEnvelope().getResultCode());
    final ITargetAddress connection = CRecordCreateTcpClient.getParamTargetaddress(answer.getFirstRecord(), null);
    CMessage opened;
    // Skips opened notifications for other connections. If no notification arrives within 10000
    // ms, await gives null and the loop throws.
    do {
      opened = sProbe.await(CRecordNotifyConnectionOpened.ID, false, 10000);
    } while (!connection.equals(CRecordNotifyConnectionOpened.getParamTargetAddress(opened.getFirstRecord(), null)));
    assertEquals("RAW", CRecordNotifyConnectionOpened.getParamUsage(opened.getFirstRecord(), null));
    return connection;
  }

  static void awaitClosed(final ITargetAddress aConnection) throws Exception {
    CMessage closed;
    do {
      // Skips closed notifications for other connections, such as ones left from earlier tests,
      // until this connection's arrives.
      closed = sProbe.await(CRecordNotifyConnectionClosed.ID, false, 10000);
    } while (!aConnection.equals(CRecordNotifyConnectionClosed.getParamTargetAddress(closed.getFirstRecord(), null)));
  }
}
