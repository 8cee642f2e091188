/*
 * Checks that a monitor log tab for a remote node shows that node's log, and that the remote
 * subscription lasts as long as at least one tab for that node stays open. Node B runs as a child
 * process with the log catcher plug-in and listens on a free TCP port. Node A runs in this JVM
 * with the monitor GUI and autoconnects to that port. The GUI is driven on the event dispatch
 * thread through CSwing, and B's log file is read to see when A's listener is added or removed.
 */
package de.lannovik.d1.monitor.log.impl;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.CRecordSetLogLevel;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CInboxTarget;
import de.lannovik.d1.kernel.impl.CTestNode;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.monitor.CSwing;
import de.lannovik.d1.network.nodes.INodeRecord;
import de.lannovik.d1.record.CRecord;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A log tab for another node, linked over TCP (003, 004), chosen with "Add Tab".
 */
class CLogTabNodeTest
{
  /**
   * B's node ID is used to start B, to pick B in the dialog and to match B's own log line.
   */
  private static final String ID_B = "6a1d3c2e-8f47-4b0a-9e5d-2c7b1f9a0d44";

  @TempDir
  File mDir;

  /** "Add Tab" opens a tab with the chosen node's log; closing the last tab for it ends the subscription. */
  @Test
  void tabForChosenNode() throws Exception
  {
    // One port is shared by B's autostart listener and A's autoconnect entry, so the two nodes
    // meet on it.
    final int port = CTestNode.freePort();
    CTestNode b = CTestNode.networkNode(mDir, ID_B).set("plugin/D1Tcp/autostart/s", "Port", "" + port)
      .plugIn("007_impl-1.0", "de.lannovik.d1.log.catcher.target.impl.CModule");
    CTestNode a = CGui.monitor(CTestNode.networkNode(mDir, "29cffaec-7915-4fe1-8d88-45aff44e257e")
      .set("plugin/D1Tcp/autoconnect/b", "TcpAddress", "127.0.0.1").set("plugin/D1Tcp/autoconnect/b", "Port", "" + port));
    // A is started only after B has logged LOG_CATCHER, so B is listening before A tries to
    // connect.
    Process child = b.startChild();
    // Stays null if A never starts; the finally block hands it to CGui.stop as it is.
    IKernel kernel = null;
    try
    {
      assertTrue(b.waitForLog("LOG_CATCHER", 30));
      kernel = a.start();
      // This line in B's log shows that A's connection has reached B.
      assertTrue(b.waitForLog("Remote Node ID", 30));
      JTabbedPane frameTabs = CSwing.find(JTabbedPane.class, t -> t.indexOfTab("LOG") >= 0);
      CSwing.edt(() -> {
        frameTabs.setSelectedIndex(frameTabs.indexOfTab("LOG"));
        return null;
      });
      addTabForB();
      // After one "Add Tab" the panel has two tabs, and the tab for B is at index 1.
      CTabPanel tabs = CSwing.find(CTabPanel.class, t -> t.getTabCount() == 2);
      CSwing.edt(() -> {
        tabs.setSelectedIndex(1);
        return null;
      });
      // Only the selected tab's log panel is showing, so this finds B's panel.
      CLogPanel panel = CSwing.find(CLogPanel.class, p -> p.isShowing());
      CSwing.waitFor("B's log", () -> CGui.lines(panel).contains("NodeID = " + ID_B), 30);
      // after the backlog, when B's log catcher has A's controller as listener
      assertTrue(b.waitForLog(".MONITOR.4e257e", 30));
      // a second tab for B shares the subscription: closing the first keeps B's log coming
      addTabForB();
      // The wait for three tabs makes sure the second B tab exists before the first is closed. The
      // second tab then moves to index 1.
      CSwing.find(CTabPanel.class, t -> t.getTabCount() == 3);
      closeTab(tabs, 1);
      CSwing.edt(() -> {
        tabs.setSelectedIndex(1);
        return null;
      });
      CLogPanel second = CSwing.find(CLogPanel.class, p -> p.isShowing());
      // B logs the level change, which reaches A only while A is still B's listener
      CRecord level = new CRecord(CRecordSetLogLevel.ID);
      CRecordSetLogLevel.setParamLoggerName(level, new String[] { "test.tab" });
      CRecordSetLogLevel.setParamLevel(level, new String[] { "WARN" });
      new CInboxTarget(kernel, CWellKnownNID.MONITOR)
        .sendNotification(new CEnvelope(CWellKnownNID.MONITOR, CNodeIDFactory.create(ID_B)), level);
      CSwing.waitFor("B's new line", () -> CGui.lines(second).contains("LogLevel for test.tab changed to WARN."), 30);
      // No "Listener Removed" yet proves that closing the first B tab kept A subscribed.
      assertFalse(Files.readString(b.getLog().toPath(), StandardCharsets.ISO_8859_1).contains("Listener Removed"));
      // This closes the last tab for B, which must remove A's listener at B.
      closeTab(tabs, 1);
      assertTrue(b.waitForLog("Listener Removed", 30));
    } finally
    {
      CGui.stop(kernel);
      CTestNode.stop(child);
    }
  }

  /** "Add Tab" with node B chosen in the dialog. */
  private static void addTabForB() throws Exception
  {
    CGui.click(CSwing.find(JButton.class, x -> "Add Tab".equals(x.getText())));
    JDialog dialog = CSwing.find(JDialog.class, d -> "Choose a node.".equals(d.getTitle()) && d.isShowing());
    CSwing.edt(() -> {
      JList<?> list = CSwing.walk(dialog, JList.class, l -> true);
      for (int i = 0; i < list.getModel().getSize(); i++)
      {
        // If no entry matches B, nothing is selected and "Okay" is still clicked.
        if (((INodeRecord) list.getModel().getElementAt(i)).getNodeID().equals(CNodeIDFactory.create(ID_B)))
        {
          list.setSelectedIndex(i);
        }
      }
      CSwing.walk(dialog, JButton.class, x -> "Okay".equals(x.getText())).doClick();
      return null;
    });
  }

  private static void closeTab(CTabPanel aTabs, int aIndex) throws Exception
  {
    CSwing.edt(() -> {
      // The close button is found by an action command equal to the tab's title.
      CSwing.walk(aTabs, JButton.class, x -> aTabs.getTitleAt(aIndex).equals(x.getActionCommand())).doClick();
      return null;
    });
  }
}
