package de.lannovik.d1.monitor.sequence.ui.messageidlist.impl;

import de.lannovik.d1.monitor.CMonitorConstants;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabMessageIdRecord;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders each message ID with its visibility state as the background, so shown and hidden message IDs are
 * told apart at a glance.
 */
final class CListCellRenderer extends JLabel implements ListCellRenderer<CTabMessageIdRecord> {

	CListCellRenderer() {
		super();
		// A JLabel is transparent by default; without this the backgrounds set below would never
		// be painted.
		setOpaque(true);
	}

	@Override
	public Component getListCellRendererComponent(JList<? extends CTabMessageIdRecord> aList, CTabMessageIdRecord aValue, int aIndex, boolean aIsSelected,
	    boolean aCellHasFocus)
	{
		setText(aValue.toString());
		// Selection or focus takes priority, so a selected hidden message ID is drawn like any
		// selected one.
		if (!aIsSelected && !aCellHasFocus) {
			Color background;
			if (aValue.isVisible()) {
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
