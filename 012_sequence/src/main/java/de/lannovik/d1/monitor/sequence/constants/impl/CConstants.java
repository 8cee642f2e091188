package de.lannovik.d1.monitor.sequence.constants.impl;

/**
 * <code>{@link CConstants}</code> defines constants which are required to integrate the plug-in seamlessly into the Monitor framework.
 */
public final class CConstants
{
    /**
     * Constructor.
     */
    private CConstants()
    {
    }


    /**
     * Tab title used to display the plug-ins main panel in the Monitor GUI.
     */
    public static final String TITLE = "Sequences";

    /**
     * Tab order value used to display the plug-ins main panel in the Monitor GUI.
     */
    public static final int TAB_ORDER = 101;
}
