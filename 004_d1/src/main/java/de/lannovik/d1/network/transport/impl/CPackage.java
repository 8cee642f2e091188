/*
 * Creates a transport from a router, a connection entry and a TCP address, and registers it as a
 * target in the target registry of the given namespace, so the namespace can reach it.
 */
package de.lannovik.d1.network.transport.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.network.IConnectionEntry;
import de.lannovik.d1.network.router.IRouter;

public final class CPackage {
	public static void createTransport(IRouter aRouter, IConnectionEntry aEntry, ITargetAddress aTcpAddress,
	        INamespace aNamespace) throws CException {

		CTransport transport = new CTransport(aRouter, aEntry, aTcpAddress);

		aNamespace.getTargetRegistry().registerTarget(transport);
	}

	private CPackage() {}
}
