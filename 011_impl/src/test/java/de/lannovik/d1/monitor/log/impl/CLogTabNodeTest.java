package de.lannovik.d1.monitor.log.impl;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;
import de.lannovik.d1.monitor.CSwing;
import de.lannovik.d1.network.nodes.INodeRecord;

import java.io.File;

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
  private static final String ID_B = "6a1d3c2e-8f47-4b0a-9e5d-2c7b1f9a0d44";

  @TempDir
  File mDir;

  /** Job 4: "Add Tab" opens a tab with the chosen node's log; closing it ends the subscription. */
  @Test
  void tabForChosenNode() throws Exception
  {
    final int port = CTestNode.freePort();
    CTestNode b = CTestNode.networkNode(mDir, ID_B).set("plugin/D1Tcp/autostart/s", "Port", "" + port)
      .plugIn("007_impl-1.0", "de.lannovik.d1.log.catcher.target.impl.CModule");
    CTestNode a = CGui.monitor(CTestNode.networkNode(mDir, "29cffaec-7915-4fe1-8d88-45aff44e257e")
      .set("plugin/D1Tcp/autoconnect/b", "TcpAddress", "127.0.0.1").set("plugin/D1Tcp/autoconnect/b", "Port", "" + port));
    Process child = b.startChild();
    IKernel kernel = null;
    try
    {
      assertTrue(b.waitForLog("LOG_CATCHER", 30));
      kernel = a.start();
      assertTrue(b.waitForLog("Remote Node ID", 30));
      JTabbedPane frameTabs = CSwing.find(JTabbedPane.class, t -> t.indexOfTab("LOG") >= 0);
      CSwing.edt(() -> {
        frameTabs.setSelectedIndex(frameTabs.indexOfTab("LOG"));
        return null;
      });
      CGui.click(CSwing.find(JButton.class, x -> "Add Tab".equals(x.getText())));
      JDialog dialog = CSwing.find(JDialog.class, d -> "Choose a node.".equals(d.getTitle()));
      CSwing.edt(() -> {
        JList<?> list = CSwing.walk(dialog, JList.class, l -> true);
        for (int i = 0; i < list.getModel().getSize(); i++)
        {
          if (((INodeRecord) list.getModel().getElementAt(i)).getNodeID().equals(CNodeIDFactory.create(ID_B)))
          {
            list.setSelectedIndex(i);
          }
        }
        CSwing.walk(dialog, JButton.class, x -> "Okay".equals(x.getText())).doClick();
        return null;
      });
      CTabPanel tabs = CSwing.find(CTabPanel.class, t -> t.getTabCount() == 2);
      CSwing.edt(() -> {
        tabs.setSelectedIndex(1);
        return null;
      });
      CLogPanel panel = CSwing.find(CLogPanel.class, p -> p.isShowing());
      CSwing.waitFor("B's log", () -> CGui.lines(panel).contains("NodeID = " + ID_B), 30);
      // after the backlog, when B's log catcher has A's controller as listener
      assertTrue(b.waitForLog(".MONITOR.4e257e", 30));
      CSwing.edt(() -> {
        CSwing.walk(tabs, JButton.class, x -> tabs.getTitleAt(1).equals(x.getActionCommand())).doClick();
        return null;
      });
      assertTrue(b.waitForLog("Listener Removed", 30));
    } finally
    {
      CGui.stop(kernel);
      CTestNode.stop(child);
    }
  }
}
