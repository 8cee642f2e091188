package de.lannovik.d1.monitor.test.impl;

import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The "Tests" tab (001) in the monitor window (010) runs the node's test targets.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CTestMonitorTest
{
  private static final String X = "SendMsg.Send x Messages";

  @TempDir
  static File sDir;

  private static IKernel sKernel;

  @BeforeAll
  static void start() throws Exception
  {
    sKernel = CGui.start(new CTestNode(sDir, "29cffaec-7915-4fe1-8d88-45aff44e257e"));
  }

  @AfterAll
  static void stop()
  {
    if (sKernel != null)
    {
      sKernel.shutdown();
    }
  }

  /** Job 1: suites and tests listed; a test started from the dialog and a suite's tests print their results. */
  @Test
  @Order(1)
  void testsRunFromListsAndPrintResults() throws Exception
  {
    CGui.startTest("Send x Messages", "1000");
    CGui.printed("Test " + X + " (1000) ready\n", "loops              = 1000\nResultCode         = 0\nloops/second");
    CSuiteListbox suites = CGui.find(CSuiteListbox.class, l -> true);
    CGui.edt(() -> {
      for (Component c : suites.getComponentPopupMenu().getComponents())
      {
        ((JMenuItem) c).doClick();
      }
      return null;
    });
    CGui.printed("Test " + X + " (1) ready\n", "loops              = 1\nResultCode         = 0\n");
    CGui.printed("Test SendMsg.Send a message across namespaces (1) ready\n", "ResultCode         = 0\n");
  }

  /** Job 2: a running test stopped from "Current Running" ends with result 10. */
  @Test
  @Order(2)
  void stoppedTestEndsWithTen() throws Exception
  {
    CGui.startTest("Send x Messages", "100000000");
    String run = X + " (100000000)";
    CRunListbox runs = CGui.find(CRunListbox.class, l -> ((javax.swing.DefaultListModel<?>) l.getModel()).toString()
      .contains(run));
    CGui.edt(() -> {
      for (int i = 0; i < runs.getModel().getSize(); i++)
      {
        if (runs.getModel().getElementAt(i).toString().equals(run))
        {
          runs.setSelectedIndex(i);
        }
      }
      runs.dispatchEvent(new MouseEvent(runs, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 2,
        false, MouseEvent.BUTTON1));
      return null;
    });
    CGui.printed("Test " + X + " (100000000) ready\n", "ResultCode         = 10\n");
  }
}
