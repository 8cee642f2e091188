package de.lannovik.d1.monitor.sequence.ui.namespacelist.impl;

import de.lannovik.d1.monitor.CMonitorConstants;
import de.lannovik.d1.monitor.CUtilForm;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsPublic;
import de.lannovik.d1.monitor.sequence.model.impl.CModel;
import de.lannovik.d1.namespace.INamespace;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Header with a filter field over the namespace list; every edit of the field refilters the list
 * immediately.
 */
public final class CNamespacePanel extends JPanel implements DocumentListener {

	/*************************************************************************/
	/*** Members ***/
	/*************************************************************************/

	private final CNamespaceListbox mListbox;
	/**
	 * The MONITOR namespace the panel's controller lives in; kept for the panel, the list itself
	 * shows the namespaces of the current tab's node.
	 */
	private final INamespace mMonitorNamespace;
	/**
	 * Not final because it is assigned inside createTextField, which the constructor reaches
	 * through createHeader.
	 */
	private JTextField mTextField;

	/*************************************************************************/
	/*** Constructors ***/
	/*************************************************************************/

	public CNamespacePanel(INamespace aMonitorNamespace, CModel aModel) {
		super(new BorderLayout());
		mMonitorNamespace = aMonitorNamespace;

		// Create listbox
		mListbox = new CNamespaceListbox(aModel);

		// Set style
		setBorder(null);

		// Add header
		JComponent comp = createHeader("Namespaces:");
		add(comp, BorderLayout.NORTH);

		// Add scroller
		JScrollPane scroller = new JScrollPane(mListbox);
		// The list inside may be taller than the scroller and then scrolls.
		scroller.setPreferredSize(new Dimension(250, CConstantsPublic.NAMESPACE_PANEL_HEIGHT));
		scroller.setBorder(null);
		add(scroller, BorderLayout.CENTER);
	}

	/*************************************************************************/
	/*** Methods ***/
	/*************************************************************************/

	@Override
	public void changedUpdate(DocumentEvent aEvent) {
		// All three document callbacks funnel into onUpdate, so inserts, removals and attribute
		// changes all refilter the list.
		onUpdate();
	}

	private JComponent createHeader(String aName) {
		JPanel panel = new JPanel();
		panel.setBorder(null);
		panel.setBackground(CMonitorConstants.COLOR_CONTROL_PANEL_BACKGROUND);

		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(createHeaderLabel(aName));
		// The glue takes the spare width, pushing the text field to the right and leaving the
		// label on the left.
		panel.add(Box.createHorizontalGlue());
		// This call also stores the field in mTextField, which onUpdate reads later.
		panel.add(createTextField());
		CUtilForm.addHorzStrut(panel);
		return panel;
	}

	private JComponent createHeaderLabel(String aText) {
		JLabel label = new JLabel(aText);
		label.setAlignmentX(JLabel.LEFT_ALIGNMENT);
		label.setBorder(CConstantsPublic.EMPTY_PANEL_BORDER);
		label.setFont(CMonitorConstants.FONT_HEADER_LEFT);
		label.setForeground(CMonitorConstants.COLOR_HEADER_FOREGROUND_INVERSE);
		label.setOpaque(false);
		return label;
	}

	private JComponent createTextField() {
		mTextField = new JTextField();
		Dimension preferredSize = mTextField.getPreferredSize();
		// Fixes the width at 100 but keeps the look-and-feel height.
		mTextField.setPreferredSize(new Dimension(100, preferredSize.height));
		mTextField.getDocument().addDocumentListener(this);

		Dimension dimension = mTextField.getPreferredSize();
		// A maximum height equal to the preferred height stops the BoxLayout from stretching the
		// field vertically, while its width may still grow up to 500.
		mTextField.setMaximumSize(new Dimension(500, dimension.height));
		return mTextField;
	}

	@Override
	public void insertUpdate(DocumentEvent aEvent) {
		onUpdate();
	}

	private void onUpdate() {
		// The raw text is passed on unchanged; an empty field shows every namespace.
		String filter = mTextField.getText();
		mListbox.setFilter(filter);
	}

	@Override
	public void removeUpdate(DocumentEvent aEvent) {
		onUpdate();
	}
}
