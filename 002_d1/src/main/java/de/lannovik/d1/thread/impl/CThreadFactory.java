/*
 * Hands out one lazily created single-thread ScheduledExecutorService and returns that same
 * instance on every later call, so all periodic work scheduled through this factory shares one
 * thread.
 */
package de.lannovik.d1.thread.impl;

import de.lannovik.d1.thread.IThreadFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Default implementation of <code>IThreadFactory</code>. It allocates one
 * thread from the <code>ScheduledExecutorService</code> pool.
 */
public final class CThreadFactory implements IThreadFactory {

    private static final Logger LOG = LoggerFactory.getLogger("d1.thread");
    private final AtomicReference<ScheduledExecutorService> mScheduledExecutorService = new AtomicReference<>();

    /**
     * {@inheritDoc}
     */
    @Override
    public ScheduledExecutorService getScheduledThreadPool() {
        for (;;) {
            ScheduledExecutorService s = mScheduledExecutorService.get();
            if (s != null) {
                return s;
            }
            s = Executors.newScheduledThreadPool(1);
            // Only the caller whose compareAndSet succeeds publishes its pool; a caller that loses
            // the race loops, reads the published pool and returns it instead.
            if (mScheduledExecutorService.compareAndSet(null, s)) {
                LOG.info("Thread pool allocated.");
                return s;
            }
        }
    }
}
