/*
 * Draws the header row of a sequence chart: one labelled box per visible target of a tab, laid out
 * left to right, each with a short vertical line below it. calc sets the rectangle of every
 * visible target record and the panel width, then marks the panel dirty. A later repaint signal
 * from the model then revalidates and repaints once. A change to the tab's target list triggers
 * calc, and a right click on a box offers to hide that target through the tab record.
 */
package de.lannovik.d1.monitor.sequence.ui.main.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.monitor.CMonitorConstants;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsSignals;
import de.lannovik.d1.monitor.sequence.constants.impl.CIconLoader;
import de.lannovik.d1.monitor.sequence.model.impl.CModel;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabRecord;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabTargetRecord;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.UUID;

import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * 
 * Displays targets used in message sequence chart.
 * 
 *
 */
public final class CTargetPanel extends JPanel implements ISignalListener, MouseListener {

	/**
	 * A box holds four text lines: the record name, then the target address's TID, NID and node
	 * ID, in that order.
	 */
	private static final int STRING_ARRAY_SIZE = 4;

	private static final int STRING_ARRAY_INDEX_0 = 0;

	private static final int STRING_ARRAY_INDEX_1 = 1;

	private static final int STRING_ARRAY_INDEX_2 = 2;

	private static final int STRING_ARRAY_INDEX_3 = 3;;

	private final CTabRecord mTab;

	private final CModel mModel;

	/**
	 * Count of paints, drawn only when the model's paint counter is enabled.
	 */
	private int mNo = 0;

	/**
	 * True after a layout change that has not yet reached the screen. It starts true so that the
	 * first repaint signal refreshes the panel.
	 */
	private boolean mIsDirty = true;

	/**
	 * 
	 * Create target panel.
	 * 
	 * @param aTab
	 *            the current tab.
	 * 
	 * @param aModel
	 *            the model.
	 */
	public CTargetPanel(final CModel aModel, final CTabRecord aTab) {
		mModel = aModel;
		mTab = aTab;

		setBackground(CMonitorConstants.COLOR_CONTENT_PANEL_BACKGROUND);
		// A height of 53 fits a 42-pixel box at y 10 plus one pixel. The preferred width is later
		// replaced by calc.
		setMinimumSize(new Dimension(500, 53));
		setPreferredSize(new Dimension(500, 53));
		setMaximumSize(new Dimension(5000, 53));

		final ISignalRegistry modelSignals = mModel.getSignalRegistry();
		modelSignals.add(CConstantsSignals.SIGNAL_REPAINT, this, false);

		final ISignalRegistry tabSignals = mTab.getSignalRegistry();
		tabSignals.add(CConstantsSignals.SIGNAL_NOTIFY_TAB_TARGET_LIST_CHANGED, this, false);

		addMouseListener(this);

		calc();
	}

	/**
	 * Boxes are 100 by 42 at a fixed y of 10, starting at x 30 with a step of 110, which leaves
	 * 10-pixel gaps. For three visible targets the boxes go at x 30, 140 and 250, and the final x
	 * of 360 becomes both the model's panel width and this panel's preferred width. Hidden records
	 * are skipped and take no slot.
	 */
	private void calc() {
		int y = 10;
		int x = 30;

		for (final CTabTargetRecord record : mTab.getTargetList()) {

			if (record.isHidden()) {
				continue;
			}

			final Rectangle r = record.getRectangle();
			r.x = x;
			r.y = y;
			r.width = 100;
			r.height = 42;
			x += 110;
		}

		mModel.setPanelWidth(x);
		setPreferredSize(new Dimension(x, 53));
		mIsDirty = true;
	}

	/**
	 * Only the clip area is cleared, using the content background colour.
	 */
	private void clearBackground(final Graphics2D aG2) {
		final Rectangle rect = aG2.getClipBounds();
		aG2.setBackground(CMonitorConstants.COLOR_CONTENT_PANEL_BACKGROUND);
		aG2.clearRect(rect.x, rect.y, rect.width, rect.height);
	}

