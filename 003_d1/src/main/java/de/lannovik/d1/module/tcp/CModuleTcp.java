package de.lannovik.d1.module.tcp;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.namespace.INamespaceRegistry;
import de.lannovik.d1.plugin.IPlugIn;
import de.lannovik.d1.tcp.CConstants;
import de.lannovik.d1.tcp.impl.CTargetTcpFactory;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TCP PlugIn startup.
 */
public final class CModuleTcp implements IPlugIn {

    /**
     * Log lines from this plugin go to the shared "d1.message.db" category, not to a category
     * named after this class.
     */
    private static final Logger LOG = LoggerFactory.getLogger("d1.message.db");

    /**
     * "/de/lannovik/d1/module/tcp/recorddb.xml"
     */
    private static final String PATH_RECORDDB = "/de/lannovik/d1/module/tcp/recorddb.xml";

    private static final String MODULE_NAME = "TCP";

    /**
     * Read a namespace and create new one, if not exists yet.
     * 
     * @param aKernel the Kernel
     * @param aNID the NID
     *
     * @return Returns only valid namespace!
     *
     * @throws CException on error.
     */
    private static INamespace getOrCreateNamespace(final IKernel aKernel, final IId aNID) throws CException {
	// Looks the namespace up first and creates it only when it is missing, so repeated calls reuse
	// the existing namespace.
	final INamespaceRegistry namespaceRegistry = aKernel.getNamespaceRegistry();
	INamespace namespace = namespaceRegistry.getNamespace(aNID);

	if (namespace == null) {
	    // create and register new namespace
	    namespaceRegistry.createAndRegisterNamespace(aNID);
	    namespace = namespaceRegistry.getNamespace(aNID);
	}

	// A second null check covers a registry that still returns nothing after creation, so callers
	// never receive null.
	if (namespace == null) {
	    throw new CException(134).append("Unable to create ").append(aNID).append(" namespace.");
	}

	return namespace;
    }

    /**
     * Target instance.
     */
    private CTargetTcpFactory mFactory = null;

    /**
     * Read records from "/de/lannovik/d1/module/tcp/recorddb.xml" into the record database.
     * 
     * @param aKernel the Kernel
     */
    private void readRecordFile(final IKernel aKernel) {
	// The leading slash resolves the path from the classpath root. A missing resource yields null
	// rather than an exception.
	final InputStream is = CModuleTcp.class.getResourceAsStream(PATH_RECORDDB);

	if (is == null) {
	    // A missing record file is only logged, and plugin startup continues without those
	    // records.
	    LOG.error("No Record database found in module {}.", MODULE_NAME);
	} else {
	    LOG.info("Import {} record database from {}.", MODULE_NAME, PATH_RECORDDB);
	    aKernel.getRecordDatabase().readRecordFile(is);
	}
    }

    // implement --------------------------------------------------------------

    @Override
    public void startPlugin(final URL aUrl, final URLClassLoader aClassLoader, final IKernel aKernel)
	    throws CException {
	// Read records into record database
	readRecordFile(aKernel);

	// exists namespace to transport
	getOrCreateNamespace(aKernel, CConstants.NAMESPACE);

	// The transport namespace exists by this point. Its return value is discarded because the call
	// only ensures it is registered.
	LOG.info("Start PlugIn D1Tcp.");

	// --- create and register TCP factory
	// check target exists?
	if (mFactory == null) {
	    // read namespace
	    final INamespace ns = getOrCreateNamespace(aKernel, CWellKnownNID.TCP);

	    // The factory is created and registered once per plugin instance. A repeated startPlugin
	    // finds mFactory set and leaves the first registration in place.
	    mFactory = new CTargetTcpFactory();
	    ns.getTargetRegistry().registerTarget(mFactory, CWellKnownTID.TCP_FACTORY);
	}
    }

}
