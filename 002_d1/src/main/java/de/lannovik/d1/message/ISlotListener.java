/*
 * Callback without arguments; the listener must find out for itself what changed.
 */
package de.lannovik.d1.message;

public interface ISlotListener {

	void notifyChange();
}
