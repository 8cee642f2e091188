package de.lannovik.d1.pool.impl;

import de.lannovik.d1.pool.IPool;
import de.lannovik.d1.pool.IPoolObject;
import de.lannovik.d1.signal.CWellknownSignalIds;
import de.lannovik.d1.signal.ISignalRegistry;

import java.util.Arrays;

/**
 * The Class CAbstractPool.
 */
public abstract class CAbstractPool implements IPool {

    /** The pool elements. */
    private final IPoolObject[] mPool;

    /** The current pos. */
    private int mCurrentPos;

    /** The capacity. */
    private final int mCapacity;

    /** The statistic counters. */
    private int mStatCreate, mStatBorrow, mStatRelease, mStatDrop, mStatMaxCurrent;

    /** The signal registry. */
    private final ISignalRegistry mSignalRegistry;

    /**
     * Instantiates a new c abstract pool.
     *
     * @param aSignalRegistry
     *            the signal registry
     * @param aCapacity
     *            the capacity
     */
    public CAbstractPool(final ISignalRegistry aSignalRegistry, final int aCapacity) {
        super();

        this.mCapacity = aCapacity;
        this.mSignalRegistry = aSignalRegistry;

        // Fixed-size stack: a negative capacity throws NegativeArraySizeException. With a capacity
        // of 0, every borrow creates and every release drops.
        this.mPool = new IPoolObject[this.mCapacity];
        this.mCurrentPos = 0;

        // The registry is optional. When it is null, no signals are sent anywhere in the pool.
        if (this.mSignalRegistry != null) {
            // Runs before any subclass constructor body, so receivers see this pool before
            // subclass fields are set.
            this.mSignalRegistry.signal(CWellknownSignalIds.POOL_INIT, null, this);
        }
    }

    /**
     * Borrow pooled object.
     *
     * @return the pooled object
     */
    @Override
    public IPoolObject borrowPooledObject() {

        IPoolObject o = null;

        // mCurrentPos counts stored objects, and the top of the stack is at mCurrentPos - 1, so
        // the most recently released object is borrowed first.
        synchronized (this) {
            if (this.mCurrentPos > 0) {
                this.mCurrentPos--;
                o = this.mPool[this.mCurrentPos];
                // Clears the slot so the pool keeps no reference to a borrowed object.
                this.mPool[this.mCurrentPos] = null;
            }
        }
        if (o != null) {
            if (this.mSignalRegistry != null) {
                this.mSignalRegistry.signal(CWellknownSignalIds.POOL_BORROW, o, this);
            }
            this.mStatBorrow++;
        } else {
            // An empty pool falls back to the subclass factory, which is counted as a create
            // rather than a borrow.
            o = createPooledObject();
            if (this.mSignalRegistry != null) {
                this.mSignalRegistry.signal(CWellknownSignalIds.POOL_CREATE, o, this);
            }
            this.mStatCreate++;
        }

        return o;
    }

    /**
     * Clear pool.
     */
    @Override
    public void clearPool() {
        // Each removal drops the object, calling notifyReleased, signalling POOL_DROP and counting
        // it.
        while (this.mCurrentPos > 0) {
            removePoolObject();
        }
    }

    /**
     * Dismiss pool.
     */
    @Override
    public void dismiss() {
        synchronized (this) {
            // Clears references without notifying, signalling or counting, unlike clearPool.
            Arrays.fill(this.mPool, null);
            this.mCurrentPos = 0;
        }
    }

    /**
     * Drop.
     *
     * @param aPO
     *            the po
     */
    private void drop(final IPoolObject aPO) {
        aPO.notifyReleased();
        if (this.mSignalRegistry != null) {
            this.mSignalRegistry.signal(CWellknownSignalIds.POOL_DROP, aPO, this);
        }
        this.mStatDrop++;
    }

    /**
     * Gets the pool capacity.
     *
     * @return the pool capacity
     */
    @Override
    public int getPoolCapacity() {
        return this.mCapacity;
    }

    /**
     * Gets the pool size.
     *
     * @return the pool size
     */
    @Override
    public int getPoolSize() {
        int current;
        synchronized (this) {
            current = this.mCurrentPos;
        }
        return current;
    }

    /**
     * Gets the statistic counters.
     *
     * @return the statistic counters
     */
    @Override
    public int getStatBorrow() {
        return this.mStatBorrow;
    }

    /**
     * Gets the statistic counters.
     *
     * @return the statistic counters
     */
    @Override
    public int getStatCreate() {
        return this.mStatCreate;
    }

    /**
     * Gets the statistic counters.
     *
     * @return the statistic counters
     */
    @Override
    public int getStatDrop() {
        return this.mStatDrop;
    }

    /**
     * Gets the statistic counters.
     *
     * @return the statistic counters
     */
    @Override
    public int getStatRelease() {
        return this.mStatRelease;
    }

    /**
     * Release pooled object.
     *
     * @param aObject
     *            the object
     */
    @Override
    public void releasePooledObject(final IPoolObject aObject) {
        // A null object is ignored: no notify, no signal, no counter change.
        if (aObject == null) {
            return;
        }

        // Runs for every non-null object. If the pool is full, drop() calls it a second time.
        aObject.notifyReleased();

        boolean done;
        synchronized (this) {
            // Example with capacity 2 and two objects stored: a third release is dropped, not
            // stored.
            if (this.mCurrentPos < this.mCapacity) {
                this.mPool[this.mCurrentPos] = aObject;
                this.mCurrentPos++;

                // Records the highest number of objects stored at once.
                if (this.mCurrentPos > this.mStatMaxCurrent) {
                    this.mStatMaxCurrent = this.mCurrentPos;
                }
                done = true;
            } else {
                done = false;
            }
        }

        // Signals and counters run after the lock is released.
        if (done) {
            if (this.mSignalRegistry != null) {
                this.mSignalRegistry.signal(CWellknownSignalIds.POOL_RELEASE, aObject, this);
            }
            this.mStatRelease++;
        } else {
            drop(aObject);
        }
    }

    /**
     * Removes the pool object.
     */
    private void removePoolObject() {
        if (this.mCurrentPos > 0) {
            IPoolObject o;
            synchronized (this) {
                this.mCurrentPos--;
                o = this.mPool[this.mCurrentPos];
                this.mPool[this.mCurrentPos] = null;
            }
            drop(o);
        }
    }
}
