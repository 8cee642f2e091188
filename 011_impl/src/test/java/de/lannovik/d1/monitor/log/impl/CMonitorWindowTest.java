package de.lannovik.d1.monitor.log.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.kernel.impl.CTestNode;
import de.lannovik.d1.monitor.CSwing;
import de.lannovik.d1.plugin.IPlugIn;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The monitor window (010) with the Copyright tab and the LOG tab (011).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CMonitorWindowTest
{
  private static final String LICENSE = "3f2504e0-4f89-11d3-9a0c-0305e82c3301";

  @TempDir
  static File sDir;

  private static IKernel sKernel;

  @BeforeAll
  static void start() throws Exception
  {
    // One kernel in the static temp dir serves both window tests, so their state carries over.
    sKernel = CGui.node(sDir).set("kernel", "LICENSE", LICENSE).start();
  }

  @AfterAll
  static void stop()
  {
    CGui.stop(sKernel);
  }

  /**
   * Closes the monitor window once it is built (a plug-in loaded after 010).
   */
  public static final class CCloser implements IPlugIn
  {
    @Override
    public void startPlugin(URL aUrl, URLClassLoader aLoader, IKernel aKernel)
    {
      // Queued on the event dispatch thread, so the frames are closed after events already waiting
      // there.
      SwingUtilities.invokeLater(() -> {
        for (Frame f : Frame.getFrames())
        {
          f.dispatchEvent(new WindowEvent(f, WindowEvent.WINDOW_CLOSING));
        }
      });
    }
  }

  /** Tabs on the left in their order; closing hides the window and keeps the JVM. */
  @Test
  @Order(2)
  void windowShowsTabsInOrder() throws Exception
  {
    // Only the window's pane has left tab placement and exactly two tabs.
    JTabbedPane tabs = CSwing.find(JTabbedPane.class, t -> t.getTabPlacement() == SwingConstants.LEFT
        && t.getTabCount() == 2);
    JFrame frame = (JFrame) SwingUtilities.getRoot(tabs);
    assertEquals("Kernel Monitor", frame.getTitle());
    assertEquals("Copyright", tabs.getTitleAt(0));
    assertEquals("LOG", tabs.getTitleAt(1));
    CSwing.edt(() -> {
      frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
      return null;
    });
    // Not displayable means the frame was disposed, while this JVM keeps running for the other
    // tests.
    assertFalse(CSwing.edt(frame::isDisplayable));
  }

  /** With ExitOnDisposeFrame at its default, closing the window ends the node. */
  @Test
  void closingEndsProcess() throws Exception
  {
    CTestNode node = new CTestNode(sDir, "0c8a3a44-5b7e-4d0c-9b39-1d1e6f2a7c55")
      .plugIn("008_d1-1.0", "de.lannovik.d1.module.monitorapi.CModuleMonitorApi")
      .plugIn("010_impl-1.0", "de.lannovik.d1.monitor.impl.CModule")
      .plugIn("099_closer-1.0", CCloser.class.getName());
    Process child = node.startChild();
    try
    {
      // The child ends by itself once its window closes; exit code 0 is expected with
      // ExitOnDisposeFrame at its default.
      assertTrue(child.waitFor(60, TimeUnit.SECONDS));
      assertEquals(0, child.exitValue());
    } finally
    {
      // Stops the child if it is still running after a failed wait.
      CTestNode.stop(child);
    }
  }

  /** The Copyright tab shows the licence of kernel/LICENSE. */
  @Test
  @Order(1)
  void copyrightShowsLicence() throws Exception
  {
    assertTrue(CSwing.find(JTextField.class, t -> t.getText().equals("Licence: " + LICENSE)).isShowing());
  }
}
