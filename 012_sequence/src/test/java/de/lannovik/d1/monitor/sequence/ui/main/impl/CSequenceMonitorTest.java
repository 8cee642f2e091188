/*
 * Drives the Sequences tab of a node running in this JVM with the monitor and sequence plug-ins,
 * through synthetic clicks and menu actions, and checks the tab model after each step. The setup
 * registers namespace SEQTEST with a sending target and a ping target, and the ordered tests
 * depend on each other's state: the ping rows from test 1 are expanded, hidden and shown in later
 * tests, and the last test clears the diagram. The helpers tab, namespace and rows read the model
 * on the event thread through edt, while click and clickCell dispatch MouseEvents straight to a
 * component.
 */
package de.lannovik.d1.monitor.sequence.ui.main.impl;

import static de.lannovik.d1.monitor.CSwing.edt;
import static de.lannovik.d1.monitor.CSwing.find;
import static de.lannovik.d1.monitor.CSwing.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordPing;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CPingTarget;
import de.lannovik.d1.kernel.impl.CTestNode;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.monitor.sequence.model.impl.CModel;
import de.lannovik.d1.monitor.sequence.model.impl.CNamespaceRecord;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabMessageIdRecord;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabMessageRecord;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabRecord;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabTargetRecord;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.impl.CTarget;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The "Sequences" tab of a node started with the monitor plug-ins: a namespace SEQTEST with a
 * pinger and a ping target is watched from the local node's tab.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CSequenceMonitorTest
{
  /**
   * Compared with each envelope receiver's NID in rows and used as the key of the namespace record
   * in namespace.
   */
  private static final IId SEQTEST = CIdFactory.create(EIdType.STRING, "SEQTEST");

  @TempDir
  static File sDir;

  private static IKernel sKernel;
  private static CPanel sPanel;
  private static CModel sModel;
  /**
   * sPinger only sends; sPong is a CPingTarget, whose reply gives the second row, PING (Answer).
   */
  private static CTarget sPinger = new CTarget();
  private static CTarget sPong = new CPingTarget();

  @BeforeAll
  static void start() throws Exception
  {
    sKernel = new CTestNode(sDir, "29cffaec-7915-4fe1-8d88-45aff44e257e")
      .set("plugin/D1MonitorPlugIn", "ExitOnDisposeFrame", "false")
      .plugIn("008_d1-1.0", "de.lannovik.d1.module.monitorapi.CModuleMonitorApi")
      .plugIn("007_impl-1.0", "de.lannovik.d1.log.catcher.target.impl.CModule")
      .plugIn("010_impl-1.0", "de.lannovik.d1.monitor.impl.CModule")
      .plugIn("011_impl-1.0", "de.lannovik.d1.monitor.log.impl.CModule")
      .plugIn("012_sequence-1.0", CModule.class.getName()).start();
    // The Sequences tab is selected on the event thread before the panel and its model are looked
    // up.
    JTabbedPane tabs = find(JTabbedPane.class, t -> t.indexOfTab("Sequences") >= 0);
    edt(() -> {
      tabs.setSelectedIndex(tabs.indexOfTab("Sequences"));
      return null;
    });
    sPanel = find(CPanel.class, p -> true);
    sModel = sPanel.getModel();
    // The namespace and its targets are created after the UI is up, so the setup then waits until
    // the current tab's node lists SEQTEST and reports it connected.
    sKernel.getNamespaceRegistry().createAndRegisterNamespace(SEQTEST);
    INamespace ns = sKernel.getNamespaceRegistry().getNamespace(SEQTEST);
    ns.getTargetRegistry().registerTarget(sPinger, CIdFactory.create(EIdType.STRING, "PINGER"));
    ns.getTargetRegistry().registerTarget(sPong, CIdFactory.create(EIdType.STRING, "PONG"));
    waitFor("connected", () -> namespace() != null && namespace().isConnected(), 20);
  }

  @AfterAll
  static void stop()
  {
    if (sKernel != null)
    {
      sKernel.shutdown();
    }
  }

  /** The diagram shows the pinger and the ping target and the ping between them, named. */
  @Test
  @Order(1)
  void diagramShowsMessages() throws Exception
  {
    // rows keeps only messages into SEQTEST sent by these two targets, so the expected list is
    // exactly the ping and its answer, whatever other traffic the node has.
    sPinger.ping(sPong.getAddress());
    waitFor("ping rows", () -> names().equals(List.of("PING", "PING (Answer)")), 20);
    CTabRecord tab = tab();
    // Each target has its own column x; the arrows are then checked against these columns in both
    // directions.
    int pingerX = tab.getTargetList().get(sPinger.getAddress()).getX();
    int pongX = tab.getTargetList().get(sPong.getAddress()).getX();
    assertTrue(pingerX != pongX);
    waitFor("arrows", () -> rows().get(0).getSenderX() == pingerX && rows().get(0).getReceiverX() == pongX
      && rows().get(1).getSenderX() == pongX && rows().get(1).getReceiverX() == pingerX, 20);
  }

  /** A double click on a row expands it to its slots. */
  @Test
  @Order(2)
  void doubleClickExpands() throws Exception
  {
    // Row 0 is the ping from test 1; the click lands 5 pixels into its rectangle with a click
    // count of 2 so the panel sees a double click.
    CTabMessageRecord row = rows().get(0);
    click(find(CMessagePanel.class, p -> true), 5, row.getRectangle().y + 5, MouseEvent.BUTTON1, 2);
    assertTrue(row.isExpanded());
    assertEquals(20 + 12, row.getRectangle().height);
  }

  /** A target hidden and shown again from the target list. */
  @Test
  @Order(3)
  void targetHiddenAndShown() throws Exception
  {
    JList<?> list = list(CTabTargetRecord.class);
    // The first pass hides the pinger and the second shows it again; since each ping row has the
    // pinger at one end, hiding it removes both rows and showing it brings both back.
    for (boolean hidden : new boolean[] { true, false })
    {
      clickCell(list, e -> ((CTabTargetRecord) e).getAddress().equals(sPinger.getAddress()), MouseEvent.BUTTON1, 2);
      assertEquals(hidden, tab().isTargetHidden(sPinger.getAddress()));
      assertEquals(hidden ? 0 : 2, rows().size());
    }
  }

  /** A message id hidden from the diagram and shown again from the message-id list. */
  @Test
  @Order(4)
  void messageIdHiddenAndShown() throws Exception
  {
    // A right click (BUTTON3, popup trigger set) on row 1, the answer, opens the diagram's context
    // menu with Hide this.
    click(find(CMessagePanel.class, p -> true), 5, rows().get(1).getRectangle().y + 5, MouseEvent.BUTTON3, 1);
    JMenuItem hide = find(JMenuItem.class, m -> "Hide this".equals(m.getText()));
    edt(() -> {
      hide.doClick();
      return null;
    });
    // Both rows vanish though only the answer was clicked, because request and answer share the
    // PING message id, which the id list then shows as PING (hidden).
    assertEquals(0, rows().size());
    clickCell(list(CTabMessageIdRecord.class), e -> e.toString().equals("PING (hidden)"), MouseEvent.BUTTON1, 2);
    assertFalse(tab().isMessageIdHidden(CRecordPing.ID));
    assertEquals(2, rows().size());
  }

  /** A namespace hidden and shown, disconnected and connected from the namespace list. */
  @Test
  @Order(5)
  void namespaceHiddenShownDisconnectedConnected() throws Exception
  {
    // Hide then Show via the namespace list's context menu; only a showing item is accepted, so an
    // item of a popup that is no longer open is not picked.
    JList<?> list = list(CNamespaceRecord.class);
    for (String cmd : new String[] { "Hide", "Show" })
    {
      clickCell(list, e -> e.equals(namespace()), MouseEvent.BUTTON3, 1);
      JMenuItem item = find(JMenuItem.class, m -> cmd.equals(m.getText()) && m.isShowing());
      edt(() -> {
        item.doClick();
        return null;
      });
      assertEquals(cmd.equals("Hide"), tab().isNamespaceHidden(namespace().getAddress()));
      assertEquals(cmd.equals("Hide") ? 0 : 2, rows().size());
    }
    // A double click toggles the connection: the first pass expects it off, the second on, and a
    // ping follows each after a one-second pause.
    for (boolean connected : new boolean[] { false, true })
    {
      clickCell(list, e -> e.equals(namespace()), MouseEvent.BUTTON1, 2);
      assertEquals(connected, namespace().isConnected());
      Thread.sleep(1000);
      sPinger.ping(sPong.getAddress());
    }
    // The count must reach 4 and still be exactly 4 half a second later: the two rows already
    // there plus one ping pair, so only one of the two pings sent in this loop may add rows.
    waitFor("4 rows", () -> rows().size() >= 4, 20);
    Thread.sleep(500);
    assertEquals(4, rows().size());
  }

  /** A service message that no target observes is drawn to the service registry with result 146. */
  @Test
  @Order(6)
  void noObserverDrawnToServiceRegistry() throws Exception
  {
    // NOBODY is registered as a service with no observer; rows only keeps messages into SEQTEST
    // from the pinger or the ping target, and the pinger sends this one.
    IId sid = CIdFactory.create(EIdType.STRING, "NOBODY");
    sKernel.getNamespaceRegistry().getNamespace(SEQTEST).getServiceRegistry().registerService(sid, "NOBODY");
    sPinger.sendNotification(new CEnvelope(SEQTEST), new CRecord(sid));
    waitFor("result 146", () -> rows().stream().anyMatch(r -> r.getMessage().getEnvelope().getResultCode() == 146
      && CWellKnownTID.SERVICE_REGISTRY.equals(r.getMessage().getEnvelope().getReceiver().getTID())), 20);
  }

  /** Clear Messages empties the diagram. */
  @Test
  @Order(7)
  void clearEmptiesDiagram() throws Exception
  {
    CMessagePanel messages = find(CMessagePanel.class, p -> true);
    // The Menu inside this panel is picked and its items are reached by index; item 1 is clicked
    // once before the pause and once after the checks on item 0.
    JMenu menu = find(JMenu.class, m -> "Menu".equals(m.getText()) && SwingUtilities.isDescendingFrom(m, sPanel));
    edt(() -> {
      ((JMenuItem) menu.getMenuComponent(1)).doClick();
      return null;
    });
    Thread.sleep(1500);
    edt(() -> {
      ((JMenuItem) menu.getMenuComponent(0)).doClick();
      assertNull(tab().getFilteredMessageList().getMessageByIndex(0));
      assertEquals(10, messages.getPreferredSize().height);
      ((JMenuItem) menu.getMenuComponent(1)).doClick();
      return null;
    });
  }

  /**
   * Every lookup goes through the current tab, so the tests act on whichever tab is selected.
   */
  private static CTabRecord tab()
  {
    return sModel.getTabList().getCurrentTab();
  }

  /** The namespace record of SEQTEST in the current tab's node. */
  private static CNamespaceRecord namespace()
  {
    CTabRecord tab = tab();
    // Null while no tab is current, which lets the setup's waitFor poll before the UI has a tab.
    return tab == null ? null : tab.getNode().getNamespaceList().get(SEQTEST, sKernel.getNodeID());
  }

  /** Clicks the first cell of the list whose element matches. */
  private static void clickCell(JList<?> aList, Predicate<Object> aWhich, int aButton, int aCount) throws Exception
  {
    // Cell bounds are read on the event thread; the click lands 2 pixels inside the top-left
    // corner of the first matching cell.
    Rectangle r = edt(() -> {
      for (int i = 0; i < aList.getModel().getSize(); i++)
      {
        if (aWhich.test(aList.getModel().getElementAt(i)))
        {
          return aList.getCellBounds(i, i);
        }
      }
      return null;
    });
    click(aList, r.x + 2, r.y + 2, aButton, aCount);
  }

  /** The rows of the diagram sent by the pinger or the ping target. */
  private static List<CTabMessageRecord> rows() throws Exception
  {
    return edt(() -> {
      List<CTabMessageRecord> list = new ArrayList<>();
      // The filtered list is walked by index until getMessageByIndex returns null; entries from
      // other namespaces or other senders are left out.
      for (int i = 0; tab().getFilteredMessageList().getMessageByIndex(i) != null; i++)
      {
        CTabMessageRecord row = tab().getFilteredMessageList().getMessageByIndex(i);
        CEnvelope env = row.getMessage().getEnvelope();
        if (SEQTEST.equals(env.getReceiver().getNID())
          && (env.getSender().equals(sPinger.getAddress()) || env.getSender().equals(sPong.getAddress())))
        {
          list.add(row);
        }
      }
      return list;
    });
  }

  private static List<String> names() throws Exception
  {
    List<String> names = new ArrayList<>();
    for (CTabMessageRecord row : rows())
    {
      names.add(row.getName());
    }
    return names;
  }

  /** The list of the left side that shows elements of the type. */
  private static JList<?> list(Class<?> aType) throws Exception
  {
    // A list is recognised by the type of its first element, so it must hold at least one element
    // to be found.
    return find(JList.class, l -> l.getModel().getSize() > 0 && aType.isInstance(l.getModel().getElementAt(0)));
  }

  private static void click(Component aComp, int aX, int aY, int aButton, int aCount) throws Exception
  {
    // Only BUTTON3 gets its own mask and the popup-trigger flag; any other button is sent with
    // button 1's mask.
    int mask = aButton == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
    edt(() -> {
      // The event is dispatched straight to the component on the event thread; the component sees
      // only this MOUSE_CLICKED with the given count, with no press or release before it.
      aComp.dispatchEvent(new MouseEvent(aComp, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), mask, aX, aY,
        aCount, aButton == MouseEvent.BUTTON3, aButton));
      return null;
    });
  }
}
