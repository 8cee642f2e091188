package de.lannovik.d1.monitor.sequence.ui.namespacelist.impl;

import de.lannovik.d1.monitor.CMonitorConstants;
import de.lannovik.d1.monitor.sequence.model.impl.CModel;
import de.lannovik.d1.monitor.sequence.model.impl.CNamespaceRecord;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabRecord;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders each namespace with its state as the background: connected and shown namespaces on the
 * shown colour, disconnected or hidden ones on the hidden colour.
 */
final class CListCellRenderer extends JLabel implements ListCellRenderer<CNamespaceRecord> {

	private final CModel mModel;

	CListCellRenderer(CModel aModel) {
		super();
		mModel = aModel;
		// A JLabel is transparent by default; without this the backgrounds set below would never
		// be painted.
		setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends CNamespaceRecord> aList, CNamespaceRecord aValue, int aIndex, boolean aIsSelected,
	    boolean aCellHasFocus)
	{
		CTabRecord tab = mModel.getTabList().getCurrentTab();
		boolean hidden = (tab != null) && tab.isNamespaceHidden(aValue.getAddress());
		setText(hidden ? aValue.toString() + " (hidden)" : aValue.toString());
		// Selection or focus takes priority, so a selected hidden namespace is drawn like any
		// selected one.
		if (!aIsSelected && !aCellHasFocus) {
			Color background;
			if (aValue.isConnected() && !hidden) {
				background = CMonitorConstants.COLOR_LIST_BK_SHOWN;
			} else {
				background = CMonitorConstants.COLOR_LIST_BK_HIDDEN;
			}
			setBackground(background);
			setForeground(Color.BLACK);
		} else {
			setBackground(CMonitorConstants.COLOR_LIST_SELECTED);
			setForeground(Color.WHITE);
		}
		// This one label is reused for every cell, so each call must set the text and both colours
		// again.
		return this;
	}
}