	private void drawSingleTargetRect(final Graphics2D aG2d, final Color aBackgroundColor, final Rectangle aRect,
			final String[] aStrings) {

		aG2d.setColor(aBackgroundColor);
		aG2d.fillRect(aRect.x, aRect.y, aRect.width, aRect.height);
		aG2d.setColor(Color.BLACK);
		aG2d.drawRect(aRect.x, aRect.y, aRect.width, aRect.height);

		// Text baselines fall 10, 20, 30 and 40 pixels below the box top; for a box at y 10 that
		// is 20, 30, 40 and 50. The name line uses its own colour and the three address lines
		// share another.
		int y = aRect.y;
		final int x = aRect.x + 3;
		aG2d.setColor(CConstantsUi.COLOR_FG_TARGET_NAME);
		y += 10;
		aG2d.drawString(aStrings[STRING_ARRAY_INDEX_0], x, y);
		aG2d.setColor(CConstantsUi.COLOR_FG_TARGET_ADDRESS);
		y += 10;
		aG2d.drawString(aStrings[STRING_ARRAY_INDEX_1], x, y);
		y += 10;
		aG2d.drawString(aStrings[STRING_ARRAY_INDEX_2], x, y);
		y += 10;
		aG2d.drawString(aStrings[STRING_ARRAY_INDEX_3], x, y);

		aG2d.setColor(CConstantsUi.COLOR_TARGET_LINES);
		// The line starts one pixel below the box bottom at x plus 50, the centre of a 100-wide
		// box, and runs 20 pixels down.
		final int lineX = aRect.x + 50;
		final int lineY = aRect.y + 42 + 1;
		aG2d.drawLine(lineX, lineY, lineX, lineY + 20);
	}

	@Override
	public void incomingSignal(final ISignal aSignal) {
		final UUID id = aSignal.getID();

		if (CConstantsSignals.SIGNAL_REPAINT.equals(id)) {
			// The flag is cleared first, so repeated repaint signals refresh the panel only once
			// per calc.
			if (mIsDirty) {
				mIsDirty = false;
				revalidate();
				repaint();
			}
		} else if (CConstantsSignals.SIGNAL_NOTIFY_TAB_TARGET_LIST_CHANGED.equals(id)) {
			// Recomputing the layout only marks the panel dirty. The repaint itself waits for the
			// next repaint signal.
			calc();
		}
	}

	@SuppressWarnings("synthetic-access")
	@Override
	public void mouseClicked(final MouseEvent aEvent) {
		// Only the right mouse button opens the hide menu, and only over a target box found by
		// getByPoint.
		if (aEvent.getButton() == MouseEvent.BUTTON3) {
			final CTabTargetRecord record = mTab.getTargetList().getByPoint(aEvent.getPoint());

			if (record != null) {

				final JMenuItem menuItem = new JMenuItem("Hide", CIconLoader.HIDE16X11);
				final JPopupMenu menuPopup = new JPopupMenu();
				menuPopup.add(menuItem);

				menuItem.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(final ActionEvent aEvent) {
						if ("Hide".equals(aEvent.getActionCommand())) {
							// The target is hidden through the tab record, using the address of
							// the record captured at the click.
							mTab.setTargetVisibility(record.getAddress(), false);
						}
					}
				});

				menuPopup.show(this, aEvent.getX(), aEvent.getY());
			}
		}
	}

	@Override
	public void mouseEntered(final MouseEvent aE) {
		// nothing to do
	}

	@Override
	public void mouseExited(final MouseEvent aE) {
		// nothing to do
	}

	@Override
	public void mousePressed(final MouseEvent aE) {
		// nothing to do
	}

	@Override
	public void mouseReleased(final MouseEvent aE) {
		// nothing to do
	}

	@Override
	protected void paintComponent(final Graphics aGraphics) {
		super.paintComponent(aGraphics);

		final Graphics2D g2d = (Graphics2D) aGraphics;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

		clearBackground(g2d);
		paintTargets(g2d);

		if (mModel.isShowPaintCounter()) {
			g2d.setColor(CConstantsUi.COLOR_UPDATE_COUNTER);
			// The counter increases on every paint, so the drawn value shows how often the header
			// has been redrawn.
			g2d.drawString(Integer.toString(mNo++), 1, 10);
		}
	}

	private void paintTargets(final Graphics2D aG2d) {
		aG2d.setFont(CConstantsUi.FONT_TARGET);
		final Rectangle clipBounds = aG2d.getClipBounds();

		for (final CTabTargetRecord record : mTab.getTargetList()) {

			if (record.isHidden()) {
				continue;
			}

			final Rectangle r = record.getRectangle();

			// Boxes lying wholly left of the clip are skipped. The loop stops at the first box
			// that starts right of it. This is valid because calc lays out visible records in list
			// order with increasing x.
			if (r.x + r.width < clipBounds.x) {
				continue;
			}

			if (r.x > clipBounds.x + clipBounds.width) {
				break;
			}

			final ITargetAddress address = record.getAddress();

			final String[] strings = new String[STRING_ARRAY_SIZE];
			strings[STRING_ARRAY_INDEX_0] = record.getName();
			strings[STRING_ARRAY_INDEX_1] = address.getTID().toString();
			strings[STRING_ARRAY_INDEX_2] = address.getNID().toString();
			strings[STRING_ARRAY_INDEX_3] = address.getNodeID().toString();

			final Color color = record.getTargetColor();
			drawSingleTargetRect(aG2d, color, r, strings);
		}
	}
};
