/*
 * Tabbed pane holding one scrollable log view per tab record, each with a row header and a title
 * component carrying a close button. Tabs are looked up by title throughout. The close button's
 * action command is the title, and selection changes pass the selected title to the tab list as
 * the current tab.
 */
package de.lannovik.d1.monitor.log.impl;

import de.lannovik.d1.monitor.CMonitorConstants;
import de.lannovik.d1.signal.ISignalRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class CTabPanel extends JTabbedPane implements ChangeListener, ActionListener {

    private static final int HGAP = 3;

    private final CModel mModel;

    CTabPanel(CModel aModel) {
        super(JTabbedPane.TOP);

        mModel = aModel;
        addChangeListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {
        final String title = aEvent.getActionCommand();

        // Closing goes by title. The tab is removed only if both the pane and the tab list know
        // that title, and SIGNAL_NOTIFY_TAB_CLOSED is then sent with the title and the record.
        int index = indexOfTab(title);
        if (index >= 0) {

            final CTabRecordList tabList = mModel.getTabList();
            final CTabRecord record = tabList.getByTitle(title);

            if (record != null) {

                removeTabAt(index);

                ISignalRegistry sr = mModel.getSignalRegistry();
                sr.signal(CMonitorConstants.SIGNAL_NOTIFY_TAB_CLOSED, title, record);
            }
        }
    }

    /**
     * Must run after the tab is added, since it looks up the index by title; an index of -1 would
     * make setTabComponentAt throw.
     */
    private void addButton(String aTitle) {

        int index = indexOfTab(aTitle);

        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
        panel.setOpaque(false);

        JLabel labelTitle = new JLabel(aTitle);
        panel.add(labelTitle);

        panel.add(Box.createHorizontalStrut(HGAP));

        ImageIcon icon = mModel.loadIcon("images/closetab 10x10.png", "close tab");
        JButton buttonClose = new JButton(icon);
        buttonClose.setBorder(BorderFactory.createEmptyBorder());
        buttonClose.setContentAreaFilled(false);
        buttonClose.setActionCommand(aTitle);
        panel.add(buttonClose);

        setTabComponentAt(index, panel);

        buttonClose.addActionListener(this);
    }

    void addLogTab(CTabRecord aTabEntry) {

        if (aTabEntry != null) {

            // The log panel and row header are stored on the tab record before the tab is shown.
            // The row header takes the log panel as its viewer.
            CLogPanel log = new CLogPanel(mModel, aTabEntry);
            CPanelRowHeader rowHeader = new CPanelRowHeader(mModel, aTabEntry, log);
            aTabEntry.setControls(log, rowHeader);

            JScrollPane scroll = new JScrollPane(log);
            scroll.setBorder(null);
            scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
            scroll.setRowHeaderView(rowHeader);

            String title = aTabEntry.getName();
            // Adding the first tab selects it, which fires stateChanged and sets the current tab.
            add(title, scroll);
            addButton(title);
        }
    }

    @Override
    public void stateChanged(ChangeEvent aEvent) {

        JTabbedPane sourceTabbedPane = (JTabbedPane) aEvent.getSource();

        int index = sourceTabbedPane.getSelectedIndex();

        // The index is -1 once no tab is left, and the current tab is then left as it was.
        if (index >= 0) {

            String name = sourceTabbedPane.getTitleAt(index);
            mModel.getTabList().setCurrentTab(name);
        }
    }
}
