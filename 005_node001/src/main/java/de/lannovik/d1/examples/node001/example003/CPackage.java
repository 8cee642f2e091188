package de.lannovik.d1.examples.node001.example003;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;

/**
 * Alle benötigten Definitionen aus dem Package Example 003 werden hier
 * beschrieben.
 *
 */
public final class CPackage {

	private CPackage() {
	}

	/**
	 * Registriert die Targets des Beispiels im angegebenen Namespace.
	 *
	 * @param aKernel
	 *            Der Kern für den Zugriff auf Dark1st
	 * @param aNamespace
	 *            Der Namespace, in dem das Target registriert wird
	 */
	public static void init(IKernel aKernel, INamespace aNamespace) throws CException {
		// Every call registers new instances. The kernel argument is not used; only the
		// namespace's target registry is. CTarget021 comes first, so it observes the service
		// before CTarget022 sends its requests.
		aNamespace.getTargetRegistry().registerTarget(new CTarget001());
		aNamespace.getTargetRegistry().registerTarget(new CTarget021(), CIdFactory.create("Target021"));
		aNamespace.getTargetRegistry().registerTarget(new CTarget022());
	}

}
