/*
 * Draws text horizontally centred on an x coordinate at a baseline y. It gets the string width
 * from the font metrics of the graphics context's current font, and integer division truncates
 * half of it.
 */
package de.lannovik.d1.monitor.sequence.ui.main.impl;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

final class CUtilDraw {

	static void printCentered(final Graphics2D aG2d, final String aText, final int aX, final int aY) {
		final FontMetrics fontMetrics = aG2d.getFontMetrics();
		final Rectangle2D bounds = fontMetrics.getStringBounds(aText, aG2d);
		final int stringLen = (int) bounds.getWidth();
		final int offset = stringLen / 2;
		aG2d.drawString(aText, aX - offset, aY);
	}

	/**
	 * Centres the same way but never starts left of aMinX. For a width of 60 and aX of 100 the
	 * start is 70, which is raised to 80 when aMinX is 80.
	 */
	static void printCentered(final Graphics2D aG2d, final String aText, final int aX, final int aY, final int aMinX) {
		final FontMetrics fontMetrics = aG2d.getFontMetrics();
		final Rectangle2D bounds = fontMetrics.getStringBounds(aText, aG2d);
		final int stringLen = (int) bounds.getWidth();
		final int offset = stringLen / 2;
		final int x = Math.max(aMinX, aX - offset);
		aG2d.drawString(aText, x, aY);
	}

	private CUtilDraw() {
		// No need to create instances of this class.
	}
}
