/*
 * Gathers the fixed values for the log panel in one holder: the tab title and order, colors, the
 * message font and border and column widths. All are static finals, and the private constructor
 * keeps the class from being instantiated.
 */
package de.lannovik.d1.monitor.log.impl;

import java.awt.Color;
import java.awt.Font;

final class CConstants {
    
    static final String TITLE = "LOG";
    static final int TAB_ORDER = 100;
    
    static final String DEFAULT_HIGHLIGHTLIST = "default";
    
    static final Color COLOR_BK_LOG_PANEL = Color.WHITE;
    static final Color COLOR_DEFAULT = Color.GREEN;
    static final Color COLOR_LIST_SELECTED = new Color(171, 18, 7);
    
    static final Color COLOR_TEXT_SELECTION = new Color(250, 170, 170);
    
    static final Font FONT_MSG = new Font("Monospaced", Font.PLAIN, 12);
    
    static final int INT_BORDER_HORIZONZAL = 10;
    static final int INT_BORDER_VERTICAL = 10;
    static final int INT_HORIZONTAL_COLUMN_HEADER_WIDTH = 344;
    public static final int INT_SEARCH_FIELD_WIDTH = 100;
    
    private CConstants() {
    }
}
