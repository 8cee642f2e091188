package de.lannovik.d1.monitor.sequence.ui.namespacelist.impl;

import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsPublic;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsSignals;
import de.lannovik.d1.monitor.sequence.constants.impl.CIconLoader;
import de.lannovik.d1.monitor.sequence.impl.CController;
import de.lannovik.d1.monitor.sequence.model.impl.CModel;
import de.lannovik.d1.monitor.sequence.model.impl.CNamespaceRecord;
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
 * Create a listbox displaying the namespaces of the current tab's node. Connected namespaces are
 * in the node's message hook filter; hidden ones are left out of the tab's diagram.
 *
 */
final class CNamespaceListbox extends JList<CNamespaceRecord> implements ActionListener, MouseListener, ISignalListener {

	/*************************************************************************/
	/*** Constants ***/
	/*************************************************************************/

	private static final String CMD_CONNECT = "Connect";
	private static final String CMD_DISCONNECT = "Disconnect";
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
	private final DefaultListModel<CNamespaceRecord> mListModel;
	private JPopupMenu mMenuPopup;
	private final CModel mModel;

	/*************************************************************************/
	/*** Constructors ***/
	/*************************************************************************/

	CNamespaceListbox(CModel aModel) {
		super();

		// Register model
		mModel = aModel;

		// Create list model
		mListModel = new DefaultListModel<CNamespaceRecord>();
		setModel(mListModel);

		// Create
		create();

		// Register to signals
		ISignalRegistry sr = mModel.getSignalRegistry();
		sr.add(CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED, this, false);
		sr.add(CConstantsSignals.SIGNAL_NOTIFY_TAB_NAMESPACE_LIST_CHANGED, this, false);
		sr.add(CConstantsSignals.SIGNAL_NOTIFY_NAMESPACE_CONNECTED, this, false);
		sr.add(CConstantsSignals.SIGNAL_NOTIFY_NAMESPACE_DISCONNECTED, this, false);
	}

	/*************************************************************************/
	/*** Methods ***/
	/*************************************************************************/

	@Override
	public void actionPerformed(ActionEvent aEvent) {
		String command = aEvent.getActionCommand();
		CNamespaceRecord record = getSelectedValue();
		// With nothing selected the command does nothing.
		if (record == null) {
			return;
		}
		CController controller = mModel.getController();
		CTabRecord tab = mModel.getTabList().getCurrentTab();
		switch (command) {
			case CMD_CONNECT:
				controller.addNamespaceToMessageLogger(record);
				break;
			case CMD_DISCONNECT:
				controller.removeNamespaceFromMessageLogger(record);
				break;
			case CMD_HIDE:
				tab.hideNamespace(record.getAddress());
				break;
			case CMD_SHOW:
				tab.showNamespace(record.getAddress());
				break;
		}
	}

	private void addMenu() {
		// Create popup menu
		mMenuPopup = new JPopupMenu();

		// Create popup menu items
		JMenuItem menuConnect = new JMenuItem(CMD_CONNECT);
		menuConnect.addActionListener(this);
		mMenuPopup.add(menuConnect);

		JMenuItem menuDisconnect = new JMenuItem(CMD_DISCONNECT);
		menuDisconnect.addActionListener(this);
		mMenuPopup.add(menuDisconnect);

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
		setCellRenderer(new CListCellRenderer(mModel));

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
		if (CConstantsSignals.SIGNAL_NOTIFY_TAB_NAMESPACE_LIST_CHANGED.equals(id) || CConstantsSignals.SIGNAL_NOTIFY_NAMESPACE_CONNECTED.equals(id)
		    || CConstantsSignals.SIGNAL_NOTIFY_NAMESPACE_DISCONNECTED.equals(id) || CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED.equals(id)) {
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
			CNamespaceRecord record = getSelectedValue();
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
				CNamespaceRecord record = getModel().getElementAt(index);

				// Toggle the connection now; the controller signals the change and the list is
				// rebuilt.
				if (record.isConnected()) {
					mModel.getController().removeNamespaceFromMessageLogger(record);
				} else {
					mModel.getController().addNamespaceToMessageLogger(record);
				}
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
	 * Rebuilds the list from the namespaces of the current tab's node that match the filter;
	 * selection is lost on every rebuild.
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

			Iterator<CNamespaceRecord> it = tab.getNode().getNamespaceList().iterator();
			while (it.hasNext()) {
				CNamespaceRecord record = it.next();
				// Case-sensitive substring match on the namespace text.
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
