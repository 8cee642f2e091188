/*
 * Builds the main options panel and keeps its three settings in step with the shared CCookie. The
 * constructor builds the components in init() and then fills them from the cookie in load().
 * Changes are written back in two ways. The search-path field and the checkbox call save(), which
 * writes all three values. The prefix field writes its own text to the cookie's datapool on every
 * edit. The start button runs CMain.parse with the same cookie, so it works on whatever values
 * were last stored there.
 */
package de.lannovik.d1.record.generator.impl.ui;

import de.lannovik.d1.record.generator.impl.CMain;
import de.lannovik.d1.util.CUtilFile;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Vertical BoxLayout panel; each row is left-aligned so the labels, fields and buttons line up on
 * one edge.
 */
class CMainPanel extends JPanel {
    private static final int    PATH_LENGTH     = 250;
    private static final int    VGAP            = 6;

    /**
     * Shared settings holder, supplied by the caller; both reads and writes of every option go
     * through it.
     */
    private final CCookie       mCookie;

    private JTextField          mTfSearchPath;

    private JTextField          mPrefixSourceDir;

    private JCheckBox           mWriteIdFileCheckbox;

    /**
     * Create the panel.
     */
    CMainPanel(final CCookie pCookie) {
        mCookie = pCookie;

        // init must run before load, because load writes into the text fields and checkbox that
        // init creates. The prefix document listener is attached in init, so setting the prefix
        // text in load also fires that listener and writes the loaded value straight back into the
        // datapool.
        init();

        load();
    }

