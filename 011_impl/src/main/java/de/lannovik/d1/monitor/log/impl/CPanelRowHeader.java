/*
 * Paints the row header beside a tab's log view. For each record of the tab's message list it
 * draws the row header text on one line, shades substrings that match the current highlights, and
 * skips rows outside the clip area. Width is recomputed on every paint from the widest text drawn
 * and applied through setDim; height comes from the viewer.
 */
package de.lannovik.d1.monitor.log.impl;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Iterator;

import javax.swing.JPanel;

final class CPanelRowHeader extends JPanel {

    private static final int PREFERRED_SIZE = 5000;
    private static final int MINIMUM_SIZE = 200;
    private static final int MAXIMUM_SIZE = 5000;
    private static final int EXTRA_WIDTH = 8;

    private final CModel mModel;
    private final CTabRecord mTab;
    private final ITextViewer mViewer;
    private int mWidth = 0;

    private FontMetrics mMetrics;

    CPanelRowHeader(CModel aModel, CTabRecord aTab, ITextViewer aViewer) {
        super();

        mModel = aModel;
        mTab = aTab;
        mViewer = aViewer;
        setDim(344);
    }

    /**
     * Only the position found by the caller, the first occurrence, is shaded. The fill starts at
     * the horizontal offset plus the width of the text before it, and it stops one pixel short of
     * the line's top and bottom. Example: pos 3 in "abcdef" shades from 10 + width("abc").
     */
    private void drawHighlightBackground(Graphics aGraphics, String aText, int aY,
        CHighlight aCRecord, int aPos) {

        String t1 = aText.substring(0, aPos);
        int x1 = getHorizontalOffset() + mMetrics.stringWidth(t1);

        String t2 = aCRecord.getText();
        int x2 = mMetrics.stringWidth(t2);

        aGraphics.setColor(aCRecord.getColor());
        aGraphics.fillRect(x1, aY + 1, x2 + 1, mViewer.getLineHeight() - 2);
    }

    private int getHorizontalOffset() {
        return 10;
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(mWidth, mViewer.getCurrentHeight());
    }

    @Override
    protected void paintComponent(Graphics aG2d) {

        super.paintComponent(aG2d);

        int vo = mViewer.getVerticalOffset();
        int ho = getHorizontalOffset();

        aG2d.setFont(CConstants.FONT_MSG);
        mMetrics = aG2d.getFontMetrics(CConstants.FONT_MSG);

        int ascent = mMetrics.getAscent();
        int lineHeight = mMetrics.getHeight();

        Rectangle clipBounds = aG2d.getClipBounds();
        int minY = clipBounds.y;
        int maxY = clipBounds.y + clipBounds.height;

        // Width never drops below 344, the constructor's value, so short texts do not shrink the
        // header.
        int y = vo;
        int maxWidth = 344;

        Iterator<CLogRecord> it = mTab.getLogMessageList().iterator();
        while (it.hasNext()) {

            CLogRecord record = it.next();

            // Rows start at the viewer's vertical offset. Once y passes the clip bottom the rest
            // can be skipped, since y only grows.
            if (y > maxY) {
                break;
            }

            // only lines inside the clip area are painted
            if (y + lineHeight >= minY) {

                String text = record.getRowHeaderText();

                int width2 = mMetrics.stringWidth(text);
                if (width2 > maxWidth) {
                    maxWidth = width2;
                }

                CHighlightList colorList = mModel.getCurrentColorList();

                if (colorList.size() > 0) {

                    Iterator<CHighlight> it2 = colorList.iterator();
                    while (it2.hasNext()) {

                        CHighlight colorRecord = it2.next();
                        String cText = colorRecord.getText();
                        int pos = text.indexOf(cText);

                        if (pos >= 0) {

                            drawHighlightBackground(aG2d, text, y, colorRecord, pos);
                        }
                    }
                }

                // Text is drawn after the highlight fills so it stays on top.
                aG2d.setColor(Color.BLACK);
                aG2d.drawString(text, ho, y + ascent);
            }

            y += lineHeight;
        }

        // Only rows painted in this pass count toward the width, plus 8 pixels of padding.
        setDim(maxWidth + EXTRA_WIDTH);
    }

    private void setDim(int aSize) {

        if (mWidth != aSize) {

            mWidth = aSize;
            setPreferredSize(new Dimension(aSize, PREFERRED_SIZE));
            setMinimumSize(new Dimension(aSize, MINIMUM_SIZE));
            setMaximumSize(new Dimension(aSize, MAXIMUM_SIZE));
        }
    }

    void update(CLogRecordFilteredList aLog) {
        repaint();
    }
}
