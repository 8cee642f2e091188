package de.lannovik.d1.signal;

/**
 * This interface can listen for incoming signals of a {@link ISignalRegistry} <BR>
 * 
 */
public interface ISignalListener
{
	/**
	 * This method is called, if a signal is available, which the instance listeners for. Usually the
	 * signal ID is specified while registering the listener. The method may throw an
	 * {@link Exception}, there is no need to catch exceptions at this point.
	 * 
	 * @param aSignal
	 * @throws Exception
	 */
	void incomingSignal(ISignal aSignal) throws Exception;
}
