/*
 * Builds the main content of the message sequence monitor and routes its menu and button actions
 * to the model. The constructor may run off the event thread, so it only creates the model, makes
 * sure the monitor namespace exists and registers the controller there as a target. All Swing
 * construction waits for the event thread, where init puts a left column (add button plus
 * namespace, target and message lists) beside a right area (menu header over the tabbed sequence
 * view). After init, the local node is added to the node list and announced with the add-node-tab
 * signal so that its first tab appears.
 */
package de.lannovik.d1.monitor.sequence.ui.main.impl;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.monitor.CMonitorConstants;
import de.lannovik.d1.monitor.CUtilForm;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsPublic;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsSignals;
import de.lannovik.d1.monitor.sequence.constants.impl.CIconLoader;
import de.lannovik.d1.monitor.sequence.impl.CController;
import de.lannovik.d1.monitor.sequence.model.impl.CModel;
import de.lannovik.d1.monitor.sequence.model.impl.CNodeList;
import de.lannovik.d1.monitor.sequence.ui.messageidlist.impl.CMessageIdPanel;
import de.lannovik.d1.monitor.sequence.ui.namespacelist.impl.CNamespacePanel;
import de.lannovik.d1.monitor.sequence.ui.targetlist.impl.CTargetListPanel;
import de.lannovik.d1.namedb.INameDb;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.namespace.INamespaceRegistry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.net.URLClassLoader;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * This is the presentation of the application.
 * 
 *
 */
final class CPanel extends JPanel implements ActionListener {

	/**
	 * Widths in pixels of the fixed struts that frame the header row, before the menu bar and
	 * after the title label.
	 */
	private static final int HEADER_LEFT_MARGIN = 10;

	private static final int HEADER_RIGHT_MARGIN = 20;

	/**
	 * These command strings are also the visible texts of the button and menu items. A JMenuItem
	 * with no explicit action command uses its text, which is how actionPerformed recognises the
	 * menu entries.
	 */
	private static final String CMD_ADDTAB = "Add Tab";

	private static final String CMD_CLEAR_ALL = "Clear Messages (for Current Node)";

	private static final String CMD_PAUSE = "Pause";

	private static final String CMD_SCROLLTOEND = "Scroll To End";

	private CMessageIdPanel mMessageIdPanel;

	private final CModel mModel;

	private INameDb mNameDb;

	private CNamespacePanel mNamespacePanel;

	private CTargetListPanel mTargetListPanel;

