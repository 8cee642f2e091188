/*
 * Holds the datapool path and key names for the log monitor's stored settings. The highlights path
 * is built by appending a segment to the base path.
 */
package de.lannovik.d1.monitor.log.impl;

public final class CConstantsDatapool {
    
    public static final String PATH = "plugin/D1MonitorPlugInLog/LogMonitor";
    public static final String PATH_HIGHLIGHTS = PATH + "/HighLights";
    
    public static final String CURRENT_HIGHLIGHT = "CurrentHighLight";
    public static final String KEY_SCROLL_TO_END = "ScrollToEnd";
    
    private CConstantsDatapool() {
    }
}
