package de.lannovik.d1.monitor.log.impl;

import static de.lannovik.d1.monitor.CSwing.edt;
import static de.lannovik.d1.monitor.CSwing.find;
import static de.lannovik.d1.monitor.CSwing.walk;

import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Test helper: starts a node with the monitor plug-ins in load order and works the log panel's
 * Swing components (found with CSwing) on the event thread.
 */
final class CGui
{
  private CGui()
  {
  }

  /**
   * A node with 008, 007, 010 and 011, whose window does not end the JVM when closed.
   */
  static CTestNode node(File aDir) throws Exception
  {
    return monitor(new CTestNode(aDir, "29cffaec-7915-4fe1-8d88-45aff44e257e"));
  }

  /**
   * Adds the monitor plug-ins to the node, after those it has.
   */
  static CTestNode monitor(CTestNode aNode) throws Exception
  {
    return aNode.set("plugin/D1MonitorPlugIn", "ExitOnDisposeFrame", "false")
      .plugIn("008_d1-1.0", "de.lannovik.d1.module.monitorapi.CModuleMonitorApi")
      .plugIn("007_impl-1.0", "de.lannovik.d1.log.catcher.target.impl.CModule")
      .plugIn("010_impl-1.0", "de.lannovik.d1.monitor.impl.CModule")
      .plugIn("011_impl-1.0", "de.lannovik.d1.monitor.log.impl.CModule");
  }

  static void stop(IKernel aKernel)
  {
    if (aKernel != null)
    {
      aKernel.shutdown();
    }
  }

  /**
   * Clicks the item of the log panel's "Menu".
   */
  static void menu(String aText) throws Exception
  {
    JMenu menu = find(JMenu.class, m -> "Menu".equals(m.getText()));
    edt(() -> {
      for (Component c : menu.getMenuComponents())
      {
        if (c instanceof JMenuItem && aText.equals(((JMenuItem) c).getText()))
        {
          ((JMenuItem) c).doClick();
        }
      }
      return null;
    });
  }

  /**
   * Clicks the button on the event thread; later, so that a modal dialog it opens does not block.
   */
  static void click(AbstractButton aButton)
  {
    SwingUtilities.invokeLater(aButton::doClick);
  }

  /**
   * Sends a mouse event of the id and button to the component, on the event thread.
   */
  static void mouse(Component aComp, int aId, int aButton, int aX, int aY) throws Exception
  {
    int mask = aButton == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
    edt(() -> {
      aComp.dispatchEvent(new MouseEvent(aComp, aId, System.currentTimeMillis(), mask, aX, aY, 1, false, aButton));
      return null;
    });
  }

  /**
   * Clicks the showing menu item with the text.
   */
  static void item(String aText) throws Exception
  {
    click(find(JMenuItem.class, m -> aText.equals(m.getText()) && m.isShowing()));
  }

  /**
   * Enters the text into the open input dialog and confirms it.
   */
  static void answerDialog(String aText) throws Exception
  {
    JDialog dialog = find(JDialog.class, d -> d.isModal());
    edt(() -> {
      walk(dialog, JTextField.class, t -> true).setText(aText);
      walk(dialog, JButton.class, b -> "OK".equals(b.getText())).doClick();
      return null;
    });
  }

  /**
   * The messages the log panel shows now.
   */
  static List<String> lines(CLogPanel aPanel)
  {
    List<String> list = new ArrayList<>();
    for (Iterator<CLogRecord> it = aPanel.iterator(); it.hasNext();)
    {
      list.add(it.next().getMessage());
    }
    return list;
  }
}
