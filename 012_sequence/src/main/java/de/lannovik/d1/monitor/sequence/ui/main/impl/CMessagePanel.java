/*
 * Draws a sequence diagram for one tab: a vertical line per visible target, and for each filtered
 * message a row with a relative timestamp, a coloured arrow from the sender's column to the
 * receiver's column and the message text. When a row is expanded, the text also lists every slot
 * of the message. updateAndCalculate stacks the rows top to bottom, stores each record's rectangle
 * and the preferred size, and marks the panel dirty. paintComponent clears the background, draws
 * the target lines (which also set the horizontal span and text margin used later) and draws only
 * the rows that touch the clip area. Model and tab signals trigger relayout or repaint; clicks
 * pick a record, and right-click popup commands then act on it.
 */
package de.lannovik.d1.monitor.sequence.ui.main.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.monitor.CMonitorConstants;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsPublic;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsSignals;
import de.lannovik.d1.monitor.sequence.constants.impl.CIconLoader;
import de.lannovik.d1.monitor.sequence.model.impl.CModel;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CFilteredMessageList;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabMessageIdRecord;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabMessageIdRecordList;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabMessageRecord;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabRecord;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabTargetRecord;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabTargetRecordList;
import de.lannovik.d1.result.CResultCode;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.util.CUtilUuid;

