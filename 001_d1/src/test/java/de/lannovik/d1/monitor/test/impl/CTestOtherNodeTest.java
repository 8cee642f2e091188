package de.lannovik.d1.monitor.test.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;

import java.io.File;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The third test pings node 9c4d85cb-b8e2-4210-b76b-930a8263869f, a child node linked over TCP.
 */
class CTestOtherNodeTest
{
  @TempDir
  File mDir;

  /** Job 3: with node B running and linked, the third test reports result 0. */
  @Test
  void pingOtherNodeEndsWithZero() throws Exception
  {
    final int port;
    try (ServerSocket s = new ServerSocket(0))
    {
      port = s.getLocalPort();
    }
    CTestNode b = new CTestNode(mDir, "9c4d85cb-b8e2-4210-b76b-930a8263869f")
      .set("plugin/D1Tcp/autostart/s", "Port", "" + port)
      .plugIn("003_d1-1.0", "de.lannovik.d1.module.tcp.CModuleTcp")
      .plugIn("004_d1-1.0", "de.lannovik.d1.module.network.CModule");
    Process child = b.startChild();
    IKernel kernel = null;
    try
    {
      assertTrue(b.waitForLog("TRANSPORT", 30));
      kernel = CGui.start(new CTestNode(mDir, "29cffaec-7915-4fe1-8d88-45aff44e257e")
        .set("plugin/D1Tcp/autoconnect/b", "TcpAddress", "127.0.0.1").set("plugin/D1Tcp/autoconnect/b", "Port", "" + port)
        .plugIn("003_d1-1.0", "de.lannovik.d1.module.tcp.CModuleTcp")
        .plugIn("004_d1-1.0", "de.lannovik.d1.module.network.CModule"));
      assertTrue(b.waitForLog("Remote Node ID", 30));
      CGui.startTest("Send a message to node 63869f", "10");
      CGui.printed("Test SendMsg.Send a message to node 63869f (10) ready\n", "loops              = 10\nResultCode         = 0\n");
    } finally
    {
      if (kernel != null)
      {
        kernel.shutdown();
      }
      CTestNode.stop(child);
    }
  }
}
