/*
 * The kernel in this JVM holds two auto-connect entries with retry: one plain and one SSL. Each
 * test starts a child server node on one of those ports and waits for the child to log the link
 * from this kernel. Setup creates a PKCS12 keystore with keytool. Its path and password are set as
 * system properties here and passed to the SSL child as JVM options.
 */
package de.lannovik.d1.tcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;

import java.io.File;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The kernel in this JVM connects from the datapool, with retry, to child nodes: plain and SSL.
 */
class CTcpClientTest {

  @TempDir
  static File sDir;
  static IKernel sKernel;
  static String sLinked;
  static int sPort;
  static int sSslPort;
  static String[] sSsl;

  @BeforeAll
  static void start() throws Exception {
    final String store = new File(sDir, "keys.p12").getPath();
    // keytool from the running JDK creates a self-signed key in a PKCS12 store. The same store
    // serves as key and trust store, so both sides accept the certificate.
    final Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
      "-genkeypair", "-alias", "d1", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2",
      "-storetype", "PKCS12", "-keystore", store, "-storepass", "secret1").inheritIO().start();
    assertTrue(keytool.waitFor(60, TimeUnit.SECONDS));
    assertEquals(0, keytool.exitValue());
    sSsl = new String[] { "-Djavax.net.ssl.keyStore=" + store, "-Djavax.net.ssl.keyStorePassword=secret1",
      "-Djavax.net.ssl.trustStore=" + store, "-Djavax.net.ssl.trustStorePassword=secret1" };
    // Each "-Dname=value" option drops its "-D" prefix and is split at its first "=", so it
    // becomes a system property of this JVM.
    for (final String option : sSsl) {
      final String[] pair = option.substring(2).split("=", 2);
      System.setProperty(pair[0], pair[1]);
    }
    sPort = CTestNode.freePort();
    sSslPort = CTestNode.freePort();
    final String id = UUID.randomUUID().toString();
    // The child server logs this line when it sees this kernel, so waiting for it proves the link.
    sLinked = "Remote Node ID = " + CNodeIDFactory.create(id);
    // Entry b connects to the plain port and entry s to the SSL port. Both retry, so the kernel
    // can start before any server exists.
    sKernel = CTestNode.networkNode(sDir, id).set("plugin/D1Tcp/autoconnect/b", "TcpAddress", "127.0.0.1")
      .set("plugin/D1Tcp/autoconnect/b", "Port", "" + sPort).set("plugin/D1Tcp/autoconnect/b", "Retry", "300")
      .set("plugin/D1Tcp/autoconnect/s", "TcpAddress", "127.0.0.1")
      .set("plugin/D1Tcp/autoconnect/s", "Port", "" + sSslPort).set("plugin/D1Tcp/autoconnect/s", "Retry", "300")
      .set("plugin/D1Tcp/autoconnect/s", "UseSsl", "true").start();
  }

  @AfterAll
  static void stop() throws Exception {
    sKernel.shutdown();
  }

  static CTestNode server(final int aPort, final boolean aSsl) throws Exception {
    return CTestNode.networkNode(sDir, UUID.randomUUID().toString()).set("plugin/D1Tcp/autostart/s", "Port", "" + aPort)
      .set("plugin/D1Tcp/autostart/s", "UseSsl", "" + aSsl);
  }

  @Test
  void autoConnectRetriesAfterPeerComesBack() throws Exception {
    // A server is started, stopped, and started again on the same port. The second link proves the
    // client reconnects to a peer that comes back.
    final CTestNode first = server(sPort, false);
    Process child = first.startChild();
    try {
      assertTrue(first.waitForLog(sLinked, 30));
      CTestNode.stop(child);
      final CTestNode second = server(sPort, false);
      child = second.startChild();
      assertTrue(second.waitForLog(sLinked, 30));
    } finally {
      CTestNode.stop(child);
    }
  }

  @Test
  void sslServerAndClient() throws Exception {
    // The SSL child gets the same key and trust store options as this JVM.
    final CTestNode node = server(sSslPort, true).jvm(sSsl);
    final Process child = node.startChild();
    try {
      assertTrue(node.waitForLog(sLinked, 30));
    } finally {
      CTestNode.stop(child);
    }
  }
}
