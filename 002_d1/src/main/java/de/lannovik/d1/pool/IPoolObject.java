package de.lannovik.d1.pool;

/**
 * The Interface IPoolObject.
 *
 */
public interface IPoolObject {

	/**
	 * Notify released.
	 */
	public void notifyReleased();
}
