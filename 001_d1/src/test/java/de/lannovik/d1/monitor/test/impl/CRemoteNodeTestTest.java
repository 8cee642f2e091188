/*
 * Starts a node in a child JVM whose TCP server listens on a free port, then starts a node in this
 * JVM with the monitor plug-ins that autoconnects to it. Once the child logs this node's id, the
 * test runs "Send a message to node" with 20 loops from the Tests tab and checks that the log
 * shows 20 loops and result code 0.
 */
package de.lannovik.d1.monitor.test.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;

import java.io.File;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The third test pings node 9c4d85cb-b8e2-4210-b76b-930a8263869f, here a child JVM linked over
 * TCP on 127.0.0.1, and reports result 0.
 */
class CRemoteNodeTestTest
{
  @TempDir
  File mDir;

  @Test
  void remoteNodeTestReportsResult0() throws Exception
  {
    final int port = CTestNode.freePort();
    final CTestNode nodeB = CTestNode.networkNode(mDir, "9c4d85cb-b8e2-4210-b76b-930a8263869f")
      .set("plugin/D1Tcp/autostart/b", "Port", "" + port);
    final Process childB = nodeB.startChild();
    IKernel kernel = null;
    try
    {
      // The child must be listening before the connecting node starts, so its autoconnect has a
      // server to reach.
      assertTrue(nodeB.waitForLog("Start TCP server thread on port " + port, 60));
      kernel = CTestsTab.start(CTestsTab.node(CTestNode.networkNode(mDir, UUID.randomUUID().toString())
        .set("plugin/D1Tcp/autoconnect/a", "TcpAddress", "127.0.0.1")
        .set("plugin/D1Tcp/autoconnect/a", "Port", "" + port)));
      assertTrue(nodeB.waitForLog("Remote Node ID = " + kernel.getNodeID(), 60));
      CTestsTab.startTest("Send a message to node", 20);
      final String log = CTestsTab.waitForLog("loops/second");
      assertTrue(log.matches("(?s).*Test SendMsg.Send a message to node \\S+ \\(20\\) ready"
        + ".*loops += 20\\s+ResultCode += 0\\s.*"), log);
    }
    finally
    {
      // The kernel stays null when start fails, so only a started kernel is shut down, while the
      // child is always stopped.
      if (kernel != null)
      {
        kernel.shutdown();
      }
      CTestNode.stop(childB);
    }
  }
}
