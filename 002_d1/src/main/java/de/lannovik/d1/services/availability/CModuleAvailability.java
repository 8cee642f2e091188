package de.lannovik.d1.services.availability;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.IKernel;

/**
 * Module initializer for the Availability module
 */
public final class CModuleAvailability {

	/**
	 * Initialize the module
	 * 
	 * @param aKernel
	 *            - The kernel instance
	 * @throws CException
	 *             - If any error occurs while adding the target to the registry
	 */
	public static void initialize(IKernel aKernel) throws CException {
		CTargetAvailability tgt = new CTargetAvailability();
		// The target is added to the system namespace's target registry. If registerTarget throws,
		// the CException reaches the caller and initialize stops there.
		aKernel.getSystemNamespace().getTargetRegistry().registerTarget(tgt);
	}

	/**
	 * Private constructor. The CModuleAvailability class is not supposed to be instantiated.
	 */
	private CModuleAvailability() {
	}

}
