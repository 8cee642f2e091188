/*
 * Holds the logger name shared by this plugin's classes.
 */
package de.lannovik.d1.monitor.log.impl;

final class CPluginLogger {

    public static final String MONITOR_LOG = "monitor.log";

    private CPluginLogger() {
        super();
    }
}
