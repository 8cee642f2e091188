/*
 * Shows a Swing list from which the user picks one node to answer a pending choose-node request.
 * The static factory chooses a constructor by the owner window's type. Every constructor runs
 * init, which stores the target, envelope and record, sorts the node records, builds the list and
 * buttons and makes the dialog visible. Pressing Okay with a selection closes the dialog and sends
 * the chosen node ID back through the target in the original envelope, while Cancel only closes
 * it.
 */
package de.lannovik.d1.network.nodechooserdlg;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.CRecordChooseNode;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.network.nodes.INodeRecord;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.ITarget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.border.Border;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CDialog extends JDialog implements ActionListener {
	private static final long serialVersionUID = -4558769080439881371L;

	private static final Logger LOG = LoggerFactory.getLogger("connection.node.chooser");

	private static final int WIDTH = 400;
	private static final int HEIGHT = 200;
	private static final int LISTBOX_INSET = 5;

	private static final String CMD_OKAY = "Okay";
	private static final String CMD_CANCEL = "Cancel";

	private static final Border BORDER1 = BorderFactory.createEmptyBorder(LISTBOX_INSET, LISTBOX_INSET, LISTBOX_INSET, LISTBOX_INSET);
	private static final int GAP1 = 5;

	/**
	 * The checks run from Frame to Dialog to Window because frames and dialogs are also windows.
	 * Only the Window branch maps aModal to application-modal or modeless. Any other parent, null
	 * included, logs a warning and builds the dialog with a null Frame owner.
	 */
	public static void createDialog(final ITarget aTarget, final CEnvelope aEnvelope, final CRecord aRecord, final Collection<INodeRecord> aConns,
			final Object aParentWindow, final String aTitle, final boolean aModal) {
		if (aParentWindow instanceof Frame) {
			new CDialog(aTarget, aEnvelope, aRecord, aConns, (Frame) aParentWindow, aTitle, aModal);
		} else if (aParentWindow instanceof Dialog) {
			new CDialog(aTarget, aEnvelope, aRecord, aConns, (Dialog) aParentWindow, aTitle, aModal);
		} else if (aParentWindow instanceof Window) {
			new CDialog(aTarget, aEnvelope, aRecord, aConns, (Window) aParentWindow, aTitle, aModal);
		} else {
			LOG.warn("Parameter Parent Window is wether Dialog nor Frame nor Window.");
			new CDialog(aTarget, aEnvelope, aRecord, aConns, (Frame) null, aTitle, aModal);
		}
	}

	private ITarget mTarget;
	private CEnvelope mEnvelope;
	private CRecord mRecord;

	private INodeRecord[] mConnections;
	private JList<INodeRecord> mListbox;

	private CDialog(final ITarget aTarget, final CEnvelope aEnvelope, final CRecord aRecord, final Collection<INodeRecord> aConnections,
			final Dialog aParentWindow, final String aTitle, final boolean aModal) {
		super(aParentWindow, aTitle, aModal);
		this.init(aTarget, aEnvelope, aRecord, aConnections);
	}

	private CDialog(final ITarget aTarget, final CEnvelope aEnvelope, final CRecord aRecord, final Collection<INodeRecord> aConnections, final Frame Frame,
			final String aTitle, final boolean aModal) {
		super(Frame, aTitle, aModal);
		this.init(aTarget, aEnvelope, aRecord, aConnections);
	}

	private CDialog(final ITarget aTarget, final CEnvelope aEnvelope, final CRecord aRecord, final Collection<INodeRecord> aConnections, final Window WindowOwner,
			final String aTitle, final boolean aModal) {
		super(WindowOwner, aTitle, aModal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		this.init(aTarget, aEnvelope, aRecord, aConnections);
	}

	@Override
	public void actionPerformed(final ActionEvent aEvent) {
		// Any other action command matches no case and is ignored.
		switch (aEvent.getActionCommand()) {
			case CMD_OKAY:
				final INodeRecord value = mListbox.getSelectedValue();
				// With nothing selected, Okay does nothing and the dialog stays open.
				if (value != null) {
					this.dispose();
					this.finish(value.getNodeID());
				}
				break;
			case CMD_CANCEL:
				// Cancel sends no answer back, so the envelope is left unchanged.
				this.dispose();
				break;
		}
	}

	private void finish(final INodeID aNodeID) {
		LOG.info("Node chosen: {}", aNodeID);

		// Clears the result and unblocks the envelope. The chosen node is then written into the
		// record, and both go back to the requester through sendBack.
		mEnvelope.setResult(null);
		mEnvelope.setBlocked(false);
		try {
			CRecordChooseNode.setParamNode(mRecord, aNodeID);
			mTarget.sendBack(mEnvelope, mRecord);
		} catch (final CException e) {
			LOG.error("Exception during sending back the Answer for ChooseNode", e);
		}
	}

	private void init(final ITarget aTarget, final CEnvelope aEnvelope, final CRecord aRecord, final Collection<INodeRecord> aNodeRecords) {
		mTarget = aTarget;
		mEnvelope = aEnvelope;
		mRecord = aRecord;

		mConnections = new INodeRecord[aNodeRecords.size()];
		mConnections = aNodeRecords.toArray(mConnections);
		// Sorts by String.compareTo on the display text, which puts "Alpha" before "beta", and
		// "Zed" before "alpha" as well, because uppercase sorts first.
		Arrays.sort(mConnections, new Comparator<INodeRecord>() {
			@Override
			public int compare(final INodeRecord o1, final INodeRecord o2) {
				final String s1 = o1.toString();
				final String s2 = o2.toString();
				return s1.compareTo(s2);
			}
		});

		final JPanel p1 = new JPanel();
		p1.setLayout(new BorderLayout());
		p1.setBackground(Color.RED);
		p1.setBorder(BORDER1);

		mListbox = new JList<>(mConnections);
		mListbox.setBorder(BORDER1);
		// Preselects the first sorted record so that Okay works without a click. The collection
		// must hold at least one record, or this index access throws.
		final INodeRecord conn = mConnections[0];
		mListbox.setSelectedValue(conn, true);
		p1.add(mListbox, BorderLayout.CENTER);

		this.add(p1);

		final JPanel p2 = new JPanel();
		p2.setBackground(Color.RED);
		p2.setBorder(BORDER1);
		p2.setLayout(new BoxLayout(p2, BoxLayout.X_AXIS));
		// The glue pushes the Okay and Cancel buttons to the right edge, with a strut of GAP1
		// pixels between them.
		p2.add(Box.createHorizontalGlue());

		final JButton ok = new JButton("Okay");
		ok.setActionCommand(CMD_OKAY);
		ok.addActionListener(this);
		p2.add(ok);

		p2.add(Box.createHorizontalStrut(GAP1));

		final JButton cancel = new JButton("Cancel");
		cancel.setActionCommand(CMD_CANCEL);
		cancel.addActionListener(this);
		p2.add(cancel);

		this.add(p2, BorderLayout.SOUTH);

		this.setSize(WIDTH, HEIGHT);
		this.setLocationRelativeTo(this.getParent());
		// The dialog is shown inside the constructor, so for a modal dialog the construction
		// returns only after the dialog has been closed.
		this.setVisible(true);
	}
}