    private void init() {

        setBackground(CConstants.BACKGROUND_PANEL);
        setPreferredSize(new Dimension(600, 400));
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setBorder(new EmptyBorder(10, 10, 10, 10));

        JLabel lblNewLabel = new JLabel("Search path");
        lblNewLabel.setAlignmentX(LEFT_ALIGNMENT);
        add(lblNewLabel);

        Box b1 = Box.createHorizontalBox();
        b1.setAlignmentX(LEFT_ALIGNMENT);

        mTfSearchPath = new JTextField(PATH_LENGTH);
        mTfSearchPath.setAlignmentX(LEFT_ALIGNMENT);
        // Capping the maximum size at the preferred size stops BoxLayout from stretching the field
        // to fill the panel's height.
        mTfSearchPath.setMaximumSize(mTfSearchPath.getPreferredSize());
        // The typed search path is saved only when Enter fires this action or after a directory is
        // chosen; plain typing is not stored until one of these happens.
        mTfSearchPath.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent pEvent) {
                    save();
                }
            });

        b1.add(mTfSearchPath);

        final JButton mButtonAdd = new JButton("..."); // NOI18N
        mButtonAdd.setAlignmentX(RIGHT_ALIGNMENT);

        // Button
        mButtonAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                final JFileChooser chooser = new JFileChooser();

                // The dialog opens in the last directory remembered in the cookie, which is
                // updated below on every approved choice.
                chooser.setCurrentDirectory(new File(mCookie.getLastDirectory()));
                chooser.setDialogTitle("Search Directory");
                chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                chooser.setMultiSelectionEnabled(false);
                chooser.setAcceptAllFileFilterUsed(false);

                if (chooser.showOpenDialog(CMainPanel.this) == JFileChooser.APPROVE_OPTION) {
                    CConstants.LOG.debug("current directory: {}", chooser.getCurrentDirectory()); // NOI18N

                    // The absolute path is remembered as the last directory, while the field and
                    // cookie receive the path as returned by getRelativePath against the current
                    // path.
                    final String lPath = chooser.getSelectedFile().getAbsolutePath();

                    mCookie.setLastDirectory(lPath);

                    // shorten the given path
                    final String lCurrentPath = CUtilFile.getCurrentPath();
                    final String lNewPath = CUtilFile.getRelativePath(lCurrentPath, lPath);

                    mTfSearchPath.setText(lNewPath);
                    // save() writes all three settings, not only the search path, so the prefix
                    // and checkbox state are stored again too.
                    save();
                } else {
                    CConstants.LOG.debug("No Selection");
                }
            }
        });

        b1.add(mButtonAdd);

        add(b1);

        add(Box.createVerticalStrut(VGAP));
        JLabel prefixLabel = new JLabel("Source Directory Prefix (e.g. \"src\" or \"src\\main\\java\")");
        prefixLabel.setAlignmentX(LEFT_ALIGNMENT);
        add(prefixLabel);

        mPrefixSourceDir = new JTextField(PATH_LENGTH);
        mPrefixSourceDir.setAlignmentX(LEFT_ALIGNMENT);
        mPrefixSourceDir.setMaximumSize(mPrefixSourceDir.getPreferredSize());

        // All three document events route to one writer, so every insert, removal or attribute
        // change stores the whole current text under the same datapool key.
        mPrefixSourceDir.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                savePrefix(e.getDocument());
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                savePrefix(e.getDocument());
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                savePrefix(e.getDocument());
            }

            private void savePrefix(Document document) {
                try {
                    int len = document.getLength();
                    // Reading from offset 0 with the document's own length always covers the full
                    // text, so the BadLocationException below is not expected.
                    String text = document.getText(0, len);

                    mCookie.getDatapool().setValue("tools/D1RecordGenerator", "sourcePrefix", text);
                } catch (BadLocationException ignored) {
                }
            }
        });
        add(mPrefixSourceDir);
        add(Box.createVerticalStrut(VGAP));


        JButton lButStart = new JButton("Generate Record Classes");
        lButStart.setAlignmentX(LEFT_ALIGNMENT);
        lButStart.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // actionPerformed runs on the Swing event thread, so the panel stays unresponsive
                // until parse returns. Any exception is only logged, and the user sees no message.
                try {
                    CMain main = new CMain();
                    main.parse(mCookie);
                } catch (Exception ex) {
                    CConstants.LOG.error("Exception during generating record classes: {}", ex);
                }
            }
        });
        add(lButStart);
        add(Box.createVerticalStrut(VGAP));

        mWriteIdFileCheckbox = new JCheckBox("Write RecordIDs into CWellknownRecordIds.java"); // NOI18N
        // Each toggle triggers a full save, so the checkbox state reaches the cookie right away.
        mWriteIdFileCheckbox.addActionListener(new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent pEvent) {
                    save();
                }
            });

        add(mWriteIdFileCheckbox);

        add(Box.createVerticalGlue());

    }

    /**
     * Loads the options from the cookie.
     */
    private void load() {
        // A single try covers all three reads: if one getter throws, the fields after it keep
        // their initial empty or unchecked state and only the message is logged.
        try {
            final String lScanDir = mCookie.getScanDir();
            CConstants.LOG.debug("ScanDir: {}", lScanDir); // NOI18N
            mTfSearchPath.setText(lScanDir);

            final String prefix = mCookie.getSourcePrefix();
            CConstants.LOG.debug("SourcePrefix: {}", prefix); // NOI18N
            mPrefixSourceDir.setText(prefix);

            final boolean lWriteId = mCookie.getWriteRecordIds();
            mWriteIdFileCheckbox.setSelected(lWriteId);

        } catch (Exception e) {
            CConstants.LOG.error("Error while loading the configuration file: {}", e.getMessage());
        }
    }

    private void save() {
        try {
            // The setters run in this order; an exception in one skips the ones after it, and it
            // is only logged.
            mCookie.setScanDir(mTfSearchPath.getText());
            mCookie.setSourcePrefix(mPrefixSourceDir.getText());
            mCookie.setWriteMessageIds(mWriteIdFileCheckbox.isSelected());
        } catch (Exception e) {
            CConstants.LOG.error("Error while writing the configuration file: {}", e.getMessage());
        }
    }
}
