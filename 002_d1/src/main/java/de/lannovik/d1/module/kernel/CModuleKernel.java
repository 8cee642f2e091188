/*
 * Loads this module's record database from a classpath resource into the kernel's record database.
 * If the resource is absent, only an error is logged and the kernel is left untouched.
 */
package de.lannovik.d1.module.kernel;

import de.lannovik.d1.kernel.IKernel;

import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Internal Kernel Module
 */
public final class CModuleKernel {

    private static final Logger LOG = LoggerFactory.getLogger("d1.message.db");

    private static final String PATH_RECORDDB = "/de/lannovik/d1/module/kernel/recorddb.xml";

    private static final String MODULE_NAME = "Kernel";

    /**
     * Import the record database of this module.
     *
     * @param aKernel
     *            the kernel whose record database receives the import
     */
    public static void readRecordFile(final IKernel aKernel) {
        // The path starts with '/', so it is resolved from the classpath root and not relative to
        // this class's package.
        final InputStream is = CModuleKernel.class.getResourceAsStream(PATH_RECORDDB);
        if (is == null) {
            LOG.error("No Record database found in module {}.", MODULE_NAME);
        }
        else {
            LOG.info("Import {} record database from {}.", MODULE_NAME, PATH_RECORDDB);
            aKernel.getRecordDatabase().readRecordFile(is);
        }
    }

    /**
     * The private constructor blocks instantiation, since only the static import method is used.
     */
    private CModuleKernel() {
    }
}
