package de.lannovik.d1.monitor.test.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;
import de.lannovik.d1.monitor.CSwing;

import java.io.File;
import java.util.UUID;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The "Tests" tab lists the suite and its tests, runs a test with the loop count of the start
 * dialog and prints its result; "Start all tests" runs each test of the suite once.
 */
class CTestsTabTest
{
  @TempDir
  File mDir;

  @Test
  void runsTestsAndPrintsResults() throws Exception
  {
    final IKernel kernel = CTestsTab.start(CTestsTab.node(new CTestNode(mDir, UUID.randomUUID().toString())));
    try
    {
      final CSuiteListbox suites = (CSuiteListbox) CTestsTab.list(CSuiteListbox.class, CTestsTab.SUITE);
      CTestsTab.startTest("Send x Messages", 50);
      final String log = CTestsTab.waitForLog("loops/second");
      assertTrue(log.matches("(?s).*Test SendMsg.Send x Messages \\(50\\) ready.*TimeInMilliseconds = [0-9.E]+"
        + ".*loops += 50\\s+ResultCode += 0\\s+loops/second += [0-9.E]+.*"), log);
      assertEquals(3, CTestsTab.list(CTestListbox.class, "Send a message to node").getModel().getSize());

      CSwing.edt(() -> {
        ((JMenuItem) suites.getComponentPopupMenu().getComponent(0)).doClick();
        return null;
      });
      CTestsTab.waitForLog("Send x Messages (1) ready");
      CTestsTab.waitForLog("Send a message across namespaces (1) ready");
      CTestsTab.waitForLog("Send a message to node 63869f (1)");
    }
    finally
    {
      kernel.shutdown();
    }
  }
}
