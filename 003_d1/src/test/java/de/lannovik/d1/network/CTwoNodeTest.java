/*
 * Node A runs in this JVM with a TCP server, and node B is a child JVM that connects to it; both
 * use packet builder sequence MZA. Setup waits until B's log shows the link to A. The ordered
 * tests first ping B and read the node record A keeps for B. They then ask A to show its
 * choose-node dialog, drive it through Swing (select B, click Okay) and check the answer.
 */
package de.lannovik.d1.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.kernel.CRecordChooseNode;
import de.lannovik.d1.kernel.CRecordPing;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CInboxTarget;
import de.lannovik.d1.kernel.impl.CTestNode;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.network.nodes.CPackage;
import de.lannovik.d1.network.nodes.INodeRecord;
import de.lannovik.d1.record.CRecord;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * Node A (this JVM, TCP server) and B (child JVM), both with packet builder sequence MZA (the
 * node dialog is a Swing dialog: run under xvfb-run).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CTwoNodeTest {

  @TempDir
  static File sDir;
  static final INodeID A = CNodeIDFactory.create(UUID.randomUUID().toString());
  static final INodeID B = CNodeIDFactory.create(UUID.randomUUID().toString());
  static Process sChild;
  static IKernel sKernel;
  static CInboxTarget sProbe;

  @BeforeAll
  static void start() throws Exception {
    final int port = CTestNode.freePort();
    // A is the server; its port is chosen first so B's auto-connect entry can point at it.
    sKernel = CTestNode.networkNode(sDir, A.valueToString()).set("plugin/D1Tcp/autostart/s", "Port", "" + port)
      .set("plugin/network", "PacketBuilderSequence", "MZA").start();
    // The probe sits in SYSTEM, which holds the ping and choose-node targets the tests address.
    sProbe = new CInboxTarget(sKernel, CWellKnownNID.SYSTEM);
    final CTestNode b = CTestNode.networkNode(sDir, B.valueToString()).set("kernel", "NAME", "B")
      .set("plugin/network", "PacketBuilderSequence", "MZA").set("plugin/D1Tcp/autoconnect/a", "TcpAddress", "127.0.0.1")
      .set("plugin/D1Tcp/autoconnect/a", "Port", "" + port);
    sChild = b.startChild();
    // Setup fails unless B logs the remote node ID of A.
    assertTrue(b.waitForLog("Remote Node ID = " + A, 30));
  }

  @AfterAll
  static void stop() throws Exception {
    sKernel.shutdown();
    CTestNode.stop(sChild);
  }

  @Test
  @Order(1)
  void sequenceMzaAndNodeRecordsSavedAndLoaded() throws Exception {
    final CRecord ping = CRecordPing.create();
    // Loop 7 must come back as the loop mirror 7 in the answer.
    CRecordPing.setParamLoop(ping, 7);
    final CMessage answer = sProbe.call(new CEnvelope(CTargetAddressFactory.createFromId(CWellKnownTID.PING, CWellKnownNID.SYSTEM, B)), ping);
    assertEquals(0, answer.getEnvelope().getResultCode());
    assertEquals(7, CRecordPing.getParamLoopMirror(answer.getFirstRecord(), 0));
    // A's record for B must carry B's configured name and the sequence B uses, MZA.
    final INodeRecord loaded = CPackage.init(sKernel).getNodeRecord(B);
    assertEquals("B", loaded.getName());
    assertEquals("MZA", loaded.getHisPacketBuilderSequence());
  }

  /**
   * Depth-first search over the component tree, in component order. It returns the first component
   * of the type, or null if there is none.
   */
  static <T> T find(final Container aParent, final Class<T> aType) {
    for (final Component c : aParent.getComponents()) {
      if (aType.isInstance(c)) {
        return aType.cast(c);
      }
      // Only containers are searched further; leaf components are matched by the check above.
      final T found = (c instanceof Container) ? find((Container) c, aType) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  @Test
  @Order(2)
  void chooseNodeInDialog() throws Exception {
    final CRecord rec = CRecordChooseNode.create();
    CRecordChooseNode.setParamTitle(rec, "Choose");
    CRecordChooseNode.setParamModal(rec, true);
    // The request is sent without waiting, because its answer comes only after the dialog below
    // has been closed.
    sProbe.sendRequest(new CEnvelope(CWellKnownNID.SYSTEM), rec);
    final AtomicReference<JDialog> dialog = new AtomicReference<>();
    // Checks every 100 ms, for at most 300 tries, for a showing JDialog titled "Choose". The check
    // runs on the event thread through invokeAndWait.
    for (int i = 0; (i < 300) && (dialog.get() == null); i++) {
      Thread.sleep(100);
      SwingUtilities.invokeAndWait(() -> {
        for (final Window w : Window.getWindows()) {
          if (w.isShowing() && (w instanceof JDialog) && "Choose".equals(((JDialog) w).getTitle())) {
            dialog.set((JDialog) w);
          }
        }
      });
    }
    assertNotNull(dialog.get());
    final List<INodeID> listed = new ArrayList<>();
    SwingUtilities.invokeAndWait(() -> {
      @SuppressWarnings("unchecked")
      final JList<INodeRecord> list = find(dialog.get().getContentPane(), JList.class);
      for (int i = 0; i < list.getModel().getSize(); i++) {
        listed.add(list.getModel().getElementAt(i).getNodeID());
        // B's row is selected so that Okay picks B.
        if (B.equals(listed.get(i))) {
          list.setSelectedIndex(i);
        }
      }
      // The buttons are looked for in the content pane's second child, and the one labelled "Okay"
      // is clicked.
      for (final Component c : ((Container) dialog.get().getContentPane().getComponent(1)).getComponents()) {
        if ((c instanceof AbstractButton) && "Okay".equals(((AbstractButton) c).getText())) {
          ((AbstractButton) c).doClick();
        }
      }
    });
    // The list must show exactly A and B, in any order.
    assertEquals(Set.of(A, B), Set.copyOf(listed));
    // The answer to the earlier request arrives only now, within 10000 ms, and must name B.
    final CMessage answer = sProbe.await(CRecordChooseNode.ID, true, 10000);
    assertEquals(B, CRecordChooseNode.getParamNode(answer.getFirstRecord(), null));
  }
}
