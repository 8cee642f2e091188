/*
 * Shows one filter list as a panel: a header row with a label, a text field and an add button sits
 * above a scrollable CFilterListbox. Pressing Enter in the field and clicking the button both
 * raise the "add" command, which appends the field's text to the listbox's current filter list.
 * The panel also subscribes to the model's signal registry and refills the listbox from the filter
 * list's iterator whenever filters, counters, tabs or the node message list change.
 */
package de.lannovik.d1.monitor.log.impl;

import de.lannovik.d1.monitor.CMonitorConstants;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.UUID;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

final class CFilterPanel extends JPanel implements ActionListener, ISignalListener {

	/**
	 * The text field and the button share this command, so both paths end in the same branch of
	 * actionPerformed.
	 */
	private static final String CMD_ADD = "add"; //$NON-NLS-1$

	private static final int PREFERRED_HEIGHT = 80;

	private static final int MAXIMUM_WIDTH = 500;

	private static final int BORDER_WIDTH = 5;

	/**
	 * Padding added to the icon size of the add button; for a 16×16 icon the button is 22 wide and
	 * 30 high.
	 */
	private static final int BUTTON_EXTRA_WIDTH = 6;

	private static final int BUTTON_EXTRA_HEIGHT = 14;

	final private CFilterListbox mListbox;

	final private CModel mModel;

	private JTextField mTextField;

	CFilterPanel(final CModel aModel, final CFilterListbox aListbox, final String aName) {
		super(new BorderLayout());
		// This must be set before createHeader runs, because createButtonAdd loads its icon
		// through the model.
		mModel = aModel;
		final ISignalRegistry sr = mModel.getSignalRegistry();
		// The panel registers itself here, so these five signals reach incomingSignal.
		sr.add(CConstantsSignals.SIGNAL_NOTIFY_FILTER_LIST_CHANGED, this, false);
		sr.add(CConstantsSignals.SIGNAL_NOTIFY_FILTER_COUNTER_RESETTED, this, false);
		sr.add(CConstantsSignals.SIGNAL_NOTIFY_TAB_CREATED, this, false);
		sr.add(CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED, this, false);
		sr.add(CConstantsSignals.SIGNAL_NOTIFY_NODE_MESSAGE_LIST_CHANGED, this, false);

		mListbox = aListbox;
		setBorder(null);
		// createHeader also creates mTextField, which actionPerformed reads, so the field already
		// exists before any event can arrive.
		final JComponent comp = createHeader(aName);
		add(comp, BorderLayout.NORTH);

		final JScrollPane scroller = new JScrollPane(aListbox);
		// Preferred and minimum size are both 250×80, so a layout that honours minimum sizes
		// cannot shrink the list below that area.
		scroller.setPreferredSize(new Dimension(250, PREFERRED_HEIGHT));
		scroller.setMinimumSize(new Dimension(250, PREFERRED_HEIGHT));
		scroller.setBorder(null);
		add(scroller, BorderLayout.CENTER);
	}

	@Override
	public void actionPerformed(final ActionEvent aEvent) {
		final String command = aEvent.getActionCommand();

		// Any other command is ignored.
		if (CMD_ADD.equals(command)) {
			// The text goes to the list as typed, and the field keeps its text afterwards.
			final String text = mTextField.getText();
			final CFilterList list = mListbox.getFilterList();
			// With no filter list the text is dropped, but the listbox is still repainted.
			if (list != null) {
				list.add(text);
			}
			mListbox.repaint();
		}
	}

	private JComponent createButtonAdd() {
		final ImageIcon icon = mModel.loadIcon("images/add white 16x16.png", "add"); //$NON-NLS-1$ //$NON-NLS-2$

		final JButton button = new JButton(icon);
		button.setBorder(BorderFactory.createEmptyBorder());
		// Preferred and maximum size are equal, so the header's horizontal BoxLayout never
		// stretches the button beyond its icon plus padding.
		button.setPreferredSize(new Dimension(icon.getIconWidth() + BUTTON_EXTRA_WIDTH, icon.getIconHeight()
				+ BUTTON_EXTRA_HEIGHT));
		button.setMaximumSize(new Dimension(icon.getIconWidth() + BUTTON_EXTRA_WIDTH, icon.getIconHeight()
				+ BUTTON_EXTRA_HEIGHT));
		// Without a filled content area, the header background shows behind the icon.
		button.setContentAreaFilled(false);
		button.setActionCommand(CMD_ADD);
		button.addActionListener(this);
		return button;
	}

	private JComponent createHeader(final String aName) {
		final JPanel panel = new JPanel();
		panel.setBorder(null);
		panel.setBackground(CMonitorConstants.COLOR_CONTROL_PANEL_BACKGROUND);

		// The order is label, glue, field, button; the glue takes the spare width and pushes the
		// field and button to the right edge.
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(createHeaderLabel(aName));
		panel.add(Box.createHorizontalGlue());
		panel.add(createTextField());
		panel.add(createButtonAdd());

		return panel;
	}

	private JComponent createHeaderLabel(final String aText) {
		final JLabel label = new JLabel(aText);
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		// Five pixels of padding on every side; the label stays transparent so the header colour
		// shows through.
		label.setBorder(new EmptyBorder(BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH, BORDER_WIDTH));
		label.setFont(CMonitorConstants.FONT_HEADER_LEFT);
		label.setForeground(CMonitorConstants.COLOR_HEADER_FOREGROUND_INVERSE);
		label.setOpaque(false);
		return label;
	}

	private JComponent createTextField() {
		mTextField = new JTextField();
		final Dimension preferredSize = mTextField.getPreferredSize();
		// The field keeps its natural height but starts 100 wide; the maximum of 500 lets the
		// header stretch it up to that width and no further.
		mTextField.setPreferredSize(new Dimension(100, preferredSize.height));
		mTextField.setMaximumSize(new Dimension(MAXIMUM_WIDTH, preferredSize.height));
		mTextField.addActionListener(this);
		mTextField.setActionCommand(CMD_ADD);

		return mTextField;
	}

	@Override
	public void incomingSignal(final ISignal aSignal) {
		final UUID id = aSignal.getID();

		// Both filter branches refill the listbox from the list's iterator, so added filters and
		// reset counters become visible.
		if (CConstantsSignals.SIGNAL_NOTIFY_FILTER_LIST_CHANGED.equals(id)) {
			final CFilterList list = mListbox.getFilterList();
			mListbox.updateContent(list.iterator());
		} else if (CConstantsSignals.SIGNAL_NOTIFY_FILTER_COUNTER_RESETTED.equals(id)) {
			final CFilterList list = mListbox.getFilterList();
			mListbox.updateContent(list.iterator());
		} else if (CConstantsSignals.SIGNAL_NOTIFY_TAB_CREATED.equals(id)
				|| CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED.equals(id)) {
			final CFilterList list = mListbox.getFilterList();
			// The tab branches check for a null filter list; with none, the listbox keeps its
			// current content.
			final Iterator<CFilterRecord> it = list == null ? null : list.iterator();
			if (list != null) {
				mListbox.updateContent(it);
			}
		} else if (CConstantsSignals.SIGNAL_NOTIFY_NODE_MESSAGE_LIST_CHANGED.equals(id)) {
			final CFilterList list = mListbox.getFilterList();
			if (list != null) {
				mListbox.updateContent(list.iterator());
			}
		}
	}

}
