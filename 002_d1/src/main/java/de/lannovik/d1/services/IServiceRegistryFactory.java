/*
 * Builds a service registry from a system namespace, a message sender and a signal registry.
 */
package de.lannovik.d1.services;

import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.signal.ISignalRegistry;

public interface IServiceRegistryFactory {
    IServiceRegistry createServiceRegistry(INamespace aSystemNamespace, ISendMessage aListener, ISignalRegistry aSignalRegistry);
}
