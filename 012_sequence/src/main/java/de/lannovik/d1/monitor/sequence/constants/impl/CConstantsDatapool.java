/*
 * Holds constant datapool path and key strings; one path lies under the log monitor plug-in's
 * branch, while the other path and the keys belong to this plug-in.
 */
package de.lannovik.d1.monitor.sequence.constants.impl;

public final class CConstantsDatapool
{
    private CConstantsDatapool()
    {
    }


    public static final String PATH = "plugin/D1MonitorPlugInSequences";

    public static final String PATH_HIGHLIGHTS = "plugin/D1MonitorPlugInLog/LogMonitor/HighLights";

    public static final String KEY_SCROLL_TO_END = "ScrollToEnd";

    public static final String KEY_SHOW_PAINT_COUNTER = "ShowPaintCounter";

    public static final String KEY_DEBUG_PAINT = "DebugPaint";

    public static final String KEY_HORIZONTAL_LINE_EVERY = "HorizontalLineEvery";
}
