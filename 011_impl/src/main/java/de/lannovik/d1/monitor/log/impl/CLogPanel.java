/*
 * Draws the filtered log records of one tab as fixed-height text rows, with selection background,
 * case-insensitive highlight colours from the current highlight set, and a context menu that turns
 * a single selected text into a filter or a highlight. Layout sizes are held in mDimension:
 * paintMessages fixes the line height and width on each paint, while update recomputes the height
 * when the list changes, so the enclosing scroll pane can size its view. On the first paint the
 * panel hooks the scroll pane's vertical bar to keep the model's scroll-to-end flag in step with
 * the user's scrolling. Mouse drags and releases are passed to CUtilTextSelection, which owns the
 * selection state.
 */
package de.lannovik.d1.monitor.log.impl;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

final class CLogPanel extends JPanel implements MouseListener, MouseMotionListener,
ActionListener, ITextViewer {

  /**
   * Delay in milliseconds that update passes to repaint, so many quick updates can be merged into
   * one repaint.
   */
  private static final long TIMEOUT_REPAINT = 200L;
  private static final String CMD_CLEAR_ALL      = "Clear all";
  private static final String CMD_ADD_POS_FILTER = "Add positive Filter";
  private static final String CMD_ADD_NEG_FILTER = "Add negative Filter";
  private static final String CMD_ADD_COLOR      = "Add highlight Color";

  private static final int PREFERRED_WIDTH = 500;
  private static final int PREFERRED_HEIGHT = 200;

  private final CModel mModel;
  private final CTabRecord mTab;

  private JScrollPane mScrollPane  = null;
  private JScrollBar mVScrollBar = null;
  private int mLineHeight         = 0;
  /**
   * Returned as-is by getPreferredSize once the line height is known; the width is set in
   * calcMaxWidth and the height in calcHeight.
   */
  private final Dimension mDimension = new Dimension(0, 0);
  private final CUtilTextSelection mSelectionHelper;
  /**
   * Font metrics of the last paint, used by the drawing helpers during that paint.
   */
  private FontMetrics mMetrics;

  CLogPanel(final CModel aModel, final CTabRecord aTab) {
    super();

    mModel = aModel;
    mTab = aTab;

    mSelectionHelper = new CUtilTextSelection(this);
    addMouseListener(this);
    addMouseMotionListener(this);
    // Lets mouse drags outside the visible area scroll the view, together with scrollRectToVisible
    // in mouseDragged.
    setAutoscrolls(true);
  }

  @Override
  public void actionPerformed(final ActionEvent aEvent) {
    final String cmd = aEvent.getActionCommand();

    switch (cmd) {
      case CMD_ADD_NEG_FILTER: {
        final List<String> selection = mSelectionHelper.getSelection();

        // The filter and colour commands act only when the selection is exactly one string;
        // createPopup offers them only in that case.
        if (selection.size() == 1) {
          final CFilterList neg = mTab.getNegFilterList();
          neg.add(selection.get(0));
          mSelectionHelper.resetSelection();
        }
        break;
      }

      case CMD_ADD_POS_FILTER: {
        final List<String> selection = mSelectionHelper.getSelection();

        if (selection.size() == 1) {
          final CFilterList pos = mTab.getPosFilterList();
          pos.add(selection.get(0));
          mSelectionHelper.resetSelection();
        }
        break;
      }

      case CMD_CLEAR_ALL: {
        mTab.clearAll();
        break;
      }

      case CMD_ADD_COLOR: {
        final List<String> selection = mSelectionHelper.getSelection();

        if (selection.size() == 1) {
          final String text = selection.get(0);
          // showDialog returns null when the user cancels, and then nothing is added.
          final Color newColor = JColorChooser.showDialog(mModel.getMainPanel(), "Choose highlight color", Color.GREEN);

          if (newColor != null) {
            mModel.getCurrentColorList().add(text, newColor);
          }
        }
        break;
      }
    }
  }

  private void calcHeight() {
    final CLogRecordFilteredList logMessageList = mTab.getLogMessageList();
    final int shownMessages = logMessageList.size();
    // With 50 shown messages and a line height of 16 the height is 10 + 50 * 16 = 810.
    mDimension.height = getVerticalOffset() + (shownMessages * mLineHeight);
  }

  private void calcLineHeight() {
    // Measured once; getGraphics returns null while the panel is not displayable, and the height
    // stays 0 until a later call or the first paint sets it.
    if (mLineHeight == 0) {
      final Graphics g = getGraphics();

      if (g != null) {
        g.setFont(CConstants.FONT_MSG);
        final FontMetrics metrics = g.getFontMetrics(CConstants.FONT_MSG);
        mLineHeight = metrics.getHeight();
      }
    }
  }

  private void calcMaxWidth(final FontMetrics aMetrics) {
    int width = 0;
    final CLogRecordFilteredList filteredMessageList = mTab.getLogMessageList();
    final Iterator<CLogRecord> it = filteredMessageList.iterator();

    while (it.hasNext()) {
      final CLogRecord record = it.next();
      final String text = record.getMessage();
      // A stored length of 0 or less means the record has not been measured yet; the pixel width
      // is measured once and cached on the record, so later paints only take the maximum.
      int textLengthPixel = record.getLineLength();

      if (textLengthPixel <= 0) {
        textLengthPixel = aMetrics.stringWidth(text);
        record.setLineLength(textLengthPixel);
      }

      width = Math.max(width, textLengthPixel);
    }

    // The widest row plus the left margin becomes the panel width for horizontal scrolling.
    mDimension.width = width + getHorizontalOffset();
  }

  private void clearBackground(final Graphics2D aG2) {
    final Dimension windowSize = getSize();
    aG2.setBackground(CConstants.COLOR_BK_LOG_PANEL);
    aG2.clearRect(0, 0, windowSize.width, windowSize.height);
  }

  private void createPopup(final Point aPoint) {
    final JPopupMenu menuPopup = new JPopupMenu();
    final JMenuItem menuItemClearAll = new JMenuItem(CMD_CLEAR_ALL);
    menuItemClearAll.addActionListener(this);
    menuPopup.add(menuItemClearAll);

    // A right-click always offers clearing; the other three items appear only for a single
    // selected string.
    if (mSelectionHelper.hasSelection() && (mSelectionHelper.getSelection().size() == 1)) {
      final JMenuItem menuItemAddNeg = new JMenuItem(CMD_ADD_NEG_FILTER);
      menuItemAddNeg.addActionListener(this);
      menuPopup.add(menuItemAddNeg);
      final JMenuItem menuItemAddPos = new JMenuItem(CMD_ADD_POS_FILTER);
      menuItemAddPos.addActionListener(this);
      menuPopup.add(menuItemAddPos);
      final JMenuItem menuItemAddColor = new JMenuItem(CMD_ADD_COLOR);
      menuItemAddColor.addActionListener(this);
      menuPopup.add(menuItemAddColor);
    }

    menuPopup.show(this, aPoint.x, aPoint.y);
  }

  private void drawHighlightBackground(final Graphics2D aGraphics, final String aText, final int aY, final CHighlight aCRecord, final int aPos) {
    final String t1 = aText.substring(0, aPos);
    // The box starts after the left margin plus the width of the text before the match and is as
    // wide as the highlight text, inset by one pixel top and bottom so the row outline stays
    // visible.
    final int x1 = getHorizontalOffset() + mMetrics.stringWidth(t1);
    final String t2 = aCRecord.getText();
    final int x2 = mMetrics.stringWidth(t2);
    aGraphics.setColor(aCRecord.getColor());
    aGraphics.fillRect(x1, aY + 1, x2 + 1, mLineHeight - 2);
  }

  private void drawRecord(final Graphics2D aGraphics, final CLogRecord aRecord, final int aCurrentLine, final int aY) {
    final String text = aRecord.getMessage();

    if (!aRecord.getNodeID().equals(mTab.getNode().getNodeID())) {
      System.out.println("false");
    }

    // Layers are drawn in order: row outline, selection background, highlight boxes, then the text
    // last so nothing covers it.
    aGraphics.setColor(Color.lightGray);
    aGraphics.drawRect(0, aY, mDimension.width, mLineHeight);

    if (mSelectionHelper.hasSelection()) {
      mSelectionHelper.drawSelectionBackground(aGraphics, aY, aCurrentLine, aRecord.getLineLength());
      mSelectionHelper.calcTextSelection(mMetrics);
    }

    final CHighlightList colorList = mModel.getCurrentColorList();

    if (colorList.size() > 0) {
      final Iterator<CHighlight> it = colorList.iterator();

      while (it.hasNext()) {
        final CHighlight colorRecord = it.next();
        final String cText = colorRecord.getText().toLowerCase();
        final int searchTextLen = cText.length();
        int pos = 0;
        int offset = 0;
        // Matching is case-insensitive; offset holds the match position in the whole text while
        // searchIn is the lower-cased rest after the previous match.
        String searchIn = text.toLowerCase();

        do {
          // For text "abcab" and highlight "ab": a match at 0 draws there and offset becomes 2;
          // "cab" matches at 1, drawing at 3 and making offset 5; the empty rest ends the loop.
          pos = searchIn.indexOf(cText);

          if (pos >= 0) {
            drawHighlightBackground(aGraphics, text, aY, colorRecord, offset + pos);
            offset += pos + searchTextLen;
            searchIn = text.substring(offset).toLowerCase();
          }
        } while (pos >= 0);
      }
    }

    aGraphics.setColor(Color.BLACK);
    // The baseline sits one ascent below the row top, so the glyphs fill the row starting at y.
    aGraphics.drawString(text, getHorizontalOffset(), aY + mMetrics.getAscent());
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public int getCurrentHeight() {
    return mDimension.height;
  }

  @Override
  public int getHorizontalOffset() {
    return 10;
  }

  @Override
  public int getLineHeight() {
    return mLineHeight;
  }

  @Override
  public Dimension getPreferredSize() {
    calcLineHeight();

    // Until a line height is known the fixed 500x200 default is used instead of the computed
    // dimension.
    if (mLineHeight == 0) {
      return new Dimension(PREFERRED_WIDTH, PREFERRED_HEIGHT);
    } else {
      return mDimension;
    }
  }

  @Override
  public int getVerticalOffset() {
    return 10;
  }

  private void initScrollBar() {
    if (mScrollPane == null) {
      // The parent is taken to be the scroll pane's viewport, so its parent is the pane; this only
      // runs once, on the first paint.
      mScrollPane = (JScrollPane) getParent().getParent();
      mVScrollBar = mScrollPane.getVerticalScrollBar();
      mVScrollBar.setUnitIncrement(mLineHeight);
      mVScrollBar.addAdjustmentListener(new AdjustmentListener() {
        @Override
        public void adjustmentValueChanged(final AdjustmentEvent aEvent) {
          final Adjustable source = aEvent.getAdjustable();
          final int orientation = source.getOrientation();
          final int visible = source.getVisibleAmount();

          if (orientation == Adjustable.VERTICAL) {
            final int maximum = source.getMaximum();
            final int currentValue = source.getValue();

            // While the user drags the bar away from the maximum, scroll-to-end is switched off;
            // when the drag ends with the flag still on, the bar jumps to the maximum; otherwise
            // reaching the bottom (for example value 800 with visible 200 and maximum 1000)
            // switches it back on.
            if (aEvent.getValueIsAdjusting()) {
              if (mModel.isScrollToEnd() && (currentValue != maximum)) {
                mModel.setScrollToEnd(false);
              }
            } else if (mModel.isScrollToEnd()) {
              source.setValue(maximum);
            } else if ((currentValue + visible) >= maximum) {
              mModel.setScrollToEnd(true);
            }
          }
        }
      });
    }
  }

  @Override
  public Iterator<CLogRecord> iterator() {
    final CLogRecordFilteredList logMessageList = mTab.getLogMessageList();
    return logMessageList.iterator();
  }

  @Override
  public void mouseClicked(final MouseEvent aEvent) {
    final Point point = aEvent.getPoint();
    final int button = aEvent.getButton();

    switch (button) {
      // A left click drops the selection and a right click opens the context menu at the click
      // point.
      case MouseEvent.BUTTON1: {
        mSelectionHelper.resetSelection();
        break;
      }

      case MouseEvent.BUTTON3: {
        createPopup(point);
        break;
      }
    }
  }

  @Override
  public void mouseDragged(final MouseEvent aEvent) {
    final Point point = aEvent.getPoint();
    mSelectionHelper.mouseDragged(point);

    // A 1x1 rectangle at the pointer makes the viewport scroll as the drag leaves the visible
    // area.
    final Rectangle rect = new Rectangle(aEvent.getX(), aEvent.getY(), 1, 1);
    scrollRectToVisible(rect);
  }

  @Override
  public void mouseEntered(final MouseEvent aEvent) {
    // ignore
  }

  @Override
  public void mouseExited(final MouseEvent aEvent) {
    // ignore
  }

  @Override
  public void mouseMoved(final MouseEvent aEvent) {
    // ignore
  }

  @Override
  public void mousePressed(final MouseEvent aEvent) {
    // ignore
  }

  @Override
  public void mouseReleased(final MouseEvent aEvent) {
    mSelectionHelper.notifyMouseReleased();
  }

  @Override
  protected void paintComponent(final Graphics aGraphics) {
    super.paintComponent(aGraphics);
    final Graphics2D g2d = (Graphics2D) aGraphics;
    g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    clearBackground(g2d);
    paintMessages(g2d);
  }

  private void paintMessages(final Graphics2D aGraphics) {
    aGraphics.setFont(CConstants.FONT_MSG);
    mMetrics = aGraphics.getFontMetrics(CConstants.FONT_MSG);
    // The line height and metrics are refreshed from the painting font on each paint before any
    // layout or drawing uses them.
    mLineHeight = mMetrics.getHeight();
    initScrollBar();
    calcMaxWidth(mMetrics);

    final int vo = getVerticalOffset();
    final Rectangle clipBounds = aGraphics.getClipBounds();
    final int minY = clipBounds.y;
    final int maxY = clipBounds.y + clipBounds.height;
    int y = vo;
    int currentLine = 0;

    final CLogRecordFilteredList filteredMessageList = mTab.getLogMessageList();
    final Iterator<CLogRecord> it = filteredMessageList.iterator();

    while (it.hasNext()) {
      final CLogRecord record = it.next();

      // Rows are walked from the top; rows below the clip end the loop and rows above it are
      // skipped. With line height 16 and clip y 100 to 150, rows start at 90, 106, 122 and 138,
      // and the row at 154 stops the loop.
      if (y > maxY) {
        // outside clipping area
        break;
      } else if ((y + mLineHeight) >= minY) {
        // inside clipping area
        drawRecord(aGraphics, record, currentLine, y);
      }

      y += mLineHeight;
      currentLine++;
    }
  }

  /**
   * Called when the tab's list changes; the height is recomputed before revalidate so the scroll
   * pane sees the new size.
   */
  void update() {
    calcHeight();
    revalidate();
    repaint(TIMEOUT_REPAINT);
  }
}
