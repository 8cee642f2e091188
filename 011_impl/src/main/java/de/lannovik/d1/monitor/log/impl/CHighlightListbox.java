/*
 * Shows the highlights of a list and lets the user edit them. A right-click selects the row under
 * the pointer and opens a menu to remove that highlight or choose its colour, and a left
 * double-click opens the colour chooser directly. The content is not bound to any list;
 * updateContent replaces the whole model from an iterator.
 */
package de.lannovik.d1.monitor.log.impl;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JColorChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

final class CHighlightListbox extends JList<CHighlight> implements MouseListener, ActionListener {

	/**
	 * A JMenuItem uses its label as its action command, so these strings are both the menu text
	 * and the keys matched in actionPerformed; changing one changes both.
	 */
	private static final String CMD_REMOVE = "remove"; //$NON-NLS-1$

	private static final String CMD_CHOOSE_COLOR = "choose Color"; //$NON-NLS-1$

	final private CModel mModel;

	private JPopupMenu mMenuPopup;

	CHighlightListbox(final CModel aModel, final ListModel<CHighlight> aListModel) {
		super(aListModel);
		mModel = aModel;
		create();
	}

	@Override
	public void actionPerformed(final ActionEvent aEvent) {
		final String cmd = aEvent.getActionCommand();
		switch (cmd) {
		case CMD_REMOVE:
			final CHighlight highlight = getSelectedValue();
			if (highlight != null) {
				// Removal goes to the model's current colour list, which sends the change signal;
				// this method does not update the listbox itself.
				mModel.getCurrentColorList().remove(highlight);
			}
			break;
		case CMD_CHOOSE_COLOR:
			chooseColor();
			break;
		}
	}

	private void addMenu() {
		mMenuPopup = new JPopupMenu();
		JMenuItem menuItem = new JMenuItem(CMD_REMOVE);
		menuItem.addActionListener(this);
		mMenuPopup.add(menuItem);

		menuItem = new JMenuItem(CMD_CHOOSE_COLOR);
		menuItem.addActionListener(this);
		mMenuPopup.add(menuItem);
	}

	private void chooseColor() {
		// Single selection mode leaves at most one entry here. The dialog starts from the first
		// entry's colour, and a cancelled dialog returns null, which changes nothing.
		final List<CHighlight> list = getSelectedValuesList();
		if (!list.isEmpty()) {
			final CHighlight record = list.get(0);
			final Color newColor = JColorChooser.showDialog(this, "Choose Background Color", record //$NON-NLS-1$
					.getColor());
			if (newColor != null) {
				for (final CHighlight rec : list) {
					rec.setColor(newColor);
				}
			}
		}
	}

	void create() {
		setBorder(new EmptyBorder(2, 2, 2, 2));
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setCellRenderer(new CHighlightCellRenderer());

		addMenu();
		addMouseListener(this);
	}

	@Override
	public void mouseClicked(final MouseEvent aEvent) {
		if (SwingUtilities.isRightMouseButton(aEvent)) {
			// locationToIndex returns the nearest cell, so a click below the last row selects the
			// last entry.
			final int row = locationToIndex(aEvent.getPoint());
			setSelectedIndex(row);
			final Point point = aEvent.getPoint();
			final CHighlight entry = getSelectedValue();
			if (entry != null) {
				// The popup menu is rebuilt on every right-click that hits an entry.
				addMenu();
				mMenuPopup.show(aEvent.getComponent(), point.x, point.y);
			}
		}

		if (SwingUtilities.isLeftMouseButton(aEvent) && (aEvent.getClickCount() == 2)) {
			chooseColor();
		}
	}

	@Override
	public void mouseEntered(final MouseEvent aEvent) {
		// intentionally left empty
	}

	@Override
	public void mouseExited(final MouseEvent aEvent) {
		// intentionally left empty
	}

	@Override
	public void mousePressed(final MouseEvent aEvent) {
		// intentionally left empty
	}

	@Override
	public void mouseReleased(final MouseEvent aEvent) {
		// intentionally left empty
	}

	void updateContent(final Iterator<CHighlight> aContent) {
		// A fresh model drops the previous selection, and a null iterator gives an empty list.
		final DefaultListModel<CHighlight> model = new DefaultListModel<>();

		if (aContent != null) {
			while (aContent.hasNext()) {
				final CHighlight record = aContent.next();
				model.addElement(record);
			}
		}

		setModel(model);
		revalidate();
		repaint();
	}
}
