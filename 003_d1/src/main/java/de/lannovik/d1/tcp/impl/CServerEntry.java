package de.lannovik.d1.tcp.impl;

import de.lannovik.d1.address.ITargetAddress;

/**
 * A TCP server entry. Immutable class.
 */
final class CServerEntry {
    /**
     * All fields are final and set once, so an entry never changes; a changed server needs a new
     * entry.
     */
    private final int mPort;
    private final ITargetAddress mAddress;
    private final ITargetAddress mOwner;

    /**
     * Create an entry
     *
     * @param aPort    The port
     * @param aAddress Its address
     * @param aOwner   Its owner
     */
    CServerEntry(final int aPort, final ITargetAddress aAddress, final ITargetAddress aOwner) {
        mPort = aPort;
        mAddress = aAddress;
        mOwner = aOwner;
    }

    /**
     * @return The address
     */
    ITargetAddress getAddress() {
        return mAddress;
    }

    /**
     * @return The owner
     */
    ITargetAddress getOwner() {
        return mOwner;
    }

    /**
     * @return The port
     */
    int getPort() {
        return mPort;
    }
}
