package de.lannovik.d1.monitor.test.impl;

import static org.junit.jupiter.api.Assertions.fail;

import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts a node with the test monitor and works its Swing components, found by
 * walking the component trees of the open windows, on the event thread.
 */
final class CGui
{
  private CGui()
  {
  }

  /**
   * A node with the monitor window (008, 010) and the test plug-in (001), loaded after the given
   * plug-ins; its window does not end the JVM when closed. Shows the "Tests" tab.
   */
  static IKernel start(CTestNode aNode) throws Exception
  {
    IKernel kernel = aNode.set("plugin/D1MonitorPlugIn", "ExitOnDisposeFrame", "false")
      .plugIn("008_d1-1.0", "de.lannovik.d1.module.monitorapi.CModuleMonitorApi")
      .plugIn("010_impl-1.0", "de.lannovik.d1.monitor.impl.CModule")
      .plugIn("001_d1-1.0", "de.lannovik.d1.module.test.CModuleTest").start();
    JTabbedPane tabs = find(JTabbedPane.class, t -> t.indexOfTab("Tests") >= 0);
    edt(() -> {
      tabs.setSelectedIndex(tabs.indexOfTab("Tests"));
      return null;
    });
    return kernel;
  }

  /**
   * Starts the test of the suite "SendMsg" from the test list with the loop count entered in the
   * dialog.
   */
  static void startTest(String aName, String aLoops) throws Exception
  {
    CSuiteListbox suites = find(CSuiteListbox.class, l -> l.getModel().getSize() == 1);
    edt(() -> {
      suites.setSelectedIndex(0);
      return null;
    });
    CTestListbox tests = find(CTestListbox.class, l -> l.getModel().getSize() == 3);
    edt(() -> {
      tests.setSelectedValue(aName, false);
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
  static void printed(String aFirst, String aThen) throws Exception
  {
    JTextPane log = find(JTextPane.class, p -> p.isShowing());
    waitFor(aFirst, () -> {
      String text = log.getDocument().getText(0, log.getDocument().getLength());
      int i = text.indexOf(aFirst);
      return i >= 0 && text.indexOf(aThen, i) > 0;
    });
  }

  static <T> T edt(Callable<T> aCall) throws Exception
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

  static void waitFor(String aWhat, Callable<Boolean> aCondition) throws Exception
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
  static <T extends Component> T find(Class<T> aType, Predicate<T> aWhich) throws Exception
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

  static <T extends Component> T walk(Component aComp, Class<T> aType, Predicate<T> aWhich)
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
