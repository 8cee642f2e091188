package de.lannovik.d1.monitor.test.impl;

import static org.junit.jupiter.api.Assertions.fail;

import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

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
  private static JTextPane sLog;

  @BeforeAll
  static void start() throws Exception
  {
    sKernel = new CTestNode(sDir, "29cffaec-7915-4fe1-8d88-45aff44e257e")
      .set("plugin/D1MonitorPlugIn", "ExitOnDisposeFrame", "false")
      .plugIn("008_d1-1.0", "de.lannovik.d1.module.monitorapi.CModuleMonitorApi")
      .plugIn("010_impl-1.0", "de.lannovik.d1.monitor.impl.CModule")
      .plugIn("001_d1-1.0", "de.lannovik.d1.module.test.CModuleTest").start();
    JTabbedPane tabs = find(JTabbedPane.class, t -> t.indexOfTab("Tests") >= 0);
    edt(() -> {
      tabs.setSelectedIndex(tabs.indexOfTab("Tests"));
      return null;
    });
    sLog = find(JTextPane.class, p -> p.isShowing());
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
    CSuiteListbox suites = find(CSuiteListbox.class, l -> l.getModel().getSize() == 1);
    edt(() -> {
      suites.setSelectedIndex(0);
      return null;
    });
    find(CTestListbox.class, l -> l.getModel().getSize() == 3);
    startX("1000");
    printed("Test " + X + " (1000) ready\n", "loops              = 1000\nResultCode         = 0\nloops/second");
    edt(() -> {
      for (Component c : suites.getComponentPopupMenu().getComponents())
      {
        ((JMenuItem) c).doClick();
      }
      return null;
    });
    printed("Test " + X + " (1) ready\n", "loops              = 1\nResultCode         = 0\n");
    printed("Test SendMsg.Send a message across namespaces (1) ready\n", "ResultCode         = 0\n");
  }

  /** Job 2: a running test stopped from "Current Running" ends with result 10. */
  @Test
  @Order(2)
  void stoppedTestEndsWithTen() throws Exception
  {
    startX("100000000");
    CRunListbox runs = find(CRunListbox.class, l -> l.getModel().getSize() > 0
      && l.getModel().getElementAt(0).toString().startsWith(X));
    edt(() -> {
      runs.setSelectedIndex(0);
      runs.dispatchEvent(new MouseEvent(runs, MouseEvent.MOUSE_CLICKED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 2,
        false, MouseEvent.BUTTON1));
      return null;
    });
    printed("Test " + X + " (100000000) ready\n", "ResultCode         = 10\n");
  }

  /**
   * Starts "Send x Messages" from the test list with the loop count entered in the dialog.
   */
  private static void startX(String aLoops) throws Exception
  {
    CTestListbox tests = find(CTestListbox.class, l -> true);
    edt(() -> {
      tests.setSelectedValue("Send x Messages", false);
      return null;
    });
    SwingUtilities.invokeLater(() -> tests.actionPerformed(new ActionEvent(tests, 0, "Start test")));
    JDialog dialog = find(JDialog.class, d -> "Add a test run".equals(d.getTitle()));
    edt(() -> {
      walk(dialog, JTextField.class, t -> true).setText(aLoops);
      walk(dialog, JButton.class, b -> "Okay".equals(b.getText())).doClick();
      return null;
    });
  }

  /**
   * Waits until the log pane shows the first text followed by the second.
   */
  private static void printed(String aFirst, String aThen) throws Exception
  {
    waitFor(aFirst, () -> {
      String text = sLog.getDocument().getText(0, sLog.getDocument().getLength());
      int i = text.indexOf(aFirst);
      return i >= 0 && text.indexOf(aThen, i) > 0;
    });
  }

  private static <T> T edt(Callable<T> aCall) throws Exception
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      return aCall.call();
    }
    AtomicReference<T> result = new AtomicReference<>();
    AtomicReference<Exception> error = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      try
      {
        result.set(aCall.call());
      } catch (Exception e)
      {
        error.set(e);
      }
    });
    if (error.get() != null)
    {
      throw error.get();
    }
    return result.get();
  }

  private static void waitFor(String aWhat, Callable<Boolean> aCondition) throws Exception
  {
    long end = System.currentTimeMillis() + 30000L;
    while (!Boolean.TRUE.equals(edt(aCondition)))
    {
      if (System.currentTimeMillis() > end)
      {
        fail("Timeout: " + aWhat);
      }
      Thread.sleep(100);
    }
  }

  /**
   * The first showing component of the type that matches, in any window.
   */
  private static <T extends Component> T find(Class<T> aType, Predicate<T> aWhich) throws Exception
  {
    AtomicReference<T> found = new AtomicReference<>();
    waitFor(aType.getSimpleName(), () -> {
      for (Window w : Window.getWindows())
      {
        if (w.isShowing() && found.get() == null)
        {
          found.set(walk(w, aType, aWhich));
        }
      }
      return found.get() != null;
    });
    return found.get();
  }

  private static <T extends Component> T walk(Component aComp, Class<T> aType, Predicate<T> aWhich)
  {
    if (aType.isInstance(aComp) && aWhich.test(aType.cast(aComp)))
    {
      return aType.cast(aComp);
    }
    if (aComp instanceof Container)
    {
      for (Component c : ((Container) aComp).getComponents())
      {
        T t = walk(c, aType, aWhich);
        if (t != null)
        {
          return t;
        }
      }
    }
    return null;
  }
}
