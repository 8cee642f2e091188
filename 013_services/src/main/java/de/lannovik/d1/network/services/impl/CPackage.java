package de.lannovik.d1.network.services.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.target.ITarget;

/**
 * The package implementation of the network services.
 *
 */
public final class CPackage {

    /** No instances */
    private CPackage() {
        // empty by intention
    }
    
    /**
     * Initialize the package.
     * @param aKernel the kernel to use
     * @param aNamespace the namespace to use
     * @throws CException in case of error
     */
    public static void init(final IKernel aKernel, final INamespace aNamespace) throws CException {
        // The target is registered in the namespace passed in, which CModule.startPlugin obtains
        // or creates before calling init.
        ITarget tgt = new CTargetNetworkServices();
        aNamespace.getTargetRegistry().registerTarget(tgt);
    }
    
}
