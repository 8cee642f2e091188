/*
 * Shows the targets of the current tab in a single-selection list and lets the user hide or show
 * them. updateContent rebuilds the contents from the model when the tab selection, the tab's
 * target list or the chosen node changes, or when the panel sets a new filter; a clear signal only
 * empties the list. Visibility changes go to the current tab through setTargetVisibility, either
 * from the right-click popup menu or from a left double-click. The cell renderer reads them back
 * to colour each row.
 */
package de.lannovik.d1.monitor.sequence.ui.targetlist.impl;

import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsPublic;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsSignals;
import de.lannovik.d1.monitor.sequence.constants.impl.CIconLoader;
import de.lannovik.d1.monitor.sequence.model.impl.CModel;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabRecord;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabTargetRecord;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabTargetRecordList;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.URL;
import java.util.UUID;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Create a listbox displaying the targets.
 *
 */
final class CTargetListbox extends JList<CTabTargetRecord> implements ActionListener, MouseListener, ISignalListener {

	/*************************************************************************/
	/*** Constants ***/
	/*************************************************************************/

	private static final String CMD_HIDE = "Hide";
	/**
	 * These labels double as action commands, because a menu item reports its text as the command
	 * when none is set; actionPerformed switches on that text.
	 */
	private static final String CMD_SHOW = "Show";

	/*************************************************************************/
	/*** Members ***/
	/*************************************************************************/

	private String mFilter = "";
	private final DefaultListModel<CTabTargetRecord> mListModel;
	private JPopupMenu mMenuPopup;
	private final CModel mModel;

	/*************************************************************************/
	/*** Constructors ***/
	/*************************************************************************/

	CTargetListbox(CModel aModel) {
		super();

		// Register model
		mModel = aModel;

		// Create list model
		mListModel = new DefaultListModel<CTabTargetRecord>();
		// The list keeps this one model object for its whole life; updates clear and refill it
		// instead of replacing it.
		setModel(mListModel);

		// Create
		create();

		// Register to signals
		ISignalRegistry sr1 = mModel.getSignalRegistry();
		sr1.add(CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED, this, false);

		ISignalRegistry sr2 = mModel.getSignalRegistry();
		sr2.add(CConstantsSignals.SIGNAL_CLEAR, this, false);
		sr2.add(CConstantsSignals.SIGNAL_NOTIFY_TAB_TARGET_LIST_CHANGED, this, false);
		sr2.add(CConstantsSignals.SIGNAL_NOTIFY_NODE_CHOSEN, this, false);
	}

	/*************************************************************************/
	/*** Methods ***/
	/*************************************************************************/

	@Override
	public void actionPerformed(ActionEvent aEvent) {
		String command = aEvent.getActionCommand();
		switch (command) {
			case CMD_HIDE: {
				// Get current tab
				CTabRecord tab = mModel.getTabList().getCurrentTab();

				// Acts on the row that the right-click in mouseClicked selected, and does nothing
				// if no row is selected.
				CTabTargetRecord record = getSelectedValue();
				if (record != null) {
					tab.setTargetVisibility(record.getAddress(), false);
				}
				break;
			}
			case CMD_SHOW: {
				CTabRecord tab = mModel.getTabList().getCurrentTab();

				CTabTargetRecord record = getSelectedValue();
				if (record != null) {
					tab.setTargetVisibility(record.getAddress(), true);
				}
				break;
			}
		}
	}

	private void addMenu() {
		// Create popup menu
		mMenuPopup = new JPopupMenu();

		// Create popup menu items
		JMenuItem menuHide = new JMenuItem(CMD_HIDE, CIconLoader.HIDE16X11);
		menuHide.addActionListener(this);
		mMenuPopup.add(menuHide);

		JMenuItem menuShow = new JMenuItem(CMD_SHOW, CIconLoader.SHOW16X11);
		menuShow.addActionListener(this);
		mMenuPopup.add(menuShow);
	}

	/**
	 * Create default listbox with a previous defined model.
	 *
	 */
	void create() {
		// Set style
		setBorder(CConstantsPublic.EMPTY_LISTBOX_BORDER);

		// Set renderer
		setCellRenderer(new CListCellRenderer());

		// Set selection mode
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		// Create menu popup
		addMenu();

		// Add listener
		addMouseListener(this);
	}

