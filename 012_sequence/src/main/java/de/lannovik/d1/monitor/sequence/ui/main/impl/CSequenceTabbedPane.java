/*
 * Shows one scrollable message sequence tab per node and keeps the model's tab list in step with
 * the visible tabs. An add-node-tab signal carrying a node ID adds the node, creates a tab record
 * and builds its tab. Selecting a tab sets the model's current tab by title. A tab's close button
 * removes the tab and announces the closed record. Tabs are found by title throughout, so titles
 * act as the keys between this pane and the model's tab list.
 */
package de.lannovik.d1.monitor.sequence.ui.main.impl;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsSignals;
import de.lannovik.d1.monitor.sequence.constants.impl.CIconLoader;
import de.lannovik.d1.monitor.sequence.model.impl.CModel;
import de.lannovik.d1.monitor.sequence.model.impl.CNodeList;
import de.lannovik.d1.monitor.sequence.model.impl.CNodeRecord;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabRecord;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 *
 * A tabbed pane for message sequences.
 *
 *
 */
final class CSequenceTabbedPane extends JTabbedPane implements ChangeListener, ActionListener, ISignalListener {

	private final static int GAP = 3;

	private final CModel mModel;

	/**
	 * Create tabbed pane.
	 *
	 * @param aModel
	 *            the model
	 */
	CSequenceTabbedPane(final CModel aModel) {
		super(JTabbedPane.TOP);
		mModel = aModel;

		addChangeListener(this);

		final ISignalRegistry signalRegistry = mModel.getSignalRegistry();
		// The pane registers for the add-node-tab signal only, and incomingSignal reacts to that
		// ID alone.
		signalRegistry.add(CConstantsSignals.SIGNAL_ADD_NODE_TAB, this, false);
	}

	@Override
	public void actionPerformed(final ActionEvent aEvent) {
		// the close button carries the title of its tab as action command
		final int index = indexOfTab(aEvent.getActionCommand());

		// A title that is no longer present gives -1, so a stale close click does nothing.
		if (index >= 0) {
			final String name = getTitleAt(index);
			removeTabAt(index);

			// The record is looked up by the title read before removal and is passed as the
			// signal's value, with a null key.
			final CTabRecord tab = mModel.getTabList().getByTitle(name);
			mModel.getSignalRegistry().signal(CConstantsSignals.SIGNAL_NOTIFY_TAB_CLOSED, null, tab);
		}

	}

	private void addButton(final String aTitle) {
		final int index = indexOfTab(aTitle);

		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.setOpaque(false);

		final JLabel labelTitle = new JLabel(aTitle);
		panel.add(labelTitle);
		panel.add(Box.createHorizontalStrut(GAP));

		final JButton buttonClose = new JButton(CIconLoader.CLOSETAB10X10);
		// No border and no filled content area leave only the icon visible.
		buttonClose.setBorder(BorderFactory.createEmptyBorder());
		buttonClose.setContentAreaFilled(false);
		buttonClose.setActionCommand(aTitle);

		panel.add(buttonClose);

		// The tab must already have been added under this title, or indexOfTab returns -1. The
		// custom component replaces the default title rendering, which is why the label repeats
		// the title.
		setTabComponentAt(index, panel);
		buttonClose.addActionListener(this);
	}

	/**
	 * Add a tab with messages to be logged.
	 *
	 * @param aTab
	 *            the tab record
	 */
	void addLogTab(final CTabRecord aTab) {
		if (aTab != null) {
			final CTargetPanel target = new CTargetPanel(mModel, aTab);
			final CMessagePanel messages = new CMessagePanel(mModel, aTab);

			final JScrollPane scroll = new JScrollPane(messages);
			scroll.setBorder(null);
			scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);

			// As the column header, the target row stays at the top while messages scroll
			// vertically and moves with them when they scroll horizontally.
			scroll.setColumnHeaderView(target);

			final CNodeRecord nodeRecord = aTab.getNode();
			final String title = aTab.getName();
			add(title, scroll);

			if (!nodeRecord.isLocal()) { /** do not add button to tab of local node */
				addButton(title);
			}

			mModel.getSignalRegistry().signal(CConstantsSignals.SIGNAL_NOTIFY_TAB_CREATED, null, aTab);
		}
	}

	@Override
	public void incomingSignal(final ISignal aSignal) {
		final UUID id = aSignal.getID();
		if (CConstantsSignals.SIGNAL_ADD_NODE_TAB.equals(id)) {
			final INodeID nodeID = (INodeID) aSignal.getKey();

			final CNodeList nodeList = mModel.getNodeList();
			final CNodeRecord nodeRecord = nodeList.addNode(nodeID);

			final CTabRecord tab = new CTabRecord(nodeRecord, mModel);
			mModel.getTabList().addTab(tab);

			addLogTab(tab);
		}
	}

	@Override
	public void stateChanged(final ChangeEvent aEvent) {
		final JTabbedPane sourceTabbedPane = (JTabbedPane) aEvent.getSource();
		final int index = sourceTabbedPane.getSelectedIndex();
		// The index is -1 when no tab is selected, for example after the last tab is removed.
		if (index >= 0) {
			final String name = sourceTabbedPane.getTitleAt(index);
			mModel.getTabList().setCurrentTab(name);
		}
	}
};