import java.awt.Adjustable;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public final class CMessagePanel extends JPanel implements
        ISignalListener, MouseListener, ActionListener {
    /**
     * Offset of the timestamp from the row's left edge, doubled when deriving the text margin;
     * TOP_MARGIN is the y of the first row and the baseline of the paint counter.
     */
    private static final int LEFT_MARGIN = 10;
    private static final int TOP_MARGIN = LEFT_MARGIN;
    /**
     * These strings serve both as menu item labels and as the action commands matched in
     * actionPerformed, so a label change also changes dispatch.
     */
    private static final String CMD_EXPAND = "Expand this";
    private static final String CMD_EXPAND_ALL = "Expand all";
    private static final String CMD_EXPAND_ALL_OF_THIS_ID = "Expand all of this ID";
    private static final String CMD_HIDE = "Hide this";
    private static final String CMD_SHRINK = "Shrink this";
    private static final String CMD_SHRINK_ALL = "Shrink all";
    private static final String CMD_SHRINK_ALL_OF_THIS_ID = "Shrink all of this ID";

    /**
     * Returned as the same object by getPreferredSize and changed in place by updateAndCalculate:
     * width is the model's panel width, height is the bottom of the last row.
     */
    private final Dimension mDimension = new Dimension(0, 0);
    /**
     * mFirstTargetX and mLastTargetX bound the horizontal separator lines; paintLines fixes the
     * first at 80 and sets the last to the x of the last visible target.
     */
    private int mFirstTargetX = 0;
    private final CTabRecord mTab;
    private int mLastTargetX = 0;

    private final CModel mModel;

    /**
     * Paint counter shown in the top-left corner, incremented on each paint only while the model's
     * show-paint-counter flag is on.
     */
    private int mNo = 0;

    /**
     * Resolved lazily by initScrollBar, because the enclosing scroll pane only exists once the
     * panel has been added to it.
     */
    private JScrollPane mScrollPane = null;
    /**
     * Record under the last click; actionPerformed reads it, so popup commands act on the row that
     * was right-clicked.
     */
    private CTabMessageRecord mTempRecord;
    /**
     * Text margin passed to CUtilDraw.printCentered: the first visible target's rectangle x plus
     * 20, or 0 when no target is visible.
     */
    private int mLeftMargin = 0;
    private JScrollBar mVScrollBar = null;
    /**
     * Set by each relayout and cleared by repaintPanel; SIGNAL_REPAINT repaints only while it is
     * set.
     */
    private boolean mIsDirty = true;

    public CMessagePanel(final CModel aModel, final CTabRecord aTab) {
        super();

        mModel = aModel;
        mTab = aTab;

        setBackground(CMonitorConstants.COLOR_CONTENT_PANEL_BACKGROUND);

        // Signale abbonieren
        ISignalRegistry sr1 = mModel.getSignalRegistry();
        // Repaint requests come from the model's registry, while list changes come from this tab's
        // own registry.
        sr1.add(CConstantsSignals.SIGNAL_REPAINT, this, false);

        ISignalRegistry sr2 = mTab.getSignalRegistry();
        sr2.add(CConstantsSignals.SIGNAL_NOTIFY_TAB_MESSAGE_LIST_CHANGED, this, false);
        sr2.add(CConstantsSignals.SIGNAL_NOTIFY_TAB_TARGET_LIST_CHANGED, this, false);
        sr2.add(CConstantsSignals.SIGNAL_NOTIFY_TAB_MESSAGEID_LIST_CHANGED, this, false);

        // Listener
        addMouseListener(this);

        // An initial layout gives the panel a valid preferred size before the first paint.
        updateAndCalculate();
    }

    @Override
    public void actionPerformed(final ActionEvent aEvent) {
        // Commands that match no case are ignored.
        String command = aEvent.getActionCommand();

        switch (command) {
            case CMD_HIDE: {
                // The message ID is taken from the message's first record; if the tab's ID list
                // has no entry for it, nothing is hidden.
                IId id = mTempRecord.getMessage().getFirstRecord().getId();

                CTabMessageIdRecordList messageIdList = mTab.getMessageIdList();
                CTabMessageIdRecord idRecord = messageIdList.get(id);
                if (idRecord != null) {
                    mTab.setMessageIdVisibility(idRecord.getId(), false);
                }
                break;
            }

            case CMD_SHRINK: {
                // shrink and expand report whether the state changed; only then is a relayout
                // needed, since row height depends on expansion.
                boolean updated = mTempRecord.shrink();

                if (updated) {
                    updateAndCalculate();
                    repaintPanel();
                }
                break;
            }

            case CMD_EXPAND: {
                boolean updated = mTempRecord.expand();

                if (updated) {
                    updateAndCalculate();
                    repaintPanel();
                }
                break;
            }

            case CMD_SHRINK_ALL_OF_THIS_ID: {
                IId id = mTempRecord.getMessage().getFirstRecord().getId();

                CFilteredMessageList messageList = mTab
                        .getFilteredMessageList();
                messageList.shrinkAll(id);

                repaintPanel();
                break;
            }

            case CMD_EXPAND_ALL_OF_THIS_ID: {
                IId id = mTempRecord.getMessage().getFirstRecord().getId();

                CFilteredMessageList messageList = mTab
                        .getFilteredMessageList();
                messageList.expandAll(id);

                repaintPanel();
                break;
            }

            case CMD_SHRINK_ALL: {
                CFilteredMessageList messageList = mTab.getFilteredMessageList();
                messageList.shrinkAll();

                repaintPanel();
                break;
            }

            case CMD_EXPAND_ALL: {
                CFilteredMessageList messageList = mTab.getFilteredMessageList();
                messageList.expandAll();

                repaintPanel();
                break;
            }
        }
    }

    private void clearBackground(final Graphics2D aG2) {
        final Dimension windowSize = getSize();
        CConstantsPublic.LOG.trace("WindowSize is {}", windowSize);
        aG2.setBackground(CMonitorConstants.COLOR_CONTENT_PANEL_BACKGROUND);
        aG2.clearRect(0, 0, windowSize.width, windowSize.height);
    }

    private void drawArrow(final Graphics2D aG2d, final CMessage aMessage, final int aFromX, final int aToX,
                           final int aY) {
        int centerX = 0;

        // Farbe
        CEnvelope env = aMessage.getEnvelope();
        // Answers are green-ish OK when the result code is 0 and otherwise use the error colour;
        // service messages whose result is NO_OBSERVER get their own colour; plain requests get
        // the request colour.
        if (env.isAnswer()) {
            if (env.getResultCode() == 0) {
                aG2d.setColor(CConstantsUi.COLOR_ARROW_ANSWER_OK);
            } else {
                aG2d.setColor(CConstantsUi.COLOR_ARROW_ANSWER_ERROR);
            }
        } else if (env.isServiceMessage()) {
            if (env.getResultCode() == CResultCode.NO_OBSERVER) {
                aG2d.setColor(CConstantsUi.COLOR_NO_OBSERVER);
            } else {
                aG2d.setColor(CConstantsUi.COLOR_ARROW_SERVICE);
            }
        } else {
            aG2d.setColor(CConstantsUi.COLOR_ARROW_REQUEST);
        }

        // A message to itself has no direction, so a 20 px wide, 3 px high bar is drawn centred on
        // the target's column.
        if (aFromX == aToX) {
            // Senden an sich selbst
            centerX = aFromX;
            aG2d.fillRect(centerX - 10, aY, 20, 3);
        } else if (aFromX < aToX) {
            // Rechts
            int x1 = aFromX;
            int x2 = aToX;
            int x3 = x2 - 14;
            int w = x2 - x1;
            centerX = x1 + w / 2;
            aG2d.fillRect(x1, aY, w - 14, 3);

            aG2d.setColor(CConstantsUi.COLOR_ARROW_TIP);

            Polygon p = new Polygon();
            p.addPoint(x3, aY);
            p.addPoint(x2, aY + 1 - 1);
            p.addPoint(x3, aY + 3 + 4);

            aG2d.fill(p);
        } else {
            // Links
            int x1 = aToX;
            int x2 = aFromX;
            int x3 = x1 + 14;
            int w = x2 - x1;
            centerX = x1 + w / 2;
            aG2d.fillRect(x3, aY, w - 14, 3);

            aG2d.setColor(CConstantsUi.COLOR_ARROW_TIP);

            Polygon p = new Polygon();
            p.addPoint(x3, aY);
            p.addPoint(x1, aY + 1 - 1);
            p.addPoint(x3, aY + 3 + 4);

            aG2d.fill(p);
        }
    }

    private void drawDebugRect(final Graphics2D aG2d, final Rectangle aRect) {
        aG2d.setColor(Color.RED);
        aG2d.drawRect(aRect.x, aRect.y, aRect.width, aRect.height);
    }

    private void drawHorizontalLine(final Graphics2D aG2d, final Rectangle aRect, final int aDrawnMessages) {
        int horizontalLineEvery = mModel.getHorizontalLineEvery();

        // With an interval of 1 every row gets a line, including the first; otherwise the first
        // drawn row (count 0) is skipped. For example, an interval of 5 draws lines at drawn rows
        // 5, 10, 15 and so on.
        if (horizontalLineEvery == 1 || aDrawnMessages > 0) {
            if (aDrawnMessages % horizontalLineEvery == 0) {
                // Uses the same y as the arrow shaft (row bottom minus 7), spanning from
                // mFirstTargetX to mLastTargetX.
                int y5 = aRect.y + aRect.height - 3 - 4;
                aG2d.setColor(CConstantsUi.COLOR_TARGET_LINES);
                aG2d.drawLine(mFirstTargetX, y5, mLastTargetX, y5);
            }
        }
    }

    private void drawText(final Graphics2D aG2d, final CTabMessageRecord aRecord) {
        Rectangle rectangle = aRecord.getRectangle();
        // Baseline sits 11 px below the row top; each slot line goes 12 px lower, matching the 12
        // px per slot that updateAndCalculate adds to an expanded row.
        int y = rectangle.y + 12 - 1;
        final CMessage msg = aRecord.getMessage();
        final CEnvelope env = msg.getEnvelope();
        final String name = aRecord.getName();
        int x = aRecord.getTextX();

        // Text schreiben / Text
        if (aRecord.isExpanded()) {
            final StringBuilder sb = new StringBuilder(200);
            sb.append(name);

            if (env.isAnswer()) {
                if (env.hasBeenHandled()) {
                    sb.append(" Handled");
                }

                sb.append(" RC=");
                sb.append(env.getResultCode());
                sb.append(" RT=");
                sb.append(env.getResultText());
            } else if (env.wantAnswer()) {
                sb.append(" WantAnswer");
            }

            if (env.getTransactionId() != null) {
                sb.append(" TAID=");
                sb.append(CUtilUuid.toString(env.getTransactionId()));
            }

            aG2d.setFont(CConstantsUi.FONT_ARROW_BOLD);
            aG2d.setColor(CConstantsUi.COLOR_TEXT);
            CUtilDraw.printCentered(aG2d, sb.toString(), x, y, mLeftMargin);

            aG2d.setFont(CConstantsUi.FONT_ARROW);
            aG2d.setColor(CConstantsUi.COLOR_TEXT_DETAIL);

            Map<ISlotKey, ISlot> slots = msg.getFirstRecord().getSlots();
            for (Map.Entry<ISlotKey, ISlot> entry : slots.entrySet()) {
                y += 12;

                ISlotKey key = entry.getKey();
                ISlot slot = entry.getValue();

                sb.setLength(0);
                sb.append(slot.getType().getName());
                sb.append(' ');
                sb.append(key.getKeyType());

                IId keyId = key.getKeyId();
                // The key ID is appended only when it is valid, so keys without an ID show just
                // their type.
                if (keyId.isValid()) {
                    sb.append(':');
                    sb.append(key.getKeyId());
                }

                sb.append(" = ");
                sb.append(slot.toString());

                CUtilDraw.printCentered(aG2d, sb.toString(), x, y, mLeftMargin);
            }
        } else {
            aG2d.setFont(CConstantsUi.FONT_ARROW);
            aG2d.setColor(CConstantsUi.COLOR_TEXT);
            CUtilDraw.printCentered(aG2d, name, x, y, mLeftMargin);
        }
    }

    private void drawTimestamp(final Graphics2D aG2d, final Rectangle aRect, final long aTimeSend,
                               final long aTimeDeliver) {
        // A deliver time of 0 means the message has no delivery time, so the send time is shown
        // instead.
        long time = aTimeDeliver;

        // Ohne Zustellzeit die Sendezeit verwenden
        if (time == 0) {
            time = aTimeSend;
        }

        // Shown as a value relative to the model's start, near the row's bottom-left corner.
        long diff = mModel.calcTimeSinceStart(time);

        // Zeichnen
        aG2d.setColor(CConstantsUi.COLOR_TIME);

        aG2d.drawString(Long.toString(diff), aRect.x + LEFT_MARGIN, aRect.y + aRect.height - 4);
    }

    @Override
    public Dimension getPreferredSize() {
        return mDimension;
    }

    @Override
    public void incomingSignal(final ISignal aSignal) {
        final UUID id = aSignal.getID();

        if (CConstantsSignals.SIGNAL_REPAINT.equals(id)) {
            // List-change signals only relayout and set the dirty flag; the actual repaint waits
            // for the next SIGNAL_REPAINT, which repaints only if something changed since the last
            // repaint.
            if (mIsDirty) {
                repaintPanel();
            }
        } else if (CConstantsSignals.SIGNAL_NOTIFY_TAB_MESSAGE_LIST_CHANGED.equals(id)) {
            updateAndCalculate();
        } else if (CConstantsSignals.SIGNAL_NOTIFY_TAB_TARGET_LIST_CHANGED.equals(id)) {
            updateAndCalculate();
        } else if (CConstantsSignals.SIGNAL_NOTIFY_TAB_MESSAGEID_LIST_CHANGED.equals(id)) {
            updateAndCalculate();
        }
    }

    private void initScrollBar() {
        if (mScrollPane == null) {
            // Expects the panel to be a JScrollPane's viewport view: the parent is the viewport
            // and the grandparent is the scroll pane.
            mScrollPane = (JScrollPane) getParent().getParent();
            mVScrollBar = mScrollPane.getVerticalScrollBar();
            // One wheel or arrow step of 20 px equals the height of a collapsed row.
            mVScrollBar.setUnitIncrement(20);

            // AdjustmentListener
            mVScrollBar.addAdjustmentListener(new AdjustmentListener() {
                @Override
                public void adjustmentValueChanged(final AdjustmentEvent aEvent) {
                    Adjustable source = aEvent.getAdjustable();

                    int orientation = source.getOrientation();
                    int visible = source.getVisibleAmount();

                    if (orientation == Adjustable.VERTICAL) {
                        int maximum = source.getMaximum();
                        int currentValue = source.getValue();

                        // Auto-scroll is switched off while the user drags away from the maximum.
                        // Once the adjustment settles, the bar snaps to the end if auto-scroll is
                        // on, or auto-scroll turns back on when the view reaches the bottom. For
                        // example, value 800 plus visible 200 against a maximum of 1000 re-enables
                        // it.
                        if (aEvent.getValueIsAdjusting()) {
                            if (mModel.isScrollToEnd() && currentValue != maximum) {
                                mModel.setScrollToEnd(false);
                            }
                        } else {
                            if (mModel.isScrollToEnd()) {
                                source.setValue(maximum);
                            } else if (currentValue + visible >= maximum - 0) {
                                mModel.setScrollToEnd(true);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void mouseClicked(final MouseEvent aEvent) {
        final Point point = aEvent.getPoint();

        final CFilteredMessageList filteredMessageList = mTab.getFilteredMessageList();
        // Hit testing uses the rectangles assigned by the last updateAndCalculate; a click on no
        // row does nothing.
        mTempRecord = filteredMessageList.getByPoint(point);

        if (mTempRecord == null) {
            return;
        }

        // A double click toggles expansion with any button, then relayouts so the rows below shift
        // and the preferred height changes.
        if (aEvent.getClickCount() == 2) {
            mTempRecord.expandOrNot();
            updateAndCalculate();

            repaintPanel();
        } else if (aEvent.getButton() == MouseEvent.BUTTON3) {
            JPopupMenu menuPopup = new JPopupMenu();
            JMenuItem menuItemHide = new JMenuItem(CMD_HIDE, CIconLoader.HIDE16X11);
            menuItemHide.addActionListener(this);
            menuPopup.add(menuItemHide);
            JMenuItem menuItemExpand = new JMenuItem(CMD_EXPAND, CIconLoader.EXPAND16X16);
            menuItemExpand.addActionListener(this);
            menuPopup.add(menuItemExpand);
            JMenuItem menuItemShrink = new JMenuItem(CMD_SHRINK, CIconLoader.SHRINK16X16);
            menuItemShrink.addActionListener(this);
            menuPopup.add(menuItemShrink);

            JMenuItem menuItemExpandAllOfThisId = new JMenuItem(CMD_EXPAND_ALL_OF_THIS_ID, CIconLoader.EXPAND16X16);
            menuItemExpandAllOfThisId.addActionListener(this);
            menuPopup.add(menuItemExpandAllOfThisId);
            JMenuItem menuItemShrinkAllOfThisId = new JMenuItem(CMD_SHRINK_ALL_OF_THIS_ID, CIconLoader.SHRINK16X16);
            menuItemShrinkAllOfThisId.addActionListener(this);
            menuPopup.add(menuItemShrinkAllOfThisId);

            JMenuItem menuItemExpandAll = new JMenuItem(CMD_EXPAND_ALL, CIconLoader.EXPAND16X16);
            menuItemExpandAll.addActionListener(this);
            menuPopup.add(menuItemExpandAll);
            JMenuItem menuItemShrinkAll = new JMenuItem(CMD_SHRINK_ALL, CIconLoader.SHRINK16X16);
            menuItemShrinkAll.addActionListener(this);
            menuPopup.add(menuItemShrinkAll);

            menuPopup.show(this, aEvent.getX(), aEvent.getY());
        }
    }

    @Override
    public void mouseEntered(final MouseEvent aEvent) {
    }

    @Override
    public void mouseExited(final MouseEvent aEvent) {
    }

    @Override
    public void mousePressed(final MouseEvent aEvent) {
    }

    @Override
    public void mouseReleased(final MouseEvent aEvent) {
    }

    @Override
    protected void paintComponent(final Graphics aGraphics) {
        super.paintComponent(aGraphics);

        // The scroll bar is hooked on the first paint, when the component hierarchy is in place.
        initScrollBar();

        // Graphics2D
        final Graphics2D g2d = (Graphics2D) aGraphics;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_OFF);

        // paintLines must run before paintMessages, because it sets mLeftMargin and the target x
        // span that drawText and drawHorizontalLine use.
        clearBackground(g2d);
        paintLines(g2d);
        paintMessages(g2d);

        if (mModel.isShowPaintCounter()) {
            g2d.setColor(CConstantsUi.COLOR_UPDATE_COUNTER);
            g2d.drawString(Integer.toString(mNo++), 1, TOP_MARGIN);
        }
    }

    private void paintLines(final Graphics2D aG2d) {
        // ClipBounds
        Rectangle clipBounds = aG2d.getClipBounds();

        // Farbe
        aG2d.setColor(CConstantsUi.COLOR_TARGET_LINES);

        // Reset on every paint; a margin of 0 means no visible target has been seen yet, so the
        // first visible one sets it.
        mFirstTargetX = 80;
        mLeftMargin = 0;

        final CTabTargetRecordList targetList = mTab.getTargetList();
        final Iterator<CTabTargetRecord> it = targetList.iterator();
        while (it.hasNext()) {
            CTabTargetRecord record = it.next();
            if (record.isVisible()) {
                if (mLeftMargin == 0) {
                    // For example, a first visible target with rectangle x 40 gives a text margin
                    // of 60.
                    mLeftMargin = record.getRectangle().x + LEFT_MARGIN * 2;
                }

                // X
                int centerX = record.getX();
                mLastTargetX = centerX;

                // Linie malen
                aG2d.drawLine(
                        centerX,
                        clipBounds.y,
                        centerX,
                        clipBounds.y + clipBounds.height);
            }
        }
    }

    private void paintMessages(final Graphics2D aG2d) {
        // DebugPaint
        boolean debug = mModel.isDebugPaint();

        // ClipBounds
        Rectangle clipBounds = aG2d.getClipBounds();
        int clipBoundsBottom = clipBounds.y + clipBounds.height;

        int messageNo = 0;
        int drawnMessages = 0;
        final CFilteredMessageList filteredMessageList = mTab.getFilteredMessageList();

        final int width = mModel.getPanelWidth();

        // Walks the filtered list by index until it returns null. It stops early at the first row
        // starting below the clip, which works because rows are laid out with increasing y.
        while (true) {
            final CTabMessageRecord record = filteredMessageList.getMessageByIndex(messageNo);
            if (record == null) {
                return;
            }

            // Nachricht in der Liste gefunden
            final CMessage msg = record.getMessage();
            final CEnvelope env = msg.getEnvelope();
            final Rectangle r = record.getRectangle();

            if (r.y > clipBoundsBottom) {
                // Der sichtbare Bereich ist komplett gezeichnet
                break;
            }

            // Breite auf Gesamte Panelgroesse setzen
            if (r.width < width) {
                r.width = width;
            }

            // A row is drawn when its bottom reaches the clip's top; rows above the clip are
            // skipped but still advance messageNo.
            if (r.y + r.height >= clipBounds.y) {
                // Falls der Bereich sichtbar ist ...

                // Timestamp
                drawTimestamp(aG2d, r, env.getTimeSend(), env.getTimeDeliver());

                // X-Positionen
                final CTabTargetRecordList targetList = mTab.getTargetList();

                // Sender and receiver x are looked up from the current target list on every paint;
                // a target that is not in the list is placed at x 0.
                CTabTargetRecord targetRecord = targetList.get(env.getSender());
                if (targetRecord != null) {
                    record.setSenderX(targetRecord.getX());
                } else {
                    record.setSenderX(0);
                }

                targetRecord = targetList.get(env.getReceiver());
                if (targetRecord != null) {
                    record.setReceiverX(targetRecord.getX());
                } else {
                    record.setReceiverX(0);
                }

                if (env.isServiceMessage()) {
                }

                // HorizontalLine
                drawHorizontalLine(aG2d, r, drawnMessages);

                // Arrow
                int y = r.y + r.height - 3 - 4;
                final int fromX = record.getSenderX();
                final int toX = record.getReceiverX();

                drawArrow(aG2d, msg, fromX, toX, y);

                // Text to Arrow
                drawText(aG2d, record);

                // Debug: Rectangle
                if (debug) {
                    drawDebugRect(aG2d, r);
                }

                // Counts only drawn rows, so horizontal line spacing is relative to the first
                // visible row rather than the absolute message index.
                drawnMessages++;
            }

            messageNo++;
        }
    }

    private void repaintPanel() {
        // revalidate makes the scroll pane reread the preferred size before the repaint; clearing
        // the flag stops later SIGNAL_REPAINTs from repainting until the next relayout.
        revalidate();
        repaint();
        mIsDirty = false;
    }

    private void updateAndCalculate() {
        int panelWidth = mModel.getPanelWidth();

        CTabMessageRecord record = null;
        int messageNo = 0;
        // Rows are stacked from y 10: a collapsed row is 20 high, an expanded one 20 plus 12 per
        // slot. For example, three rows with the middle one expanded with 2 slots get y 10, 30 and
        // 74 and a preferred height of 94.
        int y = TOP_MARGIN;

        final CFilteredMessageList filteredMessageList = mTab.getFilteredMessageList();
        while (true) {
            record = filteredMessageList.getMessageByIndex(messageNo);

            if (record != null) {
                // Nachricht in der Liste gefunden
                final CMessage msg = record.getMessage();
                final Rectangle r = record.getRectangle();
                r.x = 0;
                r.y = y;
                r.width = panelWidth;

                if (record.isExpanded()) {
                    r.height = 20 + msg.getFirstRecord().size() * 12;
                } else {
                    r.height = 20;
                }

                messageNo++;

                // Y verschieben
                y += r.height;
            } else {
                // Das Ende ist erreicht
                break;
            }
        }

        mDimension.width = panelWidth;
        mDimension.height = y;

        // No repaint happens here; the dirty flag lets the next SIGNAL_REPAINT, or the caller's
        // repaintPanel, show the new layout.
        mIsDirty = true;
    }
}