	@Override
	public void incomingSignal(ISignal aSignal) {
		UUID id = aSignal.getID();
		if (CConstantsSignals.SIGNAL_CLEAR.equals(id)) {
			// Only empties the shown rows; the filter text is kept and applied again on the next
			// rebuild.
			mListModel.clear();
		} else if (CConstantsSignals.SIGNAL_NOTIFY_TAB_TARGET_LIST_CHANGED.equals(id) || CConstantsSignals.SIGNAL_NOTIFY_NODE_CHOSEN.equals(id) || CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED.equals(id)) {
			// Update
			updateContent();
		}
	}

	/** Returns an ImageIcon, or null if the path was invalid. */
	ImageIcon loadIcon(String aPath, String aDescription) {
		// The class loader reads the path relative to the classpath root.
		URL imgURL = getClass().getClassLoader().getResource(aPath);
		if (imgURL != null) {
			return new ImageIcon(imgURL, aDescription);
		} else {
			CConstantsPublic.LOG.error("Couldn't find file: " + aPath);
			return null;
		}
	}

	@Override
	public void mouseClicked(MouseEvent aEvent) {
		// Check for right mouse button
		if (SwingUtilities.isRightMouseButton(aEvent)) {
			// Select list item first
			int row = locationToIndex(aEvent.getPoint());
			// The clicked row is selected first, so the popup's Hide and Show commands apply to
			// the row under the pointer rather than to an earlier selection.
			setSelectedIndex(row);

			// Open menu
			CTabTargetRecord record = getSelectedValue();
			// With an empty list nothing is selected, so no menu opens.
			if (record != null) {
				Point point = aEvent.getPoint();
				mMenuPopup.show(aEvent.getComponent(), point.x, point.y);
			}
		} else if (SwingUtilities.isLeftMouseButton(aEvent)) {
			if (aEvent.getClickCount() == 2) {
				// Determine item from double click point
				Point point = aEvent.getPoint();
				int index = locationToIndex(point);
				// locationToIndex gives -1 only when the list is empty; a click below the last row
				// maps to the nearest row, so that row is toggled.
				if (index < 0) {
					return;
				}

				// Get selected item
				CTabTargetRecord record = getModel().getElementAt(index);
				// For example, a target marked visible becomes hidden, and a second double-click
				// makes it visible again.
				boolean visible = record.isVisible();

				// Get current tab
				CTabRecord tab = mModel.getTabList().getCurrentTab();

				// Toggle visibility now
				tab.setTargetVisibility(record.getAddress(), !visible);
				// The repaint lets the renderer pick up the changed visibility colour for this
				// row.
				repaint();
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent aEvent) {
		// Not implemented
	}

	@Override
	public void mouseExited(MouseEvent aEvent) {
		// Not implemented
	}

	@Override
	public void mousePressed(MouseEvent aEvent) {
		// Not implemented
	}

	@Override
	public void mouseReleased(MouseEvent aEvent) {
		// Not implemented
	}

	void setFilter(String aFilter) {
		mFilter = aFilter;

		updateContent();
	}

	void updateContent() {
		// Clear first
		mListModel.clear();

		// Fill model
		CTabRecord tab = mModel.getTabList().getCurrentTab();
		// With no current tab, the list stays empty after the clear above.
		if (tab != null) {
			CTabTargetRecordList list = tab.getTargetList();

			boolean empty = false;
			// Null and empty filters are treated alike, so clearing the field lists all targets
			// again.
			if ((mFilter == null) || (mFilter.isEmpty())) {
				empty = true;
			}

			for (CTabTargetRecord target : list) {
				// Matching is a case-sensitive substring test on the record's text: the filter
				// "Node" keeps "Node 10" and "Node 210" but drops "node 10".
				if (empty || target.toString().indexOf(mFilter) >= 0) {
					mListModel.addElement(target);
				}
			}
			setModel(mListModel);

			// Re-arrange component
			revalidate();
			repaint();
		}
	}
}
