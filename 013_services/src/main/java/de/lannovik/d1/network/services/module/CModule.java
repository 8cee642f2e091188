package de.lannovik.d1.network.services.module;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.namespace.INamespaceRegistry;
import de.lannovik.d1.network.services.impl.CPackage;
import de.lannovik.d1.plugin.IPlugIn;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * The network services module implementation.
 *
 */
public final class CModule implements IPlugIn {
    
    /**
     * Ensure the existence of the namespace or create it if necessary.
     * @param aKernel the kernel to use
     * @return the namespace
     * @throws CException in case of error
     */
    private static INamespace getOrCreateNamespace(final IKernel aKernel) throws CException {
        // An existing namespace is reused, so a namespace registered earlier under the same id is
        // shared rather than duplicated.
        INamespaceRegistry namespaceRegistry = aKernel.getNamespaceRegistry();
        INamespace namespace = namespaceRegistry.getNamespace(CConstants.NAMESPACE);
        if (namespace == null) {
            // The namespace is read back after creation because registering does not return it
            // here.
            namespaceRegistry.createAndRegisterNamespace(CConstants.NAMESPACE);
            namespace = namespaceRegistry.getNamespace(CConstants.NAMESPACE);
        }
        // This still catches a registry that failed to create the namespace, and reports it with
        // error code 134.
        if (namespace == null) {
            throw new CException(134).
                    append("Unable to create ").append(CConstants.NAMESPACE).append(" namespace.");
        }
        return namespace;
    }

    /**
     * Read record database xml file.
     * @param aKernel the kernel to use
     */
    private void readRecordFile(final IKernel aKernel) {
        // The relative name is resolved against this class's package.
        InputStream is = getClass().getResourceAsStream(CConstants.PATH_RECORDDB);
        if (is == null) {
            CConstants.LOG.error("No Record database found in module {}.", CConstants.MODULE_NAME);
        } else {
            CConstants.LOG.info("Import {} record database from {}.", CConstants.MODULE_NAME, CConstants.PATH_RECORDDB);
            
            // load and read record xml
            aKernel.getRecordDatabase().readRecordFile(is);
        }
    }

    //#! IPlugIn interface
    
    @Override
    public void startPlugin(final URL aUrl, final URLClassLoader aClassLoader, final IKernel aKernel) throws CException {
        // Record definitions are imported before the namespace and target are set up. A missing
        // file is only logged, and startup continues.
        readRecordFile(aKernel);
        
        INamespace ns = getOrCreateNamespace(aKernel);
        CPackage.init(aKernel, ns);
    }

}
