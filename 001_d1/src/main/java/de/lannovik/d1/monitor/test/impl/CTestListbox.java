/*
 * Lists the sorted names of the tests in the suite most recently announced by
 * SIGNAL_TESTSUITE_CHOSEN, narrowed by a substring filter. mSuite and mFilter are both read by
 * update, which rebuilds the list whenever either one changes. A right click selects the row under
 * the cursor and shows a "Start test" popup. Either that popup item or a left double click looks
 * up the test by name within mSuite and opens a CDialogStartTest for it.
 */
package de.lannovik.d1.monitor.test.impl;

import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * Class rendering a list of tests.
 */
public class CTestListbox extends JList<String> implements ISignalListener, ActionListener, MouseListener {

    /**
     * The menu item's text doubles as its action command, which actionPerformed matches.
     */
    private static final String CMD_START_TEST = "Start test";

    private final CModel mModel;

    private final DefaultListModel<String> mListModel = new DefaultListModel<>();

    private String mFilter = "";

    /**
     * When this is null or empty, update leaves the list empty.
     */
    private String mSuite = "";

    public CTestListbox(final CModel aModel) {
        super();

        mModel = aModel;

        setModel(mListModel);
        // Single selection makes getSelectedValue the one test that the popup or the double click
        // acts on.
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        final ISignalRegistry sr = mModel.getSignalRegistry();
        sr.add(CConstants.SIGNAL_TESTSUITE_CHOSEN, this, false);

        // The popup is built on each right click instead of being installed as the component
        // popup, so the row under the cursor can be selected first.
        addMouseListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(final ActionEvent aEvent) {
        final String cmd = aEvent.getActionCommand();
        switch (cmd) {
            case CMD_START_TEST:
                final String name = getSelectedValue();
                if (name != null) {
                    getLoopCount(name);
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

        final JMenuItem item = new JMenuItem(CMD_START_TEST);
        item.addActionListener(this);
        menu.add(item);

        return menu;
    }

    /**
     * This shows the start dialog and returns nothing. The lookup uses the current mSuite, which
     * is the suite the list was last built from.
     */
    private void getLoopCount(final String aName) {
        final CTest test = mModel.findTest(aName, mSuite);

        final CDialogStartTest dlg = new CDialogStartTest(mModel, test);
        dlg.pack();
        dlg.setVisible(true);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void incomingSignal(final ISignal aSignal) {
        final UUID id = aSignal.getID();
        if (CConstants.SIGNAL_TESTSUITE_CHOSEN.equals(id)) {
            // The key is cast to String. A null key, sent when the suite selection is cleared,
            // leaves the list empty after update.
            mSuite = (String) aSignal.getKey();
            update();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseClicked(final MouseEvent aEvent) {

        // make the right mouse button popups the menu
        if (SwingUtilities.isRightMouseButton(aEvent)) {
            // locationToIndex returns the cell closest to the point, so a right click below the
            // last row selects the last row.
            final int row = locationToIndex(aEvent.getPoint());
            setSelectedIndex(row);
            final Point point = aEvent.getPoint();
            final String testName = getSelectedValue();
            // No popup is shown when nothing ends up selected, for example when the list is empty.
            if (testName != null) {
                final JPopupMenu menu = addMenu();
                menu.show(aEvent.getComponent(), point.x, point.y);
            }
        }

        // make a double click start the test
        if (SwingUtilities.isLeftMouseButton(aEvent) && aEvent.getClickCount() == 2) {
            // The first click of the pair has already selected the row through JList's own mouse
            // handling, so this reads the clicked test.
            final String testName = getSelectedValue();
            if (testName != null) {
                getLoopCount(testName);
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseEntered(final MouseEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseExited(final MouseEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mousePressed(final MouseEvent e) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void mouseReleased(final MouseEvent e) {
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
     * Update test list.
     */
    private void update() {
        mListModel.clear();
        if (mSuite != null && !mSuite.isEmpty()) {
            // The TreeSet sorts the names and drops duplicates: two tests named "b" in the same
            // suite show as one entry.
            final Set<String> tests = new TreeSet<>();

            final Iterator<CTest> it = mModel.iterator();
            while (it.hasNext()) {
                final CTest test = it.next();
                final String suite = test.getSuite();
                // The suite must match exactly, unlike the filter, which matches any substring of
                // the name.
                if (mSuite.equals(suite)) {

                    final String testName = test.getName();

                    // watch for filter
                    if (!mFilter.isEmpty()) {
                        // The match is case-sensitive: the filter "load" keeps "reload" but drops
                        // "Load".
                        if (testName.indexOf(mFilter) < 0) {
                            // filter does not match, proceed with next test!
                            continue;
                        }
                    }
                    tests.add(testName);
                }
            }

            for (final String name : tests) {
                mListModel.addElement(name);
            }
        }

        revalidate();
        repaint();
    }

}
