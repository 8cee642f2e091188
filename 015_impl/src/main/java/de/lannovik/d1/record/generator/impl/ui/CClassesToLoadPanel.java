/*
 * A Swing tab that edits the set of class names to load before the generator runs. The constructor
 * reads the stored names from the cookie and then builds the label, the list and the two buttons.
 * Each add or remove calls refresh, which rebuilds the list model from the set and writes the
 * whole set back through the cookie. A failed load suppresses only the first save, so the stored
 * list is not replaced with an empty set.
 */
package de.lannovik.d1.record.generator.impl.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Used to modify the classes to load via {@link Class#forName(String)} before using the code generator.
 */
class CClassesToLoadPanel extends JPanel {

    /**
     * Preferred size of the scroll pane around the list; the panel itself uses the shared
     * CConstants size.
     */
    private static final int WIDTH = 400;
    private static final int HEIGHT = 200;

    private final DefaultListModel<String> mModelClassNames = new DefaultListModel<>();
    private JList<String> mListClassesToLoad;

    /**
     * A HashSet drops duplicate names, and the list shows them in hash order rather than the order
     * they were added.
     */
    private final Set<String> mClassesToLoad = new HashSet<>();
    /**
     * Kept as a field so that both the selection listener and refresh can enable or disable it.
     */
    private final JButton mButtonRemove = new JButton("Remove Class");

    private final CCookie mCookie;
    /**
     * Set when load fails, so the first save does not overwrite the stored list with an empty set.
     */
    private boolean mLoadFailed;

    /**
     * Creates a new instance using the given {@link CCookie}.
     *
     * @param aCookie The helper instance with a reference to the data pool.
     */
    CClassesToLoadPanel(final CCookie aCookie) {
        mCookie = aCookie;

        // load must come before init, because init ends with refresh and therefore a save. Loading
        // afterwards would first store an empty set over the saved list.
        load();
        init();
    }

    private void init() {
        setBackground(CConstants.BACKGROUND_PANEL);

        setPreferredSize(new Dimension(CConstants.WIDTH, CConstants.HEIGHT));
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setBorder(new EmptyBorder(CConstants.BORDER, CConstants.BORDER, CConstants.BORDER, CConstants.BORDER));

        // Label
        JLabel label = new JLabel("Classes to load before:");
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(label);

        // List
        mListClassesToLoad = new JList<>(mModelClassNames);
        mListClassesToLoad.setAlignmentX(Component.LEFT_ALIGNMENT);
        mListClassesToLoad.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        mListClassesToLoad.addListSelectionListener(new ListSelectionListener() {

            @Override
            public void valueChanged(final ListSelectionEvent e) {
                List<String> list = mListClassesToLoad.getSelectedValuesList();

                // Remove is enabled only while at least one entry is selected.
                mButtonRemove.setEnabled(!list.isEmpty());
            }
        });

        JScrollPane scroll = new JScrollPane(mListClassesToLoad);
        scroll.setPreferredSize(new Dimension(WIDTH, HEIGHT));
        scroll.setAlignmentX(Component.LEFT_ALIGNMENT);
        add(scroll);

        // Button
        Box box = Box.createHorizontalBox();
        box.setAlignmentX(Component.LEFT_ALIGNMENT);
        JButton button = new JButton("Add class ...");
        button.setAlignmentX(Component.LEFT_ALIGNMENT);
        button.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent arg0) {
                // showInputDialog returns null when the dialog is cancelled.
                String className = JOptionPane.showInputDialog("Please add class to load via forName():");
                // Ignore a cancelled or empty input
                if (className != null && !className.isEmpty()) {
                    mClassesToLoad.add(className);
                }
                // refresh runs even for ignored input, so the current set is saved again.
                refresh();
            }
        });
        box.add(button);

        mButtonRemove.setAlignmentX(Component.LEFT_ALIGNMENT);
        mButtonRemove.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent aEvent) {
                // The selected values are taken before refresh clears the model, which drops the
                // selection.
                List<String> list = mListClassesToLoad.getSelectedValuesList();

                for (String s : list) {
                    mClassesToLoad.remove(s);
                }

                refresh();
            }
        });
        box.add(mButtonRemove);
        add(box);

        refresh();
    }

    private void load() {
        try {
            // getClassesToLoad also deletes stored entries whose value is empty, so they do not
            // reappear here.
            List<String> list = mCookie.getClassesToLoad();

            CConstants.LOG.debug("List: {}", list);

            for (String dir : list) {
                mClassesToLoad.add(dir);
            }
        } catch (Exception e) {
            CConstants.LOG.error("Error while loading the configuration file: {}", e.getMessage());
            // Any exception leaves the set empty or partly filled and arms the one-time save skip.
            mLoadFailed = true;
        }
    }

    private void refresh() {
        // The model is rebuilt from scratch, so it always mirrors the set.
        mModelClassNames.clear();

        for (String s : mClassesToLoad) {
            mModelClassNames.addElement(s);
        }

        // An empty set can have no selection. When the set is not empty, the button state is left
        // to the selection listener.
        if (mClassesToLoad.isEmpty()) {
            mButtonRemove.setEnabled(false);
        }

        mListClassesToLoad.invalidate();

        // Every refresh persists the set, including the first one that init triggers.
        save();
    }

    /**
     * Replaces the whole stored list with the current set, except at the first save after a
     * failed load. Errors are logged, not rethrown, so the panel keeps its in-memory state.
     */
    private void save() {
        // If load threw, init's refresh reaches this point with the flag set. The flag is cleared
        // and nothing is written, so the stored list survives and the next add or remove saves
        // normally.
        if (mLoadFailed) {
            mLoadFailed = false;
            return;
        }
        CConstants.LOG.debug("Save Options to {}", CConstants.FILENAME_PROPERTIES);

        try {
            // The cookie removes every stored entry and writes each name under a fresh random UUID
            // key, so the keys change on each save.
            mCookie.setClassesToLoad(mClassesToLoad);
        } catch (Exception e) {
            CConstants.LOG.error("Error while writing the configuration file: {}", e.getMessage());
        }
    }
}
