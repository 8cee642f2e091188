package de.lannovik.d1.tcp;

/**
 * These strings become SLF4J logger names; the job classes pass them to LoggerFactory.getLogger,
 * so renaming one moves their output to another logger category.
 */
public final class CTcpLogger {
    /**
     * Logger name for auto connect
     */
    public static final String TCP_AUTO_CONNECT = "tcp.autoconnect";

    /**
     * Logger name for TCP connections
     */
    public static final String TCP_CONNECTION = "tcp.connection";

    /**
     * Logger name for the TCP factory
     */
    public static final String TCP_FACTORY = "tcp.factory";

    /**
     * For {@link de.lannovik.d1.tcp.impl.CJobConnectServer}
     */
    public static final String TCP_JOB_CONNECT_SERVER = "tcp.job.connectserver";

    /**
     * For {@link de.lannovik.d1.tcp.impl.CJobStartServer}
     */
    public static final String TCP_JOB_START_SERVER = "tcp.job.startserver";

    /**
     * Logger name for the TCP server
     */
    public static final String TCP_SERVER = "tcp.server";

    /**
     * Logger name for the TCP starter
     */
    public static final String TCP_STARTER = "tcp.starter";

    /**
     * Do not instantiate
     */
    private CTcpLogger() {
        // NOP
    }
}
