package de.lannovik.d1.basics;

/**
 * <p>
 * Interface for entities which can be dismissed.
 * </p>
 */
public interface IDismissible {

	/**
	 * The interface to dismiss an entity.
	 */
	void dismiss();
}
