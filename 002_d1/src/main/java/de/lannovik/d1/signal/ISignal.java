package de.lannovik.d1.signal;

import java.util.UUID;

/**
 * This interface represents one signal instance. <BR>
 * The signal is a concrete action or behavior on objects and properties.<BR>
 * In most cases, a signal is identified by a unique ID, normally a UUID, but also a string or a
 * well known integer like an enum. However, for abstract signals, this may be exactly the same. For
 * example, the signal ID for canceling an operation on object x may differ from the signal ID for
 * canceling a signal at object y, but both perform the same abstract function 'cancel the
 * operation'. Based on the Signal-ID, one or more actions may be triggered.<BR>
 * On detailed level, the signal key can be used for additional information or routing. The field
 * data can contain additional data.<BR>
 * The signal contains also the time, when the signal was issued. In some cases this information is
 * handy and utility methods might use this information.<BR>
 * 
 */
public interface ISignal
{
	/**
	 * Returns the signal data. This information is optional
	 * 
	 * @return
	 */
	Object getData();

	/**
	 * Returns the signal id. The signal id is mandatory and may never be NULL.
	 * 
	 * @return
	 */
	UUID getID();

	/**
	 * Returns the signal key. The signal key is optional an may be NULL
	 * 
	 * @return
	 */
	Object getKey();

	/**
	 * Returns the time, when this signal was created.
	 * 
	 * @return
	 * @see System#currentTimeMillis()
	 */
	long getTime();
}
