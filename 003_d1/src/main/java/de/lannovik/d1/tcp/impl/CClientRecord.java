package de.lannovik.d1.tcp.impl;

/**
 * Immutable set of client connection settings: every field is final and set once in the
 * constructor. No value is checked, so port, retry time and costs are stored as given, including
 * zero or negative values.
 */
final class CClientRecord {
    private final String mAddress;
    private final int mPort;
    private final boolean mUseSsl;
    private final String mUsage;
    /**
     * No unit is fixed here; whoever builds and whoever reads a record must agree on one.
     */
    private final long mTimeBetweenRetry;
    private final int mCosts;

    /**
     * Create instance.
     *
     * @param aAddress          The address to connect to (0.0.0.0 for all)
     * @param aPort             The port to listen on
     * @param aUseSsl           Should we use ssl?
     * @param aUsage            The usage
     * @param aTimeBetweenRetry The time between two retries.
     * @param aCosts            The costs of this connection
     */
    CClientRecord(final String aAddress, final int aPort, final boolean aUseSsl, final String aUsage,
                  final long aTimeBetweenRetry, final int aCosts) {
        mAddress = aAddress;
        mPort = aPort;
        mUseSsl = aUseSsl;
        mUsage = aUsage;
        mTimeBetweenRetry = aTimeBetweenRetry;
        mCosts = aCosts;
    }

    /**
     * @return The address to bind to
     */
    String getAddress() {
        return mAddress;
    }

    /**
     * @return The costs of this connection
     */
    int getCosts() {
        return mCosts;
    }

    /**
     * @return The port to listen on
     */
    int getPort() {
        return mPort;
    }

    /**
     * @return The time that should be waited before trying to connect again, if connect was not successful.
     */
    long getTimeBetweenRetry() {
        return mTimeBetweenRetry;
    }

    /**
     * @return The usage of this connection (e.g. distribution of data).
     */
    String getUsage() {
        return mUsage;
    }

    /**
     * @return Should we use SSL?
     */
    boolean isSsl() {
        return mUseSsl;
    }
}
