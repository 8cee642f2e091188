package de.lannovik.d1.monitor.test.impl;

import de.lannovik.d1.monitor.CMonitorConstants;
import de.lannovik.d1.monitor.CUtilForm;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Panel rendering a list of test suites.
 */
final class CSuitePanel extends JPanel implements DocumentListener {

    /**
     * Puts 5 pixels of padding on every side of the header label.
     */
    private final static Border BORDER1 = new EmptyBorder(5, 5, 5, 5);

    private final static int PREF_W = 100; // default size

    private final static int PREF_H = 200; // default size

    /**
     * Caps how far the header BoxLayout may stretch the filter field.
     */
    private final static int MAX_W = 500; // default size

    private final CModel mModel;

    private JTextField mTextField;

    private final CSuiteListbox mListSuites;

    /**
     * C'tor.
     *
     * @param aModel
     */
    CSuitePanel(final CModel aModel) {
        super(new BorderLayout());

        mModel = aModel;

        setBorder(null);

        // --- create header

        JComponent comp = createHeader("Test Suites");
        // The header sits above the list and keeps its own height.
        add(comp, BorderLayout.NORTH);

        // --- create list box to hold suites

        mListSuites = new CSuiteListbox(mModel);
        final JScrollPane scroller = new JScrollPane(mListSuites);
        // The suite list starts at 250 by 200 pixels and scrolls beyond that.
        scroller.setPreferredSize(new Dimension(250, 200));
        scroller.setBorder(null);

        add(scroller, BorderLayout.CENTER);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void changedUpdate(final DocumentEvent aEvent) {
        // Insert, remove and attribute changes all rerun the same filter, so any edit refreshes
        // the list.
        onUpdate();
    }

    /**
     * Create the header with title and filter field.
     *
     * @param aName header title
     * @return header panel
     */
    private JComponent createHeader(final String aName) {
        final JPanel panel = new JPanel();
        panel.setBorder(null);
        panel.setBackground(CMonitorConstants.COLOR_CONTROL_PANEL_BACKGROUND);
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        panel.add(createHeaderLabel(aName));

        // The glue takes up the spare width and pushes the filter field to the right edge.
        panel.add(Box.createHorizontalGlue());
        panel.add(createTextField());
        CUtilForm.addHorzStrut(panel);

        return panel;
    }

    /**
     * Create the header label.
     *
     * @param aText label text
     * @return label
     */
    private JComponent createHeaderLabel(final String aText) {
        final JLabel label = new JLabel(aText);
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        label.setBorder(BORDER1);
        label.setFont(CMonitorConstants.FONT_HEADER_LEFT);
        label.setForeground(CMonitorConstants.COLOR_HEADER_FOREGROUND_INVERSE);
        label.setOpaque(false);
        return label;
    }

    /**
     * Create the filter text field.
     *
     * @return text field
     */
    private JComponent createTextField() {
        // --- create text field ...
        mTextField = new JTextField();
        // --- ... set its size ...
        mTextField.setPreferredSize(new Dimension(PREF_W, mTextField.getPreferredSize().height));
        // --- ... add listener ...
        mTextField.getDocument().addDocumentListener(this);
        // --- ... set its size for better rendering ...
        final Dimension dimension = mTextField.getPreferredSize();
        // Maximum height equals preferred height, so the field can widen to 500 pixels but never
        // grows taller.
        mTextField.setMaximumSize(new Dimension(MAX_W, dimension.height));

        return mTextField;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void insertUpdate(final DocumentEvent aEvent) {
        onUpdate();
    }

    /**
     * On text field update.
     */
    private void onUpdate() {
        // The text is passed through unchanged; an empty field shows every suite.
        mListSuites.setFilter(mTextField.getText());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeUpdate(final DocumentEvent aEvent) {
        onUpdate();
    }

}
