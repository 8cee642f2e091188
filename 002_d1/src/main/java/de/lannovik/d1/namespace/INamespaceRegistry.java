package de.lannovik.d1.namespace;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.result.CResult;

/**
 * Keeps namespaces keyed by NID and tells registered listeners about them.
 */
public interface INamespaceRegistry {

	/**
	 * Add a listener.
	 * 
	 * @param aListenerAddress Address of the listener
	 */
	IId[] addListener(ITargetAddress aListenerAddress);

	/**
	 * Creates namespace with given NID and registers it.
	 * 
	 * @param aNID Namespace id
	 * @return ID of the created namespace
	 * @throws CException When namespace can't be created.
	 */
	IId createAndRegisterNamespace(IId aNID) throws CException;

	/**
	 * Release all memory and unregister from other instances.
	 */
	void dismiss();

	/**
	 * True when a namespace with this NID is registered.
	 */
	boolean exist(IId aNID);

	/**
	 * Result of the latest registry operation, for callers of methods that report failure without
	 * throwing.
	 */
	CResult getLastResult();
	
	/**
	 * Returns requested namespace instance. This may be null, when no such
	 * namespace exists, see {@link #getNamespaceEx(IId)}
	 * 
	 * @param aNID Namespace id
	 * @return Namespace instance or null.
	 */
	INamespace getNamespace(IId aNID);

	/**
	 * Returns requested namespace instance. 
	 * 
	 * @param aNID Namespace id
	 * @return Namespace
	 * @throws CException When namespace can't be retrieved. 
	 */
	INamespace getNamespaceEx(IId aNID) throws CException;

	/**
	 * Getter for all NIDs known in the registry.
	 * @return NIDs
	 */
	IId[] getNamespaceIDs();

	/**
	 * Getter for all Namespaces registered.
	 * @return Namespaces
	 */
	INamespace[] getNamespaces();

	/**
	 * Remove listener.
	 * 
	 * @param aListenerAddress Address of the listener
	 */
	void removeListener(ITargetAddress aListenerAddress);

	/**
	 * Failure comes back in the returned result rather than as an exception.
	 */
	CResult removeNamespace(IId aNID);

}
