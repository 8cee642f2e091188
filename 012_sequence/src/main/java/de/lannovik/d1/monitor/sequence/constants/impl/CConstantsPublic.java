/*
 * Collects static constants shared by the plug-in's classes: panel heights and widths, empty
 * border instances, drawing offsets for targets and the paint counter, and one named logger. The
 * controller imports this logger statically, and the icon loader uses it to report missing images.
 */
package de.lannovik.d1.monitor.sequence.constants.impl;

import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CConstantsPublic
{
    private CConstantsPublic()
    {
    }


    /**
     * A single logger named "monitor.sequences", so output from each class that uses LOG appears
     * under one logger category.
     */
    public static final Logger LOG = LoggerFactory.getLogger("monitor.sequences");

    public static final int MESSAGE_ID_PANEL_HEIGHT = 100;

    public static final int NAMESPACE_PANEL_HEIGHT = 100;

    public static final int TARGET_PANEL_HEIGHT = 100;

    public static final int FILTER_TEXTFIELD_MAX_WIDTH = 500;

    public static final int PANEL_MIN_WIDTH = 500;

    public static final int PANEL_MAX_WIDTH = 5000;

    public static final Border EMPTY_PANEL_BORDER = new EmptyBorder(5, 5, 5, 5);

    public static final Border EMPTY_LISTBOX_BORDER = new EmptyBorder(2, 2, 2, 2);

    public static final int TARGET_LINE_HEIGHT = 10;

    public static final int TARGET_TEXT_LEFT_MARGIN = 3;

    public static final int PAINT_COUNTER_X = 1;

    public static final int PAINT_COUNTER_Y = 10;

    public static final int TARGET_HEIGHT = 20;
}
