package de.lannovik.d1.monitor.impl;

/**
 * Hold datapool keys in one place.
 */
public final class CConstantsDatapool
{
    public final static String PATH = "plugin/D1MonitorPlugIn";

    /**
     * Parsed with Boolean.parseBoolean when the frame is built; if the key is absent, closing the
     * frame exits the JVM.
     */
    public final static String KEY_EXIT_ON_DISPOSE_FRAME = "ExitOnDisposeFrame";

    private CConstantsDatapool()
    {
    }
}
