/*
 * Shared colors, fonts and pixel sizes for drawing the sequence view, covering arrows, target
 * boxes, time labels and text. The values are all static and fixed at class load. Some sizes are
 * derived from other constants, so changing a base value also shifts the values built from it.
 */
package de.lannovik.d1.monitor.sequence.ui.main.impl;

import java.awt.Color;
import java.awt.Font;

final class CConstantsUi {
	static final Color COLOR_ARROW_ANSWER_ERROR = new Color(255, 13, 13);
	static final Color COLOR_ARROW_ANSWER_OK = new Color(21, 215, 13);
	static final Color COLOR_ARROW_REQUEST = new Color(87, 5, 5);
	static final Color COLOR_ARROW_SERVICE = new Color(14, 137, 208);
	static final Color COLOR_NO_OBSERVER = new Color(244, 152, 66);
	static final Color COLOR_ARROW_TIP = new Color(171, 18, 7);

	static final Color COLOR_FG_TARGET_ADDRESS = new Color(0, 0, 0);
	static final Color COLOR_FG_TARGET_NAME = new Color(171, 18, 7);
	static final Color COLOR_TARGET_LINES = new Color(200, 200, 200);
	static final Color COLOR_TEXT = Color.black;
	static final Color COLOR_TEXT_DETAIL = new Color(150, 150, 150);

	static final Color COLOR_TIME = Color.black;

	static final Color COLOR_UPDATE_COUNTER = new Color(215, 215, 215);

	static final Font FONT_ARROW = new Font("Helvetica", Font.PLAIN, 10);
	static final Font FONT_ARROW_BOLD = new Font("Helvetica", Font.BOLD, 10);

	static final Font FONT_TARGET = new Font("Helvetica", Font.PLAIN, 10);

	static final int INT_ARROW_HEIGHT1 = 3;
	static final int INT_ARROW_HEIGHT2 = 1;

	static final int INT_MESSAGE_DEFAULT_HEIGHT = 20;

	static final int INT_NULL_ARROW_WIDTH = 20;

	/**
	 * Three 12 px lines plus 6 px of padding, 42 px in all.
	 */
	static final int INT_TARGET_HEIGHT = 3 * 12 + 6;
	static final int INT_TARGET_HGAP = 10;
	static final int INT_TARGET_VGAP = 10;
	static final int INT_TARGET_WIDTH = 100;

	static final int INT_TEXT_LINE_HEIGHT = 12;

	static final int INT_TIP_HEIGHT = 4;

	static final int INT_TIP_LENGTH = 14;
	/**
	 * The first target box starts after the width of a null arrow plus one horizontal gap: 20 + 10
	 * = 30 px.
	 */
	static final int INT_X_OF_FIRST_TARGET = CConstantsUi.INT_NULL_ARROW_WIDTH + CConstantsUi.INT_TARGET_HGAP;

	/**
	 * Hide default constructor.
	 */
	private CConstantsUi() {
		// not called
	}
}
