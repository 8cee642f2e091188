package de.lannovik.d1.tcp.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.streamhook.IStreamHookFactory;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds two references that may be set and read on different threads; AtomicReference makes each
 * set visible to later gets without locking.
 */
public final class CCookie {
    private final AtomicReference<IStreamHookFactory> mStreamHookFactory;

    private final AtomicReference<ITargetAddress> mTcpServerRegistry;

    /**
     * Create instance and set fields to default
     */
    public CCookie() {
        // Both start as null, so each getter returns null until its setter has run.
        mStreamHookFactory = new AtomicReference<IStreamHookFactory>(null);
        mTcpServerRegistry = new AtomicReference<ITargetAddress>(null);
    }

    /**
     * Do not give access from other packages
     */
    IStreamHookFactory getStreamHookFactory() {
        return mStreamHookFactory.get();
    }

    /**
     * Do not give access from other packages
     */
    ITargetAddress getTcpServerRegistry() {
        return mTcpServerRegistry.get();
    }

    /**
     * Do not give access from other packages
     */
    void setStreamHookFactory(final IStreamHookFactory aFactory) {
        mStreamHookFactory.set(aFactory);
    }

    /**
     * Do not give access from other packages
     */
    void setTcpServerRegistry(final ITargetAddress aReg) {
        mTcpServerRegistry.set(aReg);
    }
}