	/**
	 * 
	 * Initialize panel.
	 * 
	 * @param aUrl
	 *            the url for <code>aLoader</code>
	 * @param aLoader
	 *            thge <code>URLClassloader</code>
	 * @param aKernel
	 *            the kernel
	 * @throws CException
	 *             if a problem occurs
	 */
	CPanel(final URL aUrl, final URLClassLoader aLoader, final IKernel aKernel) throws CException {
		// Do not touch Swing components here.

		mModel = new CModel(aKernel, this);

		// The namespace has to exist before the controller can be registered as a target in it,
		// and createMonitorNamespace throws if it cannot get one.
		final INamespace namespace = createMonitorNamespace(aKernel);
		final CController controller = new CController(mModel);
		mModel.setController(controller);
		final IId tid = CIdFactory.create(EIdType.STRING, "PANEL_SEQ");
		namespace.getTargetRegistry().registerTarget(controller, tid);

		// The tabbed pane that listens for the add-node-tab signal is created inside init. The
		// signal must therefore come after init in this same runnable, or no tab would open for
		// the local node.
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Swing components can only be created in the event thread.
				init();

				final INodeID id = mModel.getKernel().getNodeID();
				final CNodeList nodeList = mModel.getNodeList();
				nodeList.addNode(id);
				mModel.getSignalRegistry().signal(CConstantsSignals.SIGNAL_ADD_NODE_TAB, id, null);
			}
		});
	}

	@Override
	public void actionPerformed(final ActionEvent aEvent) {
		// Dispatches on the action command, and unknown commands are ignored.
		switch (aEvent.getActionCommand()) {
		case CMD_CLEAR_ALL:
			mModel.getSignalRegistry().signal(CConstantsSignals.SIGNAL_CLEAR);
			break;
		case CMD_PAUSE:
			// The cast holds because only the check box item built in createHead sends this
			// command. Its new selection state decides between pausing and resuming.
			final JCheckBoxMenuItem item1 = (JCheckBoxMenuItem) aEvent.getSource();
			final boolean pause = item1.isSelected();

			if (pause) {
				mModel.pause();
			} else {
				mModel.resume();
			}
			break;
		case CMD_ADDTAB:
			final IKernel kernel = mModel.getKernel();
			// Choosing a further node is offered only when the transport namespace is registered;
			// otherwise the click does nothing.
			if (kernel.getNamespaceRegistry().getNamespace(CWellKnownNID.TRANSPORT) != null) {
				mModel.getController().chooseNode();
			}
			break;
		case CMD_SCROLLTOEND:
			final JCheckBoxMenuItem item = (JCheckBoxMenuItem) aEvent.getSource();
			final boolean scrollToEnd = item.isSelected();
			mModel.setScrollToEnd(scrollToEnd);
			break;
		default:
			break;
		}
	}

	private JComponent createButtonAdd() {
		final JButton button = new JButton("Add Tab");
		button.setActionCommand(CMD_ADDTAB);
		button.addActionListener(this);
		return button;
	}

	/**
	 * The header row has the menu bar at the left and glue pushing the title label to the right
	 * edge, with fixed margins at both ends.
	 */
	private JComponent createHead() {
		final Box box = Box.createHorizontalBox();
		box.add(Box.createHorizontalStrut(HEADER_LEFT_MARGIN));

		final JMenuBar bar = new JMenuBar();
		final JMenu menu = new JMenu("Menu");
		bar.add(menu);

		// clear messages
		final JMenuItem itemClear = new JMenuItem(CMD_CLEAR_ALL, CIconLoader.CLEAR16X16);
		itemClear.addActionListener(this);
		menu.add(itemClear);

		// pause
		final JMenuItem itemPause = new JCheckBoxMenuItem(CMD_PAUSE);
		// The check items start from the model's current state, so the menu shows pause and scroll
		// settings made before the panel was built.
		itemPause.setSelected(mModel.isPaused());
		itemPause.addActionListener(this);
		menu.add(itemPause);

		// scroll to end
		final JMenuItem itemScrollToEnd = new JCheckBoxMenuItem(CMD_SCROLLTOEND);
		itemScrollToEnd.setSelected(mModel.isScrollToEnd());
		itemScrollToEnd.addActionListener(this);
		menu.add(itemScrollToEnd);

		box.add(bar);

		box.add(Box.createHorizontalGlue());

		final JLabel label = new JLabel("Message Sequences");
		label.setFont(CMonitorConstants.FONT_HEADER);
		label.setForeground(CMonitorConstants.COLOR_HEADER_FOREGROUND);
		box.add(label);

		box.add(Box.createHorizontalStrut(HEADER_RIGHT_MARGIN));

		return box;
	}

	private JComponent createList1Namespaces() {
		mNamespacePanel = new CNamespacePanel(mModel.getNamespace(), mModel);
		return mNamespacePanel;
	}

	private JComponent createList2Targets() {
		mTargetListPanel = new CTargetListPanel(mModel);
		return mTargetListPanel;
	}

	private JComponent createList3Messages() {
		mMessageIdPanel = new CMessageIdPanel(mModel);
		return mMessageIdPanel;
	}

	/**
	 * Returns the namespace with the model's NID. If it is absent, it is created, registered and
	 * read back from the registry. If it is still missing, the call fails with a CException
	 * carrying code 134.
	 */
	private INamespace createMonitorNamespace(final IKernel aKernel) throws CException {
		final IId nid = mModel.getNID();
		final INamespaceRegistry namespaceRegistry = aKernel.getNamespaceRegistry();
		INamespace namespace = namespaceRegistry.getNamespace(nid);

		if (namespace == null) {
			namespaceRegistry.createAndRegisterNamespace(nid);
			namespace = namespaceRegistry.getNamespace(nid);
		}

		if (namespace == null) {
			throw new CException(134).append("Unable to create ").append(nid).append(" namespace.");
		}

		return namespace;
	}

	/**
	 * Get model.
	 * 
	 * @return the model
	 */
	CModel getModel() {
		return mModel;
	}

	/**
	 * Read-Only
	 * 
	 * @return the namedb
	 */
	INameDb getNameDb() {
		return mNameDb;
	}

	@SuppressWarnings("synthetic-access")
	private void init() {
		CConstantsPublic.LOG.info("Start init");

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBackground(CMonitorConstants.COLOR_BACKGROUND);

		CUtilForm.addMainPanelBorder(this);

		final JComponent left = initLeft();
		final JComponent right = initRight();

		// The left side holds the navigation lists and the right side the header and sequence
		// tabs. The user can move the divider between them.
		final JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
		sp.setBorder(null);

		add(sp);

		CConstantsPublic.LOG.info("Stop init");
	}

	private JComponent initLeft() {
		final JPanel left = CUtilForm.addPanelLeft();
		left.setBorder(BorderFactory.createLineBorder(Color.black));

		final JComponent buttons = createButtonAdd();
		// Each list factory also stores its panel in the matching field.
		final JComponent listNs = createList1Namespaces();
		final JComponent listTgt = createList2Targets();
		final JComponent listMsg = createList3Messages();

		// Three nested vertical splits stack four areas (add button, namespaces, targets,
		// messages), and each boundary has its own movable divider.
		final JSplitPane sp1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, buttons, listNs);
		sp1.setBorder(null);
		final JSplitPane sp2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sp1, listTgt);
		sp2.setBorder(null);
		final JSplitPane sp3 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sp2, listMsg);
		sp3.setBorder(null);

		left.add(sp3);
		return left;
	}

	private JComponent initRight() {
		final JPanel panelBackground = new JPanel(new BorderLayout());
		panelBackground.setBorder(BorderFactory.createLineBorder(Color.black));
		final JComponent head = createHead();
		panelBackground.add(head, BorderLayout.NORTH);

		// The pane registers for the add-node-tab signal in its own constructor, which is why it
		// must exist before the constructor's runnable sends that signal.
		final CSequenceTabbedPane pane = new CSequenceTabbedPane(mModel);

		panelBackground.add(pane, BorderLayout.CENTER);
		return panelBackground;
	}
}
