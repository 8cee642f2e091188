/*
 * Starts a monitored node in this JVM and a second node as a child process that connects to it
 * over TCP on a shared free port, then drives the Swing UI. The test clicks Add Tab, picks the
 * child in the node chooser and checks that a second tab appears for the child and fills with
 * messages. The kernel and the child process sit in static fields, so start sets them up once for
 * the test and stop shuts both down.
 */
package de.lannovik.d1.monitor.sequence.ui.main.impl;

import static de.lannovik.d1.monitor.CSwing.edt;
import static de.lannovik.d1.monitor.CSwing.find;
import static de.lannovik.d1.monitor.CSwing.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabRecord;

import java.io.File;
import java.util.UUID;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * With the network plug-ins, "Add Tab" opens a diagram for another node (a child JVM linked over
 * TCP on 127.0.0.1).
 */
class CAddTabTest
{
  /**
   * Node id of the child; the test finds the child in the chooser list and in the tab record by
   * the last six characters of this string, compared with contains.
   */
  private static final String B = UUID.randomUUID().toString();

  @TempDir
  static File sDir;

  private static IKernel sKernel;
  private static Process sChild;

  @BeforeAll
  static void start() throws Exception
  {
    // Both nodes use this one port: the local node's autostart server listens on it and the
    // child's autoconnect entry dials it.
    int port = CTestNode.freePort();
    String a = UUID.randomUUID().toString();
    // The monitor API, monitor impl and sequence modules are loaded so that the Add Tab button and
    // the sequence panel exist for find to locate.
    sKernel = CTestNode.networkNode(sDir, a).set("plugin/D1MonitorPlugIn", "ExitOnDisposeFrame", "false")
      .set("plugin/D1Tcp/autostart/s", "Port", "" + port)
      .plugIn("008_d1-1.0", "de.lannovik.d1.module.monitorapi.CModuleMonitorApi")
      .plugIn("010_impl-1.0", "de.lannovik.d1.monitor.impl.CModule")
      .plugIn("012_sequence-1.0", CModule.class.getName()).start();
    CTestNode b = CTestNode.networkNode(sDir, B).set("plugin/D1Tcp/autoconnect/a", "TcpAddress", "127.0.0.1")
      .set("plugin/D1Tcp/autoconnect/a", "Port", "" + port);
    sChild = b.startChild();
    // The child's log names the last six characters of this node's id once the link is up; waiting
    // for it lets the chooser list the child when the test opens it.
    assertTrue(b.waitForLog("Remote Node ID = " + a.substring(a.length() - 6), 30));
  }

  @AfterAll
  static void stop() throws Exception
  {
    // start may fail before the kernel exists, so stop checks for null before the shutdown and
    // still stops the child.
    if (sKernel != null)
    {
      sKernel.shutdown();
    }
    CTestNode.stop(sChild);
  }

  @Test
  void addTabShowsOtherNode() throws Exception
  {
    CPanel panel = find(CPanel.class, p -> true);
    JButton add = find(JButton.class, x -> "Add Tab".equals(x.getText()));
    // invokeLater returns at once, so the test can go on to find the dialog even if showing it
    // holds the event thread's click call.
    SwingUtilities.invokeLater(add::doClick);
    JDialog dialog = find(JDialog.class, d -> "Choose a node.".equals(d.getTitle()));
    JList<?> nodes = find(JList.class, l -> SwingUtilities.isDescendingFrom(l, dialog));
    JButton okay = find(JButton.class, x -> "Okay".equals(x.getText()));
    // Selection and the Okay click run together on the event thread; if no entry contains the
    // child's id suffix, nothing is selected and Okay is still clicked.
    edt(() -> {
      for (int i = 0; i < nodes.getModel().getSize(); i++)
      {
        if (nodes.getModel().getElementAt(i).toString().contains(B.substring(B.length() - 6)))
        {
          nodes.setSelectedIndex(i);
        }
      }
      okay.doClick();
      return null;
    });
    // The predicate demands two tabs, the existing one plus the one just added.
    CSequenceTabbedPane tabs = find(CSequenceTabbedPane.class, t -> t.getTabCount() == 2);
    // The record of the new tab is looked up on the event thread by the title shown at index 1.
    CTabRecord tab = edt(() -> panel.getModel().getTabList().getByTitle(tabs.getTitleAt(1)));
    assertTrue(tab.getNode().getId().toString().contains(B.substring(B.length() - 6)));
    // The diagram counts as filled once the filtered message list has an entry at index 0.
    waitFor("diagram", () -> tab.getFilteredMessageList().getMessageByIndex(0) != null, 20);
  }
}
