package de.lannovik.d1.monitor.sequence.ui.messageidlist.impl;

import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsPublic;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsSignals;
import de.lannovik.d1.monitor.sequence.constants.impl.CIconLoader;
import de.lannovik.d1.monitor.sequence.model.impl.CModel;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabMessageIdRecord;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabRecord;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.UUID;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Create a listbox displaying the message IDs of the current tab; hidden IDs are shown again from
 * here.
 *
 */
final class CMessageIdListbox extends JList<CTabMessageIdRecord> implements ActionListener, MouseListener, ISignalListener {

	/*************************************************************************/
	/*** Constants ***/
	/*************************************************************************/

	private static final String CMD_HIDE = "Hide";
	/**
	 * The menu item labels also serve as action commands, so actionPerformed matches on these
	 * strings and renaming one changes both.
	 */
	private static final String CMD_SHOW = "Show";

	/*************************************************************************/
	/*** Members ***/
	/*************************************************************************/

	private String mFilter = "";
	private final DefaultListModel<CTabMessageIdRecord> mListModel;
	private JPopupMenu mMenuPopup;
	private final CModel mModel;

	/*************************************************************************/
	/*** Constructors ***/
	/*************************************************************************/

	CMessageIdListbox(CModel aModel) {
		super();

		// Register model
		mModel = aModel;

		// Create list model
		mListModel = new DefaultListModel<CTabMessageIdRecord>();
		setModel(mListModel);

		// Create
		create();

		// Register to signals
		ISignalRegistry sr = mModel.getSignalRegistry();
		sr.add(CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED, this, false);
		sr.add(CConstantsSignals.SIGNAL_CLEAR, this, false);
		sr.add(CConstantsSignals.SIGNAL_NOTIFY_TAB_MESSAGEID_LIST_CHANGED, this, false);
	}

	/*************************************************************************/
	/*** Methods ***/
	/*************************************************************************/

	@Override
	public void actionPerformed(ActionEvent aEvent) {
		String command = aEvent.getActionCommand();
		CTabMessageIdRecord record = getSelectedValue();
		// With nothing selected the command does nothing.
		if (record != null) {
			CTabRecord tab = mModel.getTabList().getCurrentTab();
			tab.setMessageIdVisibility(record.getId(), CMD_SHOW.equals(command));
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
			// Only the displayed entries are dropped; the filter text is kept for the next
			// rebuild.
			mListModel.clear();
		} else if (CConstantsSignals.SIGNAL_NOTIFY_TAB_MESSAGEID_LIST_CHANGED.equals(id) || CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED.equals(id)) {
			// Update
			updateContent();
		}
	}

	@Override
	public void mouseClicked(MouseEvent aEvent) {
		// Check for right mouse button
		if (SwingUtilities.isRightMouseButton(aEvent)) {
			// Select list item first
			int row = locationToIndex(aEvent.getPoint());
			setSelectedIndex(row);

			// Open menu
			CTabMessageIdRecord record = getSelectedValue();
			// No popup is shown when nothing ends up selected, for example on an empty list.
			if (record != null) {
				Point point = aEvent.getPoint();
				mMenuPopup.show(aEvent.getComponent(), point.x, point.y);
			}
		} else if (SwingUtilities.isLeftMouseButton(aEvent)) {
			// Only a double click toggles; single clicks are left to the list's normal selection
			// handling.
			if (aEvent.getClickCount() == 2) {
				// Determine item from double click point
				Point point = aEvent.getPoint();
				int index = locationToIndex(point);
				if (index < 0) {
					return;
				}

				// Get selected item
				CTabMessageIdRecord record = getModel().getElementAt(index);

				// Get current tab
				CTabRecord tab = mModel.getTabList().getCurrentTab();

				// Toggle visibility now; the tab signals the change and the list is rebuilt.
				tab.setMessageIdVisibility(record.getId(), !record.isVisible());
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

	/**
	 * Rebuilds the list on every call, once per keystroke in the filter field.
	 */
	void setFilter(String aFilter) {
		mFilter = aFilter;

		updateContent();
	}

	/**
	 * Rebuilds the list from the current tab's message IDs that match the filter; selection is
	 * lost on every rebuild.
	 */
	void updateContent() {
		// Clear first
		mListModel.clear();

		// Fill model
		CTabRecord tab = mModel.getTabList().getCurrentTab();
		// With no current tab the list is left empty.
		if (tab != null) {
			boolean empty = false;
			if ((mFilter == null) || (mFilter.isEmpty())) {
				empty = true;
			}

			Iterator<CTabMessageIdRecord> it = tab.getMessageIdList().iterator();
			while (it.hasNext()) {
				CTabMessageIdRecord record = it.next();
				// Case-sensitive substring match on the same text the renderer shows.
				if (empty || record.toString().indexOf(mFilter) >= 0) {
					mListModel.addElement(record);
				}
			}
			// Setting the model again also clears the selection.
			setModel(mListModel);

			// Re-arrange component
			revalidate();
			repaint();
		}
	}
}
