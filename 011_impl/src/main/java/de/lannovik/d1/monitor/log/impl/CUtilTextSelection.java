/*
 * Tracks a mouse-drag text selection over the lines of an ITextViewer. mouseDragged records the
 * anchor and current points in component coordinates, and calcRealRect turns them into first and
 * last line indices plus a rectangle snapped to line boundaries, which is used for repainting.
 * drawSelectionBackground paints each line from those indices, and calcTextSelection copies the
 * selected text, so both depend on mouseDragged having run first. notifyMouseReleased ends a drag,
 * so the next drag anchors a new selection, while resetSelection erases the selection and repaints
 * the area it covered.
 */
package de.lannovik.d1.monitor.log.impl;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

final class CUtilTextSelection {

    private final ITextViewer mViewer;
    private boolean mMarking = false; // currently dragging mouse?
    private final Point mSelectionStart = new Point();
    private final Point mSelectionEnd = new Point();
    private final Rectangle mSelection = new Rectangle();
    /**
     * First selected line index, counted from the vertical offset; mLineYY is the last one and is
     * never less than this.
     */
    private int mLineY = 0;
    private int mLineYY = 0;
    /**
     * Cleared and refilled by every calcTextSelection call, and getSelection hands out the list
     * itself.
     */
    private final List<String> mTextSelection = new ArrayList<String>();

    CUtilTextSelection(final ITextViewer aViewer) {
        mViewer = aViewer;
    }

    private int calcLineY(final int aY) {
        int lineY;
        int vo;

        vo = mViewer.getVerticalOffset();
        // Example: offset 100, line height 16, y 140 gives (140 - 100) / 16 = 2; integer division
        // truncates toward zero, so y 90 also gives 0.
        lineY = (aY - vo) / mViewer.getLineHeight();
        return lineY;
    }

    private void calcRealRect() {
        int vo;
        int x;
        int y;
        int xx;
        int yy;
        int lines;

        vo = mViewer.getVerticalOffset();
        x = Math.min(mSelectionStart.x, mSelectionEnd.x);
        xx = Math.max(mSelectionStart.x, mSelectionEnd.x);
        y = Math.min(mSelectionStart.y, mSelectionEnd.y);
        yy = Math.max(mSelectionStart.y, mSelectionEnd.y);
        mLineY = calcLineY(y);
        mLineYY = calcLineY(yy);
        lines = (mLineYY - mLineY) + 1;

        mSelection.x = x;
        mSelection.width = xx - x;
        mSelection.y = vo + mLineY * mViewer.getLineHeight();
        mSelection.height = lines * mViewer.getLineHeight();
    }

    void calcTextSelection(final FontMetrics aMetrics) {
        int line;
        Iterator<CLogRecord> it;
        CLogRecord record;
        int mx;
        int mwidth;
        boolean complete;
        int startLineDrag;
        int endLineDrag;
        String text;
        String partialText;

        mTextSelection.clear();
        if (hasSelection()) {
            line = 0;
            it = mViewer.iterator();
            while (it.hasNext()) {
                record = it.next();
                // Records are counted from 0 in iterator order and compared with the line indices;
                // the loop stops after the last selected line.
                if (line > mLineYY) {
                    break;
                } else if (line >= mLineY) {
                    mx = 0;
                    mwidth = 0;
                    complete = false;
                    startLineDrag = calcLineY(mSelectionStart.y);
                    endLineDrag = calcLineY(mSelectionEnd.y);

                    // On the top line the start x comes from whichever drag point lies on that
                    // line, so the result does not depend on the drag direction.
                    if (line == mLineY) {
                        // top line.
                        if (startLineDrag < endLineDrag) {
                            mx = mSelectionStart.x;
                        } else if (startLineDrag == endLineDrag) {
                            mx = Math.min(mSelectionStart.x, mSelectionEnd.x);
                        } else {
                            mx = mSelectionEnd.x;
                        }
                        if (line == mLineYY) {
                            mwidth = Math.abs(mSelectionStart.x - mSelectionEnd.x);
                        } else {
                            // With more than one line selected, the top line runs from mx to the
                            // record's line length.
                            mwidth = record.getLineLength() - mx;
                        }
                    } else if (line == mLineYY) {
                        // bottom line.
                        if (mSelectionStart.y <= mSelectionEnd.y) {
                            // The bottom line is taken from x 0 to the x of the lower drag point.
                            mwidth = mSelectionEnd.x;
                        } else {
                            mwidth = mSelectionStart.x;
                        }
                    } else {
                        // center line.
                        complete = true;
                    }

                    text = record.getMessage();
                    if (complete) {
                        mTextSelection.add(text);
                    } else {
                        // Skipped when the start lies at or beyond the line's length or the width
                        // is zero, so such lines add no entry.
                        if (mx < record.getLineLength() && mwidth > 0) {
                            // Only the start is shifted by the horizontal offset; the stop keeps
                            // the same width past it.
                            mx -= mViewer.getHorizontalOffset();
                            partialText = CUtilMetrics.getPartialText(aMetrics, text, mx, mx + mwidth);
                            mTextSelection.add(partialText);
                        }
                    }
                }
                line++;
            }
        }
    }

