package de.lannovik.d1.monitor.test.impl;

import de.lannovik.d1.kernel.IKernel;

import java.io.File;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A running test stopped from "Current Running" ends with result 10.
 */
class CStopTestTest
{
  @TempDir
  File mDir;

  @Test
  void stoppedTestEndsWithResult10() throws Exception
  {
    final IKernel kernel = CTestsTab.start(CTestsTab.node(mDir, UUID.randomUUID().toString()));
    try
    {
      CTestsTab.startTest("Send x Messages", Integer.MAX_VALUE);
      final String run = "SendMsg.Send x Messages (" + Integer.MAX_VALUE + ")";
      final CRunListbox running = (CRunListbox) CTestsTab.list(CRunListbox.class, run);
      CTestsTab.doubleClick(running, running.getModel().getElementAt(0));
      CTestsTab.waitForLog("Test " + run + " ready");
      CTestsTab.waitForLog("ResultCode         = 10");
    }
    finally
    {
      kernel.shutdown();
    }
  }
}
