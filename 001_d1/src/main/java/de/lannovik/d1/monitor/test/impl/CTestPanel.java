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
 * Panel rendering a list of tests.
 */
final class CTestPanel extends JPanel implements DocumentListener {
    /**
     * Puts 5 pixels of padding on every side of the header label.
     */
    private final static Border BORDER1 = new EmptyBorder(5, 5, 5, 5);

    private final static int PREF_W = 100; // default size

    private final static int PREF_H = 400; // default size

    /**
     * Caps how far the header BoxLayout may stretch the filter field.
     */
    private final static int MAX_W = 500; // default size

    private final CModel mModel;

    private JTextField mTextField;

    private final CTestListbox mListTests;

    /**
     * C'tor.
     *
     * @param aModel
     */
    CTestPanel(final CModel aModel) {
        super(new BorderLayout());

        mModel = aModel;

        setBorder(null);

        // --- create header

        final JComponent comp = createHeader("Tests");
        // The header stays on top, and the test list fills the remaining space.
        add(comp, BorderLayout.NORTH);

        // --- create list box to hold tests

        mListTests = new CTestListbox(mModel);
        final JScrollPane scroller = new JScrollPane(mListTests);
        // The test list starts at 250 by 400 pixels, twice the height of the suite list.
        scroller.setPreferredSize(new Dimension(250, PREF_H));
        scroller.setBorder(null);

        add(scroller, BorderLayout.CENTER);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void changedUpdate(final DocumentEvent aEvent) {
        // Every kind of document change reruns the same filter.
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

        // The glue pushes the filter field to the right of the title.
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
        // Maximum height equals preferred height, so BoxLayout can widen the field to 500 pixels
        // but not stretch it vertically.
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
        // The filter applies only within the currently chosen suite; an empty field shows all of
        // its tests.
        mListTests.setFilter(mTextField.getText());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void removeUpdate(final DocumentEvent aEvent) {
        onUpdate();
    }

}