    void drawSelectionBackground(final Graphics2D aG2d, final int aY, final int aCurrentLine,
            final int aLineLengthInPixel) {
        int mx;
        int my;
        int mwidth;
        int mheight;
        int startLineDrag;
        int endLineDrag;
        Rectangle visibleRect;

        // Repeats calcTextSelection's choice of top, bottom and middle lines, so the painted area
        // and the copied text use the same x bounds.
        if (aCurrentLine < mLineY || aCurrentLine > mLineYY) {
            // line outside the selection.
        } else {
            mx = 0;
            // Starting one pixel lower with one pixel less height leaves a gap between the
            // backgrounds of adjacent lines.
            my = aY + 1;
            mwidth = 0;
            mheight = mViewer.getLineHeight() - 1;
            startLineDrag = calcLineY(mSelectionStart.y);
            endLineDrag = calcLineY(mSelectionEnd.y);

            aG2d.setColor(CConstants.COLOR_TEXT_SELECTION);
            if (aCurrentLine == mLineY) {
                // first line.
                if (startLineDrag < endLineDrag) {
                    mx = mSelectionStart.x;
                } else if (startLineDrag == endLineDrag) {
                    mx = Math.min(mSelectionStart.x, mSelectionEnd.x);
                } else {
                    mx = mSelectionEnd.x;
                }
                if (aCurrentLine == mLineYY) {
                    mwidth = Math.abs(mSelectionStart.x - mSelectionEnd.x);
                } else {
                    visibleRect = mViewer.getComponent().getVisibleRect();
                    // The top line of a multi-line selection is filled to the right edge of the
                    // visible area rather than to the end of its text.
                    mwidth = visibleRect.x + visibleRect.width - mx;
                }
            } else if (aCurrentLine == mLineYY) {
                // last line.
                if (mSelectionStart.y <= mSelectionEnd.y) {
                    mwidth = mSelectionEnd.x;
                } else {
                    mwidth = mSelectionStart.x;
                }
            } else {
                // other lines.
                mwidth = mViewer.getHorizontalOffset() + aLineLengthInPixel;
            }
            aG2d.fillRect(mx, my, mwidth, mheight);
        }
    }

    List<String> getSelection() {
        return mTextSelection;
    }

    boolean hasSelection() {
        // After any drag the height covers at least one line when the line height is positive, so
        // a drag without movement still counts as a selection.
        return mSelection.width > 0 || mSelection.height > 0;
    }

    private void hideSelection() {
        JComponent component;
        Rectangle visible;

        component = mViewer.getComponent();
        visible = component.getVisibleRect();
        // A start equal to the end means nothing was drawn, so nothing needs to be repainted.
        if (mSelectionStart.x == mSelectionEnd.x && mSelectionStart.y == mSelectionEnd.y) {
            // no selection -> don't repaint.
        } else {
            // Repaints the old rectangle across the full visible width so that the previous
            // highlight is erased.
            component.repaint(visible.x, mSelection.y, visible.width, mSelection.height);
        }
    }

    void mouseDragged(final Point aPos) {
        JComponent component;
        Rectangle visible;

        // The old area is repainted before the points change, because afterwards only the new
        // rectangle would be known.
        hideSelection();
        // The first drag event after a release fixes the anchor, and later events only move the
        // end point.
        if (!mMarking) {
            mMarking = true;
            mSelectionStart.setLocation(aPos);
            mSelectionEnd.setLocation(aPos);
        } else {
            mSelectionEnd.setLocation(aPos);
        }
        calcRealRect();
        component = mViewer.getComponent();
        visible = component.getVisibleRect();
        component.repaint(visible.x, mSelection.y, visible.width, mSelection.height);
    }

    void notifyMouseReleased() {
        mMarking = false;
    }

    void resetSelection() {
        // Runs before the points are zeroed, so it still repaints the old area; afterwards
        // hasSelection is false.
        hideSelection();
        mLineY = 0;
        mLineYY = 0;
        mSelectionStart.x = 0;
        mSelectionStart.y = 0;
        mSelectionEnd.x = 0;
        mSelectionEnd.y = 0;
        mSelection.setBounds(0, 0, 0, 0);
        mTextSelection.clear();
    }

}
