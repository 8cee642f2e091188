/*
 * Keeps a sorted list of distinct suite names, taken from the model's tests and narrowed by a
 * substring filter. The list is rebuilt each time a test-added or test-removed signal arrives, or
 * when the filter is set. Selecting entries sends SIGNAL_TESTSUITE_CHOSEN with the lowest-index
 * selected suite as its key. The popup command starts every test of every selected suite by
 * sending one SIGNAL_START_TEST per test.
 */
package de.lannovik.d1.monitor.test.impl;

import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Class rendering a list of test suites.
 */
public class CSuiteListbox extends JList<String> implements ListSelectionListener, ISignalListener, ActionListener {
    /**
     * The menu item's action command defaults to its text, so this label is also the value that
     * actionPerformed switches on.
     */
    private static final String CMD_START_TEST = "Start all tests";

    private final CModel mModel;

    private final DefaultListModel<String> mListModel = new DefaultListModel<>();

    /**
     * An empty string means no filtering, because update tests it with isEmpty.
     */
    private String mFilter = "";

    public CSuiteListbox(final CModel aModel) {
        super();

        mModel = aModel;

        setModel(mListModel);
        // Multiple selection lets the popup start several suites at once, but valueChanged reports
        // only the lowest-index selection through getSelectedValue.
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        addListSelectionListener(this);

        final ISignalRegistry sr = mModel.getSignalRegistry();
        // The constructor never calls update, so the list stays empty until one of these signals
        // arrives or setFilter is called.
        sr.add(CConstants.SIGNAL_TEST_ADDED, this, false);
        sr.add(CConstants.SIGNAL_TEST_REMOVED, this, false);

        setComponentPopupMenu(addMenu());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(final ActionEvent aEvent) {
        final String cmd = aEvent.getActionCommand();
        switch (cmd) {
            case CMD_START_TEST:
                final List<String> list = getSelectedValuesList();
                if (list != null && !list.isEmpty()) {
                    // For each selected suite the whole model is scanned, so the work grows with
                    // selected suites times tests.
                    for (final String suite1 : list) {
                        final Iterator<CTest> it = mModel.iterator();
                        while (it.hasNext()) {
                            final CTest test = it.next();
                            final String suite2 = test.getSuite();
                            if (suite1.equals(suite2)) {
                                final CRunningTest run = new CRunningTest(test, 1);
                                // Each matching test is sent separately, with a null key and a new
                                // CRunningTest (second argument 1) as the payload.
                                mModel.getSignalRegistry().signal(CConstants.SIGNAL_START_TEST, null, run);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * Create menu items for this panel.
     *
     * @return root menu
     */
    private JPopupMenu addMenu() {
        final JPopupMenu menu = new JPopupMenu();

        final JMenuItem menuStart = new JMenuItem(CMD_START_TEST);
        menuStart.addActionListener(this);
        menu.add(menuStart);

        return menu;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void incomingSignal(final ISignal aSignal) {
        final UUID id = aSignal.getID();
        if (CConstants.SIGNAL_TEST_ADDED.equals(id) || CConstants.SIGNAL_TEST_REMOVED.equals(id)) {
            update();
        }
    }

    /**
     * Set list box filter.
     *
     * @param aFilter
     */
    void setFilter(final String aFilter) {
        mFilter = aFilter;
        update();
    }

    /**
     * Update suite list.
     */
    private void update() {
        // Clearing first makes suites that have left the model, or no longer match the filter,
        // disappear from the list.
        mListModel.clear();

        // The TreeSet removes duplicates and sorts the names: tests in suites B, A, A give the
        // entries "A", "B".
        final Set<String> suites = new TreeSet<>();

        final Iterator<CTest> it = mModel.iterator();
        while (it.hasNext()) {
            final CTest test = it.next();
            final String suite = test.getSuite();
            // watch for filter
            if (!mFilter.isEmpty()) {
                // This is a case-sensitive substring match: the filter "net" keeps "subnet" but
                // drops "Net".
                if (suite.indexOf(mFilter) < 0) {
                    continue;
                }
            }
            suites.add(suite);
        }

        for (final String name : suites) {
            mListModel.addElement(name);
        }

        revalidate();
        repaint();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void valueChanged(final ListSelectionEvent aEvent) {
        final String selectedValue = getSelectedValue();
        // Events fired while the user drags a selection are skipped. If the selection is cleared,
        // selectedValue is null and the signal goes out with a null key.
        if (!aEvent.getValueIsAdjusting()) {
            mModel.getSignalRegistry().signal(CConstants.SIGNAL_TESTSUITE_CHOSEN, selectedValue, null);
        }
    }

}
