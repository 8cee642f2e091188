/*
 * Edits a set of directory paths stored in the shared CCookie as output directories, shown in a
 * scrollable multi-select list. The constructor loads the stored list into a HashSet, builds the
 * components, then calls refresh. Add and remove both change the set and then call refresh.
 * refresh rebuilds the list model from the set and calls save, which writes the whole set back to
 * the cookie. The mLoadFailed flag suppresses one save after a failed load.
 */
package de.lannovik.d1.record.generator.impl.ui;

import de.lannovik.d1.util.CUtilFile;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * PathOfRecordDbPanel
 *
 */
class CPathOfRecordDbPanel extends JPanel {

    private static final int         WIDTH        = 400;

    private static final int         HEIGHT       = 200;

    /**
     * The display copy of mDirectories; it is cleared and refilled on each refresh and never
     * edited directly.
     */
    private final DefaultListModel<String> mModelDirectories = new DefaultListModel<>();

    private JList<String>            mListDirectories;

    /**
     * The authoritative list of paths. Being a set, adding a path already present leaves a single
     * entry, and the display order follows hash order rather than the order in which paths were
     * added.
     */
    private final Set<String>        mDirectories = new HashSet<String>();

    private final JButton            mButtonRemove;

    private final CCookie            mCookie;

    /**
     * Set when load fails, so the first save does not overwrite the stored list with an empty set.
     */
    private boolean                  mLoadFailed;

    /**
     * Creates a new CPathOfRecordDbPanel object.
     */
    CPathOfRecordDbPanel(final CCookie pCookie) {

        // The remove button is created before init because the selection listener and refresh both
        // reference it.
        mButtonRemove = new JButton("Remove Directory");
        mCookie = pCookie;

        // load only fills the set and touches no component, so it can run before init; the refresh
        // at the end of init then shows the loaded entries.
        load();
        init();
    }

    private void init() {
        setBackground(CConstants.BACKGROUND_PANEL);
        setPreferredSize(new Dimension(600, 400));
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setBorder(new EmptyBorder(10, 10, 10, 10));

        final JLabel lLabelConfig = new JLabel("ConfigArea");
        lLabelConfig.setAlignmentX(LEFT_ALIGNMENT);

        add(lLabelConfig);

        mListDirectories = new JList<String>(mModelDirectories);
        mListDirectories.setAlignmentX(LEFT_ALIGNMENT);
        // Multi-interval selection lets several paths be removed in one click; the listener
        // enables the remove button only while something is selected.
        mListDirectories.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        mListDirectories.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(final ListSelectionEvent pEvent) {
                    final List<String> lSelection = mListDirectories.getSelectedValuesList();
                    mButtonRemove.setEnabled(!lSelection.isEmpty());
                }
            });

        final JScrollPane scrollPane = new JScrollPane(mListDirectories);
        scrollPane.setPreferredSize(new Dimension(WIDTH, HEIGHT));
        scrollPane.setAlignmentX(LEFT_ALIGNMENT);

        add(scrollPane);

        Box b1 = Box.createHorizontalBox();
        b1.setAlignmentX(LEFT_ALIGNMENT);

        final JButton mButtonAdd = new JButton("Add directory ..."); // NOI18N
        mButtonAdd.setAlignmentX(LEFT_ALIGNMENT);

        // Button
        mButtonAdd.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent pEvent) {
                    final JFileChooser lChooser = new JFileChooser();

                    // Starts in the cookie's last directory; with multiple selection enabled, each
                    // chosen directory overwrites that value in turn, so the last file in the
                    // returned array is what is remembered.
                    lChooser.setCurrentDirectory(new File(mCookie.getLastDirectory()));
                    lChooser.setDialogTitle("Search Directory");
                    lChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                    lChooser.setMultiSelectionEnabled(true);
                    lChooser.setAcceptAllFileFilterUsed(false);

                    if (lChooser.showOpenDialog(CPathOfRecordDbPanel.this) == JFileChooser.APPROVE_OPTION) {
                        CConstants.LOG.debug("current directory: {}", lChooser.getCurrentDirectory()); // NOI18N

                        final File[] lFiles = lChooser.getSelectedFiles();

                        for (File lFile : lFiles) {
                        	final String lPath = lFile.getAbsolutePath();

                            mCookie.setLastDirectory(lPath);

                            // shorten the given path
                            final String lCurrentPath = CUtilFile.getCurrentPath();
                            final String lNewPath = CUtilFile.getRelativePath(lCurrentPath, lPath);
                            // The path is stored in the form returned by getRelativePath; choosing
                            // a directory already in the set changes nothing.
                            mDirectories.add(lNewPath);
                        }

                        refresh();
                    } else {
                        CConstants.LOG.debug("No Selection");
                    }
                }
            });

        b1.add(mButtonAdd);

        mButtonRemove.setAlignmentX(LEFT_ALIGNMENT);

        // Button
        mButtonRemove.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent pEvent) {
                    // With an empty selection the loop does nothing, but refresh still runs and
                    // saves the unchanged set.
                    final List<String> lSelection = mListDirectories.getSelectedValuesList();

                    for (final String lValue : lSelection) {
                        mDirectories.remove(lValue);
                    }

                    refresh();
                }
            });

        b1.add(mButtonRemove);
        add(b1);

        refresh();
    }

    /**
     * Loads the options from the cookie.
     */
    private void load() {
        try {
            final List<String> lList = mCookie.getOutputDirectories();
            CConstants.LOG.debug("List: {}", lList); // NOI18N

            // Entries are copied one by one into the set, so duplicates in the stored list
            // collapse to one.
            for (final String lStr : lList) {
                mDirectories.add(lStr);
            }
        } catch (Exception e) {
            CConstants.LOG.error("Error while loading the configuration file: {}", e.getMessage());
            mLoadFailed = true;
        }
    }

    private void refresh() {
        // Clearing and refilling keeps the model exactly equal to the set after every change.
        mModelDirectories.clear();

        for (final String lTmpStr : mDirectories) {
            mModelDirectories.addElement(lTmpStr);
        }

        // The button is only forced off when the set is empty; otherwise its state is left to the
        // selection listener.
        if (mDirectories.isEmpty()) {
            mButtonRemove.setEnabled(false);
        }

        mListDirectories.invalidate();

        // Every add, every remove and the first refresh in init write the whole set to the cookie,
        // except the first refresh when loading failed.
        save();
    }

    private void save() {
        CConstants.LOG.debug("Save Options to {}", "generator.properties"); // NOI18N

        // The flag is cleared as it is read, so only the first save after a failed load is
        // skipped; any later add or remove writes the current set even if it was never filled from
        // storage.
        if (mLoadFailed) {
            mLoadFailed = false;
            return;
        }

        try {
            // The whole set is handed to the cookie on every call, not just the changed entries.
            mCookie.setOutputDirectories(mDirectories);
        } catch (Exception e) {
            CConstants.LOG.error("Error while writing the configuration file: {}", e.getMessage());
        }
    }
}
