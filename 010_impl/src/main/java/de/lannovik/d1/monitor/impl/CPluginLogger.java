package de.lannovik.d1.monitor.impl;

/**
 * SLF4J logger category definitions of the plug in.
 */
final class CPluginLogger
{
    public final static String MONITOR = "monitor";

    private CPluginLogger() {}
}
