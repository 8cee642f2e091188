package de.lannovik.d1.thread;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Thread factory. This factory allocates <code>ScheduledExecutorService</code>
 * threads.
 */
public interface IThreadFactory {

    /**
     * Request an <code>ScheduledExecutorService</code> allocated from the
     * thread factory.
     *
     * @return <code>ScheduledExecutorService</code>
     */
    ScheduledExecutorService getScheduledThreadPool();
}
