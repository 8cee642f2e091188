/*
 * Starts the network plug-in when the kernel calls startPlugin. It first imports a record database
 * bundled as a class resource, then makes sure the transport namespace exists, then initializes
 * the connection, node, router and broadcast packages in that order. The namespace, connection
 * registry and node manager returned by earlier steps are handed to later init calls, so that
 * order must be kept.
 */
package de.lannovik.d1.module.network;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.namespace.INamespaceRegistry;
import de.lannovik.d1.network.impl.CPackage;
import de.lannovik.d1.network.impl.IConnectionRegistry;
import de.lannovik.d1.network.nodes.INodeManager;
import de.lannovik.d1.plugin.IPlugIn;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CModule implements IPlugIn
{

    private static final Logger LOG = LoggerFactory.getLogger("d1.message.db");
    private static final String PATH_RECORDDB = "recorddb.xml";
    private static final String MODULE_NAME = "Network";


    /**
     * Looks the namespace up first and creates it only when absent, so a repeated start reuses the
     * existing registration. The second lookup fetches the new instance because the return value
     * of createAndRegisterNamespace is not used.
     */
    private static INamespace getOrCreateNamespace(IKernel aKernel) throws CException
    {

        INamespaceRegistry namespaceRegistry = aKernel.getNamespaceRegistry();
        INamespace namespace = namespaceRegistry.getNamespace(CConstants.NAMESPACE);

        if (namespace == null) {
            namespaceRegistry.createAndRegisterNamespace(CConstants.NAMESPACE);
            namespace = namespaceRegistry.getNamespace(CConstants.NAMESPACE);
        }

        // Startup fails with a CException instead of passing a null namespace into the package
        // init calls.
        if (namespace == null) {
            throw new CException(134)
                    .append("Unable to create ").append(CConstants.NAMESPACE).append(" namespace.");
        }
        return namespace;
    }

    private void readRecordFile(final IKernel aKernel)
    {

        // The name is relative, so getResourceAsStream resolves it against this class's own
        // package directory.
        InputStream is = this.getClass().getResourceAsStream(PATH_RECORDDB);
        // A missing database is only logged, and startup goes on without imported records.
        if (is == null) {
            LOG.error("No Record database found in module {}.", MODULE_NAME);
        }
        else {
            LOG.info("Import {} record database from {}.", MODULE_NAME, PATH_RECORDDB);
            aKernel.getRecordDatabase().readRecordFile(is);
        }
    }

    @Override
    public void startPlugin(final URL aUrl, final URLClassLoader aClassLoader, final IKernel aKernel)
            throws CException
    {

        this.readRecordFile(aKernel);
        INamespace ns = CModule.getOrCreateNamespace(aKernel);

        IConnectionRegistry connectionRegistry = CPackage.init(aKernel, ns);
        INodeManager nodeManager = de.lannovik.d1.network.nodes.CPackage.init(aKernel);

        de.lannovik.d1.network.router.CPackage.init(aKernel, ns, nodeManager);
        de.lannovik.d1.network.broadcast.CPackage.init(aKernel, ns, connectionRegistry);
    }

}
