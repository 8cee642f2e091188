/*
 * Builds the log monitor's main panel and wires it to the kernel. The constructor creates the
 * model, makes sure a namespace for the model's NID exists, subscribes to the node-chosen and
 * scroll-to-end signals, and registers a controller as a target in that namespace. Swing layout is
 * deferred to the event thread, which then opens a first tab for the local kernel's node. Menu and
 * button actions arrive through actionPerformed and signals through incomingSignal. Both paths can
 * add tabs, which go into the model's node list and tab list before being shown in the tab panel.
 */
package de.lannovik.d1.monitor.log.impl;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.monitor.CMonitorConstants;
import de.lannovik.d1.monitor.CUtilForm;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.namespace.INamespaceRegistry;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CPanelMain extends JPanel implements ISignalListener, ActionListener {

    private static final int HGAP = 10;
    private static final String CMD_CLEAR_ALL = "Clear all";
    private static final String CMD_PAUSE = "Pause";
    private static final String CMD_SCROLLTOEND = "Scroll To End";
    private static final String CMD_ADDTAB = "Add Tab";
    private static final Logger LOG = LoggerFactory.getLogger(CPluginLogger.MONITOR_LOG);

    private CHighlightListbox mListColors;
    private CLoggerListbox mListLoggers;
    private CFilterListbox mListNegFilter;
    private CFilterListbox mListPosFilter;
    /**
     * Kept as a field so incomingSignal can resync its check mark when the scroll-to-end setting
     * changes elsewhere.
     */
    private JMenuItem mMenuItemScrollToEnd;
    private final CModel mModel;

    /**
     * List models backing the four list boxes on the left side; each one is handed to its list box
     * in the matching createList method.
     */
    private final DefaultListModel<CHighlight> mModelColors = new DefaultListModel<>();
    private final DefaultListModel<CLoggerRecord> mModelLoggers = new DefaultListModel<>();
    private final DefaultListModel<CFilterRecord> mModelNegFilter = new DefaultListModel<>();
    private final DefaultListModel<CFilterRecord> mModelPosFilter = new DefaultListModel<>();
    /**
     * Created only by initRight on the event thread; addTab uses it, so tabs can only be added
     * after init has run.
     */
    private CTabPanel mTab;

    CPanelMain(URL aUrl, URLClassLoader aLoader, IKernel aKernel)
        throws CException {
        super();

        LOG.info("Initialize Log Plugin for Monitor...");

        // The model is created first because createMonitorNamespace reads its NID.
        mModel = new CModel(aKernel, this);
        INamespace namespace = createMonitorNamespace(aKernel);

        ISignalRegistry sr = mModel.getSignalRegistry();
        sr.add(CConstantsSignals.SIGNAL_NOTIFY_NODE_CHOSEN, this, false);
        sr.add(CConstantsSignals.SIGNAL_NOTIFY_SCROLL_TO_END_CHANGED, this, false);

        // The controller is attached to the model before it is registered as a target in the
        // namespace.
        CController controller = new CController(mModel);
        mModel.setController(controller);

        namespace.getTargetRegistry().registerTarget(controller);

        // Component creation runs later on the Swing event thread. init must come before addTab,
        // since addTab hands the tab to mTab, which init creates.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                init();
                addTab(mModel.getKernel().getNodeID());
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
        final String cmd = aEvent.getActionCommand();

        // Commands are the button and menu item texts. The button sets its command explicitly; for
        // the menu items the action command defaults to their label text.
        switch (cmd) {

            case CMD_CLEAR_ALL: {

                // With no tab selected, Clear all does nothing.
                CTabRecord tab = mModel.getTabList().getCurrentTab();
                if (tab != null) {
                    tab.clearAll();
                }
            }
            break;

            case CMD_PAUSE: {

                // Pause toggles the model state. The menu check mark toggles itself on click,
                // starting from the value set in createHead.
                if (mModel.isPaused()) {
                    mModel.resume();
                } else {
                    mModel.pause();
                }
            }
            break;

            case CMD_SCROLLTOEND: {

                // The cast holds because the scroll-to-end check box item is the only component
                // wired with this command.
                JCheckBoxMenuItem item = (JCheckBoxMenuItem) aEvent.getSource();
                boolean scrollToEnd = item.isSelected();

                mModel.setScrollToEnd(scrollToEnd);
                // The model is asked to save its values after each toggle.
                mModel.saveValues();
            }
            break;

            case CMD_ADDTAB: {

                IKernel kernel = mModel.getKernel();
                // The presence of a transport namespace decides the path: with it, the model's
                // chooseNode is asked for a node; without it, the local kernel's node gets a tab
                // directly. NODE_CHOSEN signals handled in incomingSignal also add tabs.
                INamespace transportNamespace = kernel.getNamespaceRegistry().getNamespace(CWellKnownNID.TRANSPORT);

                if (transportNamespace != null) {

                    // let the user choose a node
                    mModel.chooseNode();
                } else {

                    // no Transport available - just add the current Kernel
                    addTab(kernel.getNodeID());
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Registers the node in the node list and uses the returned record. It then wraps that record
     * in a new tab record, records the tab in the model and shows it. Each call shows a new tab,
     * even for a node that already has one.
     */
    private void addTab(INodeID aNodeID) {

        CNodeList nodeList = mModel.getNodeList();
        CNodeRecord node = nodeList.add(aNodeID);
        CTabRecord tab = new CTabRecord(node, mModel);
        CTabRecordList tabList = mModel.getTabList();

        tabList.addTab(tab);
        mTab.addLogTab(tab);
    }

    private JComponent createButtonAdd() {

        JButton button = new JButton(CMD_ADDTAB);
        button.setActionCommand(CMD_ADDTAB);
        button.addActionListener(this);

        return button;
    }

    /**
     * Builds the header row: a strut, then a menu bar with Clear all, Pause and Scroll To End.
     * Glue follows and pushes the title label to the right, ending with a 20-pixel gap.
     */
    private JComponent createHead() {

        Box box = Box.createHorizontalBox();
        box.add(Box.createHorizontalStrut(HGAP));

        JMenuBar bar = new JMenuBar();
        JMenu menu = new JMenu("Menu");
        bar.add(menu);

        JMenuItem itemClear = new JMenuItem(CMD_CLEAR_ALL, mModel.loadIcon("images/clear 16x16.png", "clear"));
        itemClear.addActionListener(this);
        menu.add(itemClear);

        JMenuItem itemPause = new JCheckBoxMenuItem(CMD_PAUSE);
        // The check boxes start from the model's current state so they match it.
        itemPause.setSelected(mModel.isPaused());
        itemPause.addActionListener(this);
        menu.add(itemPause);

        mMenuItemScrollToEnd = new JCheckBoxMenuItem(CMD_SCROLLTOEND);
        mMenuItemScrollToEnd.setSelected(mModel.isScrollToEnd());
        mMenuItemScrollToEnd.addActionListener(this);
        menu.add(mMenuItemScrollToEnd);

        box.add(bar);

        box.add(Box.createHorizontalGlue());

        JLabel label = new JLabel("LOG Messages");
        label.setFont(CMonitorConstants.FONT_HEADER);
        label.setForeground(CMonitorConstants.COLOR_HEADER_FOREGROUND);
        box.add(label);
        box.add(Box.createHorizontalStrut(20));

        return box;
    }

    private JComponent createList1Loggers() {

        mListLoggers = new CLoggerListbox(mModel, mModelLoggers);
        CLoggerPanel p = new CLoggerPanel(mModel, mListLoggers, "Loggers:");

        return p;
    }

    private JComponent createList2PositiveFilters() {

        mListPosFilter = new CFilterListbox(mModel, mModelPosFilter, true);
        CFilterPanel panel = new CFilterPanel(mModel, mListPosFilter, "Pos. Filter:");

        return panel;
    }

    private JComponent createList3NegativeFilters() {

        mListNegFilter = new CFilterListbox(mModel, mModelNegFilter, false);
        CFilterPanel panel = new CFilterPanel(mModel, mListNegFilter, "Neg. Filter:");

        return panel;
    }

    private JComponent createList4Colors() {

        mListColors = new CHighlightListbox(mModel, mModelColors);
        CHighlightPanel panel = new CHighlightPanel(mModel, mListColors, "Highlights:");

        return panel;
    }

    /**
     * Reuses an existing namespace for the model's NID or creates and registers one, then looks it
     * up again. If it is still missing, the method throws a CException instead of returning null.
     */
    private INamespace createMonitorNamespace(IKernel aKernel) throws CException {

        IId nid = mModel.getNID();
        INamespaceRegistry namespaceRegistry = aKernel.getNamespaceRegistry();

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

    CTabPanel getTabbedPane() {
        return mTab;
    }

    @Override
    public void incomingSignal(ISignal aSignal) {

        UUID id = aSignal.getID();

        // NODE_CHOSEN data is cast to INodeID. Any other type makes the cast throw
        // ClassCastException.
        if (CConstantsSignals.SIGNAL_NOTIFY_NODE_CHOSEN.equals(id)) {

            Object data = aSignal.getData();
            INodeID nodeID = (INodeID) data;
            addTab(nodeID);
        } else if (CConstantsSignals.SIGNAL_NOTIFY_SCROLL_TO_END_CHANGED.equals(id)) {

            // Only the check mark is refreshed. setSelected fires no action event, so this does
            // not call back into actionPerformed.
            mMenuItemScrollToEnd.setSelected(mModel.isScrollToEnd());
        }
    }

    /**
     * Lays out the panel vertically with a single horizontal split: list controls on the left,
     * header and tabs on the right.
     */
    private void init() {

        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBackground(CMonitorConstants.COLOR_BACKGROUND);
        CUtilForm.addMainPanelBorder(this);

        JComponent left = initLeft();
        JComponent right = initRight();
        JSplitPane sp = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right);
        sp.setBorder(null);
        add(sp);
    }

    /**
     * The left column is built from nested vertical splits. The add button sits over the loggers,
     * and each further split adds positive filters, negative filters and highlights below, so
     * every divider can be dragged on its own.
     */
    private JComponent initLeft() {

        JPanel left = CUtilForm.addPanelLeft();
        left.setBorder(BorderFactory.createLineBorder(Color.black));

        JComponent buttons = createButtonAdd();
        JComponent listLogger = createList1Loggers();
        JComponent listPositiveFilter = createList2PositiveFilters();
        JComponent listNegativFilter = createList3NegativeFilters();
        JComponent listColors = createList4Colors();

        JSplitPane sp1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, buttons, listLogger);
        sp1.setBorder(null);
        JSplitPane sp2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sp1, listPositiveFilter);
        sp2.setBorder(null);
        JSplitPane sp3 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sp2, listNegativFilter);
        sp3.setBorder(null);
        JSplitPane sp4 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, sp3, listColors);
        sp4.setBorder(null);

        left.add(sp4);

        return left;
    }

    private JComponent initRight() {

        JPanel panelBackground = new JPanel(new BorderLayout());
        panelBackground.setBorder(BorderFactory.createLineBorder(Color.black));

        JComponent head = createHead();
        panelBackground.add(head, BorderLayout.NORTH);

        // The tab panel is created here, which is why addTab may only run after init.
        mTab = new CTabPanel(mModel);
        panelBackground.add(mTab, BorderLayout.CENTER);

        return panelBackground;
    }
}
