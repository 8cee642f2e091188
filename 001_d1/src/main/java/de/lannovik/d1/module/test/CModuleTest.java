/*
 * Plug-in entry point that wires the test monitor into the kernel. On start it imports a record
 * database bundled as a class-path resource, makes sure the monitor namespace exists in the
 * kernel's namespace registry, and then, on the first call only, builds the main panel and
 * registers three message-sending test targets in that namespace. The namespace must be resolved
 * before any target is registered, because the targets go into that namespace's target registry. A
 * missing resource only logs an error, while a namespace that cannot be created aborts the start
 * with a CException.
 */
package de.lannovik.d1.module.test;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.monitor.test.impl.CModel;
import de.lannovik.d1.monitor.test.impl.CPanelMain;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.namespace.INamespaceRegistry;
import de.lannovik.d1.plugin.IPlugIn;
import de.lannovik.d1.test.sendmessage1.impl.CTestSendSingleMessage;
import de.lannovik.d1.test.sendmessage2.impl.CTestSendSingleMessage2;
import de.lannovik.d1.test.sendmessage3.impl.CTestSendSingleMessage3;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CModuleTest implements IPlugIn {
    /** The LOG object */
    private static final Logger LOG =
        LoggerFactory.getLogger("d1.message.db");

    /** Path of RecordDb */
    private static final String PATH_RECORDDB =
        "/de/lannovik/d1/module/test/recorddb.xml";

    /** Name of module */
    private static final String MODULE_NAME = "Test";

    /** An instance of CPanelMain */
    private CPanelMain mPanel = null;

    /**
     * Looks up the namespace for the monitor's id, registers one if it is absent and reads it
     * back; a registry that still returns null after creation makes this throw CException with
     * code 134.
     */
    private INamespace createMonitorNamespace(IKernel aKernel)
        throws CException {
        final IId nid = CModel.getNID();
        INamespaceRegistry registry = aKernel.getNamespaceRegistry();
        INamespace ns = registry.getNamespace(nid);

        if (ns == null) {
            registry.createAndRegisterNamespace(nid);
            ns = registry.getNamespace(nid);
        }

        if (ns == null) {
            throw new CException(134)
                .append("Unable to create ")
                .append(nid)
                .append(" namespace.");
        }

        return ns;
    }

    private void readRecordFile(IKernel aKernel) {
        // The path starts with a slash, so it resolves from the class-path root rather than
        // relative to this class's package.
        final InputStream is = CModuleTest.class.getResourceAsStream(PATH_RECORDDB);

        if (is == null) {
            LOG.error("No Record database found in module {}.", MODULE_NAME);
        } else {
            LOG.info("Import {} record database from {}.",
                MODULE_NAME, PATH_RECORDDB);
            aKernel.getRecordDatabase().readRecordFile(is);
        }
    }

    /**
     * Start the plugin.
     * @param aBaseURL the URL where this plugin can be found
     * @param aClassLoader the url class loader
     * @param aKernel reference to the kernel
     * @throws CException if an unexpected error occurs
     */
    public void startPlugin(URL aBaseURL, URLClassLoader aClassLoader, IKernel aKernel)
        throws CException {
        // first, import Record Database
        readRecordFile(aKernel);

        // create Monitor Namespace
        final INamespace namespace = createMonitorNamespace(aKernel);

        // add MonitorPanel
        if (mPanel == null) {
            // The panel and the three targets are created together only while mPanel is null, so a
            // repeated startPlugin call re-imports the record file and re-resolves the namespace
            // but registers no target twice.
            mPanel = new CPanelMain(aBaseURL, aClassLoader, aKernel);


            final CTestSendSingleMessage test1 = new CTestSendSingleMessage();
            namespace.getTargetRegistry().registerTarget(test1);

            final CTestSendSingleMessage2 test2 =
                new CTestSendSingleMessage2();
            namespace.getTargetRegistry().registerTarget(test2);

            final CTestSendSingleMessage3 test3 =
                new CTestSendSingleMessage3();
            namespace.getTargetRegistry().registerTarget(test3);
        }
    }
}
