/*
 * Draws each highlight as its text in black on the highlight's own colour, and puts a 2-pixel
 * black border on the selected or focused cell.
 */
package de.lannovik.d1.monitor.log.impl;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;

final class CHighlightCellRenderer extends JLabel implements ListCellRenderer<CHighlight> {

	private static final Border BORDER = BorderFactory.createLineBorder(Color.BLACK, 2);

	CHighlightCellRenderer() {
		super();
		// A JLabel paints its background only when opaque; without this, the highlight colour
		// would not show.
		setOpaque(true);
	}

	// This method is called each time a cell in a list must be rendered.
	@Override
	public Component getListCellRendererComponent(final JList<? extends CHighlight> aList, final CHighlight aValue,
			final int aIndex, final boolean aIsSelected, final boolean aCellHasFocus) {
		setText(aValue.toString());
		final Color background = aValue.getColor();
		setBackground(background);
		setForeground(Color.BLACK);

		// The same label is returned for every cell, so the else branch must clear the border each
		// time.
		if (aIsSelected || aCellHasFocus) {
			setBorder(BORDER);
		} else {
			setBorder(null);
		}

		return this;
	}

}
