package de.lannovik.d1.monitor.test.impl;

import static de.lannovik.d1.monitor.CSwing.edt;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;
import de.lannovik.d1.monitor.CSwing;
import de.lannovik.d1.monitor.test.editor.impl.CControlEditor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * The "Tests" tab of a node started with the monitor plug-ins and this one, found in the
 * Swing component tree and worked on the event thread.
 */
final class CTestsTab
{
  static final String SUITE = "SendMsg";

  /**
   * Adds the monitor plug-ins and this one to the node, in plugins.txt order.
   */
  static CTestNode node(CTestNode aNode) throws Exception
  {
    return aNode.set("plugin/D1MonitorPlugIn", "ExitOnDisposeFrame", "false")
      .plugIn("008_d1-1.0", "de.lannovik.d1.module.monitorapi.CModuleMonitorApi")
      .plugIn("007_impl-1.0", "de.lannovik.d1.log.catcher.target.impl.CModule")
      .plugIn("010_impl-1.0", "de.lannovik.d1.monitor.impl.CModule")
      .plugIn("011_impl-1.0", "de.lannovik.d1.monitor.log.impl.CModule")
      .plugIn("001_d1-1.0", "de.lannovik.d1.module.test.CModuleTest");
  }

  /**
   * Starts the node in this JVM and opens its "Tests" tab.
   */
  static IKernel start(CTestNode aNode) throws Exception
  {
    final IKernel kernel = aNode.start();
    final JTabbedPane tabs = find(JTabbedPane.class, t -> t.indexOfTab("Tests") >= 0);
    edt(() -> {
      tabs.setSelectedIndex(tabs.indexOfTab("Tests"));
      return null;
    });
    return kernel;
  }

  /**
   * Waits (up to 30 s) until a showing component of the type matches; then returns it.
   */
  static <T extends Component> T find(Class<T> aType, Predicate<T> aMatch) throws Exception
  {
    return CSwing.find(aType, c -> c.isShowing() && aMatch.test(c));
  }

  /**
   * The list holding the entry, once it shows it.
   */
  static <T> JList<T> list(Class<? extends JList<T>> aType, String aEntry) throws Exception
  {
    return find(aType, l -> {
      for (int i = 0; i < l.getModel().getSize(); i++)
      {
        if (String.valueOf(l.getModel().getElementAt(i)).startsWith(aEntry))
        {
          return true;
        }
      }
      return false;
    });
  }

  /**
   * Selects the first entry that starts with the text and double-clicks it.
   */
  static void doubleClick(JList<?> aList, String aEntry) throws Exception
  {
    edt(() -> {
      aList.clearSelection();
      for (int i = 0; aList.isSelectionEmpty(); i++)
      {
        if (String.valueOf(aList.getModel().getElementAt(i)).startsWith(aEntry))
        {
          aList.setSelectedIndex(i);
        }
      }
      aList.dispatchEvent(new MouseEvent(aList, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0,
        1, 1, 2, false, MouseEvent.BUTTON1));
      return null;
    });
  }

  /**
   * Starts the test of the chosen suite through the start dialog with the loop count.
   */
  static void startTest(String aName, int aLoops) throws Exception
  {
    final JList<String> suites = list(CSuiteListbox.class, SUITE);
    edt(() -> {
      suites.setSelectedValue(SUITE, true);
      return null;
    });
    doubleClick(list(CTestListbox.class, aName), aName);
    final CDialogStartTest dlg = find(CDialogStartTest.class, d -> true);
    edt(() -> {
      CSwing.walk(dlg, JTextField.class, f -> f.isShowing()).setText("" + aLoops);
      CSwing.walk(dlg, JButton.class, b -> b.isShowing() && "Okay".equals(b.getText())).doClick();
      return null;
    });
  }

  /**
   * Waits (up to 60 s) until the log pane shows the text.
   */
  static String waitForLog(String aText) throws Exception
  {
    final JTextPane pane = (JTextPane) find(CControlEditor.class, e -> true).getViewport().getView();
    String text = "";
    for (int i = 0; i < 600 && !text.contains(aText); i++)
    {
      Thread.sleep(100);
      text = edt(pane::getText);
    }
    assertTrue(text.contains(aText), text);
    return text;
  }
}
