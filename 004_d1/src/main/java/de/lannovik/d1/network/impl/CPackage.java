/*
 * Creates the connection registry and registers it as a target under the well-known
 * connection-registry TID of the given namespace, then returns it. A failed registration
 * propagates as CException.
 */
package de.lannovik.d1.network.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;

public final class CPackage {
	public static IConnectionRegistry init(final IKernel aKernel, final INamespace aNamespace) throws CException {
		final CConnectionRegistry connreg = new CConnectionRegistry();
		aNamespace.getTargetRegistry().registerTarget(connreg, CWellKnownTID.CONNECTION_REGISTRY);
		return connreg;
	}

	private CPackage() {
		super();
	}
}
