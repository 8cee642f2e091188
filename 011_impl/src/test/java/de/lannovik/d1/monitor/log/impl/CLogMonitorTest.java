package de.lannovik.d1.monitor.log.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Level;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.util.CUtilColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The LOG tab (011) of a node with the log catcher (007) in the monitor window (010).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class CLogMonitorTest
{
  private static final String PATH = "plugin/D1MonitorPlugInLog/LogMonitor";
  private static final Logger LOG = LoggerFactory.getLogger("test.level");

  @TempDir
  static File sDir;

  private static IKernel sKernel;
  private static CLogPanel sPanel;

  @BeforeAll
  static void start() throws Exception
  {
    sKernel = CGui.node(sDir).set(PATH + "/HighLights", "kept", "")
      .set(PATH + "/HighLights/kept", "kept-word", "0,0,255,255").start();
    JTabbedPane tabs = CGui.find(JTabbedPane.class, t -> t.indexOfTab("LOG") >= 0);
    CGui.edt(() -> {
      tabs.setSelectedIndex(tabs.indexOfTab("LOG"));
      return null;
    });
    sPanel = CGui.find(CLogPanel.class, p -> p.isShowing());
  }

  @AfterAll
  static void stop()
  {
    CGui.stop(sKernel);
  }

  private static void showsLine(String aText) throws Exception
  {
    CGui.waitFor(aText, () -> CGui.lines(sPanel).contains(aText), 20);
  }

  /** Job 3: backlog from the start, live lines, Pause, Clear all and Scroll To End. */
  @Test
  @Order(1)
  void logTabShowsBacklogAndLiveLines() throws Exception
  {
    showsLine("NodeID = 29cffaec-7915-4fe1-8d88-45aff44e257e");
    LOG.info("live-1");
    showsLine("live-1");
    JScrollBar bar = ((JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, sPanel)).getVerticalScrollBar();
    CGui.waitFor("scrolled to end", () -> bar.getValue() + bar.getVisibleAmount() == bar.getMaximum()
      && bar.getMaximum() > bar.getVisibleAmount(), 20);
    CGui.menu("Scroll To End");
    assertEquals("false", sKernel.getDatapool().getValue(PATH, "ScrollToEnd", null));

    CGui.menu("Pause");
    LOG.info("paused-1");
    CGui.menu("Pause");
    LOG.info("resumed-1");
    showsLine("resumed-1");
    assertFalse(CGui.lines(sPanel).contains("paused-1"));

    CGui.menu("Clear all");
    assertFalse(CGui.edt(() -> CGui.lines(sPanel).contains("live-1")));
  }
}
