package de.lannovik.d1.monitor;

import java.awt.Color;
import java.awt.Font;
import java.util.UUID;

/**
 * Constants used for monitor GUI
 */
public final class CMonitorConstants
{
	/**
	 * Default background color
	 */
	public static final Color COLOR_BACKGROUND = Color.WHITE;

	/**
	 * Default background color of the content panel
	 */
	public static final Color COLOR_CONTENT_PANEL_BACKGROUND = new Color(255, 255, 255);

	/**
	 * Default background color of the control panel
	 */
	public static final Color COLOR_CONTROL_PANEL_BACKGROUND = new Color(218, 107, 121);

	/**
	 * Default foreground color of the header
	 */
	public static final Color COLOR_HEADER_FOREGROUND = Color.BLACK;
	
	/**
	 * Inverse foreground color of the header
	 */
	public static final Color COLOR_HEADER_FOREGROUND_INVERSE = Color.white;

	/**
	 * Background color of hidden list entries.
	 */
	public static final Color COLOR_LIST_BK_HIDDEN = new Color(250, 207, 207);

	/**
	 * Background color of shown list entries.
	 */
	public static final Color COLOR_LIST_BK_SHOWN = new Color(255, 255, 255);

	/**
	 * Color of selected list entries.
	 */
	public static final Color COLOR_LIST_SELECTED = new Color(171, 18, 7);

	/**
	 * Default font for headers
	 */
	public static final Font FONT_HEADER = new Font("Arial bold", Font.ITALIC, 22);

	/**
	 * Used for the header on the left side
	 */
	public static final Font FONT_HEADER_LEFT = new Font("Arial bold", Font.ITALIC, 18);

	/**
	 * Default border width
	 */
	public static final int INT_BORDER = 10;

	/**
	 * Default width of the control panel.
	 */
	public static final int INT_CONTROL_PANEL_WIDTH = 250;
	
	/**
	 * Default width of horizontal separator spaces.
	 */
	public static final int INT_HORIZONTAL_STRUT_WIDTH = 6;
	
	/**
	 * Default margin around the main panel.
	 */
	public static final int INT_MAIN_PANEL_BORDER = 20;
		
	/**
	 * Preferred width of a search field.
	 */
	public static final int INT_SEARCH_FIELD_WIDTH = 100;

	/**
	 * Unique id of the signal used to clear.
	 */
	public static final UUID SIGNAL_CLEAR = UUID.fromString("8602e986-e4e6-4b7e-b1bd-c2984bb49b66");
	
	/**
	 * Unique id of the signal to notify when a tab panel is closed.
	 */
	public static final UUID SIGNAL_NOTIFY_TAB_CLOSED = UUID.fromString("064b4dba-3139-42fd-b0e4-c15ce45e93ea");
	
	/**
	 * Unique id of the signal to notify when a tab panel is selected.
	 */
	public static final UUID SIGNAL_NOTIFY_TAB_SELECTED = UUID.fromString("be5fb42e-60d1-4e23-b62f-f4aab21583c3");

	/**
	 * Unique id of the signal used to update.
	 */
	public static final UUID SIGNAL_UPDATE = UUID.fromString("57a62c16-7957-4f3f-bb38-0bc56e0e2287");
	
	/**
	 * Private constructor to avoid instantiation.
	 */
	private CMonitorConstants()
	{
	}
}
