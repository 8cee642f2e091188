package de.lannovik.d1.signal.impl;

import de.lannovik.d1.signal.ISignalRegistry;

/**
 * The signal registry can be obtained in two ways. The registry can be obtained directly. The usual
 * way of obtaining the singal registry is to get it from the namespace.
 * 
 */
public final class CSignalFactory
{
	private CSignalFactory()
	{}

	/**
	 * Each call returns a new registry with its own listeners and last signals.
	 */
	public static ISignalRegistry createSignalRegistry()
	{
		return new CSignalRegistry();
	}
}
