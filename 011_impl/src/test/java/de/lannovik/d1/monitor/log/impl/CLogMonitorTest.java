/*
 * Starts one node with the monitor plug-ins, opens the LOG tab and drives the log panel through
 * its Swing components. The steps run in a fixed order: backlog and live lines, logger levels,
 * highlight sets, filters, and removing a selected filter. All tests share the node, the panel and
 * the datapool, and the fifth test uses the negative filter that the fourth creates, so the @Order
 * values must be kept. Test lines are produced by logging to "test.lines"; "test.level" is the
 * logger whose level gets changed.
 */
package de.lannovik.d1.monitor.log.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.Level;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.monitor.CSwing;
import de.lannovik.d1.util.CUtilColor;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.ListModel;
import javax.swing.JTextField;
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
  /**
   * Datapool path of the log monitor's settings; the tests seed highlights and read ScrollToEnd
   * under it.
   */
  private static final String PATH = "plugin/D1MonitorPlugInLog/LogMonitor";
  private static final Logger LOG = LoggerFactory.getLogger("test.level");
  private static final Logger LINES = LoggerFactory.getLogger("test.lines");

  @TempDir
  static File sDir;

  private static IKernel sKernel;
  private static CLogPanel sPanel;

  @BeforeAll
  static void start() throws Exception
  {
    // Seeds a highlight set "kept" with one entry before start, so the third test can find it in
    // the combo box.
    sKernel = CGui.node(sDir).set(PATH + "/HighLights", "kept", "")
      .set(PATH + "/HighLights/kept", "kept-word", "0,0,255,255").start();
    // The tab is selected on the event thread first, because the panel lookup accepts only a
    // showing panel.
    JTabbedPane tabs = CSwing.find(JTabbedPane.class, t -> t.indexOfTab("LOG") >= 0);
    CSwing.edt(() -> {
      tabs.setSelectedIndex(tabs.indexOfTab("LOG"));
      return null;
    });
    sPanel = CSwing.find(CLogPanel.class, p -> p.isShowing());
  }

  @AfterAll
  static void stop()
  {
    CGui.stop(sKernel);
  }

  private static void showsLine(String aText) throws Exception
  {
    // Polls the panel's current messages for up to 20 seconds.
    CSwing.waitFor(aText, () -> CGui.lines(sPanel).contains(aText), 20);
  }

  /**
   * Paints the shown line with the index as the screen would and returns the pixels.
   */
  private static BufferedImage paintLine(int aIndex) throws Exception
  {
    return CSwing.edt(() -> {
      // The graphics origin is moved up by the line's top, so the line lands at the top of an
      // image one line high. For example, with line height 15, offset 0 and index 2, y is 30 and
      // the image holds panel rows 30 to 44.
      int h = sPanel.getLineHeight();
      int y = sPanel.getVerticalOffset() + aIndex * h;
      BufferedImage img = new BufferedImage(sPanel.getWidth(), h, BufferedImage.TYPE_INT_RGB);
      Graphics2D g = img.createGraphics();
      g.translate(0, -y);
      g.setClip(0, y, sPanel.getWidth(), h);
      sPanel.paint(g);
      g.dispose();
      return img;
    });
  }

  /**
   * The texts of the list's entries (on the event thread).
   */
  private static List<String> entries(ListModel<?> aModel)
  {
    List<String> list = new ArrayList<>();
    for (int i = 0; i < aModel.getSize(); i++)
    {
      list.add(String.valueOf(aModel.getElementAt(i)));
    }
    return list;
  }

  /** Backlog from the start, live lines, Pause, Clear all and Scroll To End. */
  @Test
  @Order(1)
  void logTabShowsBacklogAndLiveLines() throws Exception
  {
    // The node id line comes from the start-up backlog, logged before the panel existed.
    showsLine("NodeID = 29cffaec-7915-4fe1-8d88-45aff44e257e");
    LINES.info("live-1");
    showsLine("live-1");
    JScrollBar bar = ((JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, sPanel)).getVerticalScrollBar();
    // Before the menu toggle, the panel follows new lines: the bar sits at its end and the content
    // is taller than the view.
    CSwing.waitFor("scrolled to end", () -> bar.getValue() + bar.getVisibleAmount() == bar.getMaximum()
      && bar.getMaximum() > bar.getVisibleAmount(), 20);
    CGui.menu("Scroll To End");
    // Toggling Scroll To End stores false, which shows it was on before the click.
    assertEquals("false", sKernel.getDatapool().getValue(PATH, "ScrollToEnd", null));

    // paused-1 is logged between two Pause clicks. Its absence is checked only after resumed-1
    // shows, which proves the panel is live again.
    CGui.menu("Pause");
    LINES.info("paused-1");
    CGui.menu("Pause");
    LINES.info("resumed-1");
    showsLine("resumed-1");
    assertFalse(CGui.lines(sPanel).contains("paused-1"));

    CGui.menu("Clear all");
    // Read on the event thread right after the click, which also ran there.
    assertFalse(CSwing.edt(() -> CGui.lines(sPanel).contains("live-1")));
  }

  /** The Loggers list shows the node's loggers; a level set from its menu reaches logback. */
  @Test
  @Order(2)
  void loggerLevelIsSetFromList() throws Exception
  {
    CLoggerListbox list = CSwing.find(CLoggerListbox.class, l -> true);
    // Entries read "name - level"; the test waits until the logger appears in the list.
    CSwing.waitFor("logger listed", () -> entries(list.getModel()).stream().anyMatch(e -> e.startsWith("test.level - ")), 20);
    List<String> names = CSwing.edt(() -> entries(list.getModel()));
    int i = names.indexOf(names.stream().filter(e -> e.startsWith("test.level - ")).findFirst().get());
    Rectangle cell = CSwing.edt(() -> list.getCellBounds(i, i));
    // A right click inside the entry's cell opens the level menu, and ERROR is chosen from it.
    CGui.mouse(list, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3, cell.x + 2, cell.y + 2);
    CGui.item("ERROR");
    // Checks the logback logger itself first, then the list's refreshed text.
    CSwing.waitFor("level set", () -> ((ch.qos.logback.classic.Logger) LOG).getLevel() == Level.ERROR, 10);
    CSwing.waitFor("level listed", () -> entries(list.getModel()).contains("test.level - ERROR"), 20);
  }

  /** A kept set comes back; a new set and a text of it are painted in its colour and kept. */
  @Test
  @Order(3)
  void highlightIsPaintedAndKept() throws Exception
  {
    // The set seeded at start must be offered in the combo box.
    CSwing.find(JComboBox.class, c -> entries(c.getModel()).contains("kept"));
    LINES.info("a hl-word here");
    showsLine("a hl-word here");
    JButton menu = CSwing.find(JButton.class, b -> "MenuHighlightList".equals(b.getActionCommand()));
    // Clicks are posted for later because each menu item opens a modal input dialog, which
    // answerDialog then fills.
    CGui.click(menu);
    CGui.item("Add new Set");
    CGui.answerDialog("mine");
    CGui.click(menu);
    CGui.item("Add Text Entry");
    CGui.answerDialog("hl-word");
    // The test expects a new text entry to be stored under its set's path with green as its
    // colour.
    CSwing.waitFor("kept", () -> CUtilColor.toString(Color.GREEN).equals(
      sKernel.getDatapool().getValue(PATH + "/HighLights/mine", "hl-word", null)), 10);
    // Scans the middle row of the line's pixels for pure green anywhere.
    BufferedImage img = paintLine(CGui.lines(sPanel).indexOf("a hl-word here"));
    boolean green = false;
    for (int x = 0; x < img.getWidth(); x++)
    {
      green |= img.getRGB(x, img.getHeight() / 2) == Color.GREEN.getRGB();
    }
    assertTrue(green);
  }

  /** A positive filter from the field, a negative one from a selected line; hits counted. */
  @Test
  @Order(4)
  void filtersNarrowLines() throws Exception
  {
    LINES.info("flt-a one");
    LINES.info("flt-b two");
    showsLine("flt-b two");
    // The positive and negative filter lists are told apart by isPositive.
    CFilterListbox pos = CSwing.find(CFilterListbox.class, CFilterListbox::isPositive);
    CFilterListbox neg = CSwing.find(CFilterListbox.class, l -> !l.isPositive());
    CSwing.edt(() -> {
      // The text field is found three parents above the positive list.
      JTextField field = CSwing.walk(pos.getParent().getParent().getParent(), JTextField.class, t -> true);
      field.setText("FLT-");
      // "FLT-" in upper case must still match "flt-a" and "flt-b", so the positive filter ignores
      // case.
      field.postActionEvent();
      return null;
    });
    CSwing.waitFor("positive", () -> CGui.lines(sPanel).equals(List.of("flt-a one", "flt-b two")), 10);
    // The image is discarded; the call only paints the panel on the event thread before its
    // offsets are read.
    paintLine(1);
    // One and a half line heights below the offset is the middle of the second shown line, "flt-b
    // two".
    int y = sPanel.getVerticalOffset() + sPanel.getLineHeight() * 3 / 2;
    int x = sPanel.getHorizontalOffset();
    int width = CSwing.edt(() -> sPanel.getWidth());
    // Dragging from the left edge to the last column and releasing marks that line, which the
    // negative filter then takes.
    CGui.mouse(sPanel, MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, x, y);
    CGui.mouse(sPanel, MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, width - 1, y);
    CGui.mouse(sPanel, MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, width - 1, y);
    paintLine(1);
    CGui.mouse(sPanel, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3, x, y);
    CGui.item("Add negative Filter");
    CSwing.waitFor("negative", () -> CGui.lines(sPanel).equals(List.of("flt-a one")), 10);
    // The bracketed counts are hits: the positive filter matched two lines and the negative one
    // matched one.
    assertEquals(List.of("FLT- (2)"), CSwing.edt(() -> entries(pos.getModel())));
    assertEquals(List.of("flt-b two (1)"), CSwing.edt(() -> entries(neg.getModel())));
  }

  /** A filter entry selected while lines arrive stays selected and is removed by remove. */
  @Test
  @Order(5)
  void selectedFilterRemovedWhileLinesArrive() throws Exception
  {
    CFilterListbox neg = CSwing.find(CFilterListbox.class, l -> !l.isPositive());
    // Kept so the test can tell when arriving lines replace the list's model.
    ListModel<CFilterRecord> before = CSwing.edt(() -> neg.getModel());
    // A right click near the list's top-left corner lands on its only entry, which the later
    // assertion expects to be selected.
    CGui.mouse(neg, MouseEvent.MOUSE_CLICKED, MouseEvent.BUTTON3, 5, 5);
    LINES.info("flt-c three");
    // A new line makes the list get a new model; the selection must survive that swap until remove
    // is clicked.
    CSwing.waitFor("new model", () -> CSwing.edt(() -> neg.getModel()) != before, 10);
    assertEquals("flt-b two (1)", CSwing.edt(() -> String.valueOf(neg.getSelectedValue())));
    CGui.item("remove");
    CSwing.waitFor("removed", () -> CSwing.edt(() -> neg.getModel().getSize()) == 0, 10);
  }
}
