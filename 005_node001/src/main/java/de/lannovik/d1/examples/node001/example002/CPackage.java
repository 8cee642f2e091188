/*
 * Builds one instance each of CTarget001 to CTarget005 and registers them with the target registry
 * of the given namespace. Each target then arms its timers once the kernel sends it the start
 * message.
 */
package de.lannovik.d1.examples.node001.example002;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.target.registry.ITargetRegistry;

/**
 * The package of example node001/example002.
 * 
 */
public final class CPackage {

	/**
	 * Registers the targets in number order; aKernel is not read here.
	 */
	public static void init(final IKernel aKernel, final INamespace aNamespace) throws CException {
		final ITargetRegistry tr = aNamespace.getTargetRegistry();
		
		tr.registerTarget(new CTarget001());
		tr.registerTarget(new CTarget002());
		tr.registerTarget(new CTarget003());
		tr.registerTarget(new CTarget004());
		tr.registerTarget(new CTarget005());
	}

	private CPackage() {
	}
	
}
