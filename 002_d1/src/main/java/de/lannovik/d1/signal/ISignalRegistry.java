package de.lannovik.d1.signal;

import java.util.UUID;

/**
 * A signal registry is the service, which does the signalling. <BR>
 * The registry handles a bunch of {@link ISignalListener}, which are registered for one or more
 * events. A {@link ISignalListener} is registered for a signal id. The signal can be send on it's
 * own, but also with a key or data affixed. Regarding the key and data, the registry does nothing.
 * The signal is send to the listener and the listener can decide what to do or what not to.
 * 
 */
public interface ISignalRegistry
{
	/**
	 * Adds a listener, which should be called, if a certain signal occurs. The listener is added to
	 * the registry for a certain signal id and triggered for all entries of this signal id. The
	 * {@link ISignalListener#incomingSignal(ISignal)} method may throw an exception, which is
	 * catched. The listener may be triggered with the last signal of this ID, which was sent
	 * 
	 * @param aID
	 *            The unique signal id
	 * @param aListener
	 *            The listener
	 * @param aTriggerLast
	 *            If true, the listener is triggered with the last signal
	 */
	public void add(UUID aID, ISignalListener aListener, boolean aTriggerLast);

	/**
	 * Creates the internally used signal object.
	 * 
	 * @param aID
	 * @param aKey
	 * @param aData
	 * @return
	 */
	public ISignal createSignal(UUID aID, Object aKey, Object aData);

	/**
	 * Dismisses all internally stored information.
	 */
	public void dismiss();

	/**
	 * Registers a name for the debug context. In debug mode, the name and the objects toString() is
	 * printed out.
	 * 
	 * @param aID
	 * @param aName
	 */
	public void registerName(UUID aID, String aName);

	/**
	 * Remove the listener from the registry.
	 * 
	 * @param aID
	 * @param aListener
	 */
	public void remove(UUID aID, ISignalListener aListener);

	/**
	 * Sets the verbose state. If set to true, the registry prints out information about signal
	 * triggering: The signal id and name, the key and data.
	 * 
	 * @param aVerbose
	 */
	void setVerbose(boolean aVerbose);

	/**
	 * Sends the signal to all registrierd listener. Exceptions thrown by the incomingSignal method
	 * of the listener are caught and logged. The method does nothing, if null is passed in.
	 * 
	 * @param aSignal
	 */
	public void signal(ISignal aSignal);

	/**
	 * Sends the signal, which is identified by an UUID, with no key and no data.
	 * 
	 * @param aID
	 */
	void signal(UUID aID);

	/**
	 * Sends the signal with an UUID and an optional key and optional data map.
	 * 
	 * @param aID
	 * @param aKey
	 * @param aData
	 */
	void signal(UUID aID, Object aKey, Object aData);
}
