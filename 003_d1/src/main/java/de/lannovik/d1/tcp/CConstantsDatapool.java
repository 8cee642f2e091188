package de.lannovik.d1.tcp;

/**
 * Constants for data pool.
 */
public final class CConstantsDatapool {

    /**
     * "plugin/D1Tcp/"
     */
    public static final String PATH = "plugin/D1Tcp/";

    /**
     * Path to Auto start record.<br>
     * "plugin/D1Tcp/autostart"
     */
    public static final String PATH_AUTO_START = PATH + "autostart";

    /**
     * Path to Auto connect record.<br>
     * "plugin/D1Tcp/autoconnect"
     */
    public static final String PATH_AUTO_CONNECT = PATH + "autoconnect";

    /**
     * "TcpAddress"
     */
    public static final String KEY_TCP_ADDRESS = "TcpAddress";

    /**
     * "Port"
     */
    public static final String KEY_PORT = "Port";

    /**
     * "UseSsl"
     */
    public static final String KEY_USE_SSL = "UseSsl";

    /**
     * "Costs"
     */
    public static final String KEY_COSTS = "Costs";

    /**
     * "Retry"
     */
    public static final String KEY_RETRY = "Retry";

    /**
     * This class is a constant holder only. Both record paths are built by appending to PATH, so
     * changing PATH moves both.
     */
    private CConstantsDatapool() {
	// is a constant class
    }
}
