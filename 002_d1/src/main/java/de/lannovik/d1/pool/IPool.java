package de.lannovik.d1.pool;

/**
 * The Interface IPool.
 *
 */
public interface IPool {

	/**
	 * Borrow pooled object.
	 *
	 * @return the pooled object
	 */
	public IPoolObject borrowPooledObject();
	
	/**
	 * Clear pool.
	 */
	public void clearPool();
	
	/**
	 * Creates the pooled object.
	 *
	 * @return the pooled object
	 */
	public IPoolObject createPooledObject();
	
	/**
	 * Dismiss pool.
	 */
	public void dismiss();
	
	/**
	 * Gets the pool size.
	 *
	 * @return the pool size
	 */
	public int getPoolSize();
	
	/**
	 * Gets the pool capacity.
	 *
	 * @return the pool capacity
	 */
	public int getPoolCapacity();
	
	/**
	 * Release pooled object.
	 *
	 * @param aObject the object
	 */
	public void releasePooledObject(IPoolObject aObject);
	
	/**
	 * Gets the stat borrow.
	 *
	 * @return the stat borrow
	 */
	public int getStatBorrow();
	
	/**
	 * Gets the stat create.
	 *
	 * @return the stat create
	 */
	public int getStatCreate();
	
	/**
	 * Gets the stat drop.
	 *
	 * @return the stat drop
	 */
	public int getStatDrop();
	
	/**
	 * Gets the stat release.
	 *
	 * @return the stat release
	 */
	public int getStatRelease();
}
