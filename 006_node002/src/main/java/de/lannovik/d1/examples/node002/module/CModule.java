package de.lannovik.d1.examples.node002.module;

import de.lannovik.d1.examples.node002.impl.CPackage;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.namespace.INamespaceRegistry;
import de.lannovik.d1.plugin.IPlugIn;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Class that implements all code that runs D1 core.
 */
@SuppressWarnings({"static-method", "nls"})
public final class CModule implements IPlugIn {

  /**
   * If no namespace exists with given id, create and register one.
   *
   * @param aKernel Interface to the d1 kernel.
   *
   * @param aNID Id of namespace to find or to create.
   *
   * @return Namespace.
   *
   * @throws CException Failure to create the namespace.
   */
  private static INamespace getOrCreateNamespace(IKernel aKernel, IId aNID) throws CException {

    INamespaceRegistry namespaceRegistry = aKernel.getNamespaceRegistry();
    INamespace namespace = namespaceRegistry.getNamespace(aNID);

    // A null lookup means the id is unknown: register it, then look it up again, because
    // createAndRegisterNamespace's result is not used.
    if (namespace == null) {
      namespaceRegistry.createAndRegisterNamespace(aNID);

      namespace = namespaceRegistry.getNamespace(aNID);
    }

    // Checked again so that a registration that still yields nothing fails with error 134 instead
    // of returning null.
    if (namespace == null) {
      throw new CException(134).append("Unable to create ").append(aNID).append(" namespace.");
    }

    return namespace;
  }

  // Resolves aFileName relative to this class. A missing resource is only logged, so startup
  // continues without records.
  private void readRecordFile(IKernel aKernel, String aFileName) {
    // Import record database.
    InputStream is = this.getClass().getResourceAsStream(aFileName);

    if (is == null) {
      CConstants.LOG.error("No Record database found in module {}.", CConstants.MODULE_NAME);
    }
    else {
      CConstants.LOG.info("Import {} record database from {}.", CConstants.MODULE_NAME, aFileName);
      // The stream is passed on and is not closed in this method.
      aKernel.getRecordDatabase().readRecordFile(is);
    }
  }

  // The namespace must exist before CPackage.init, which receives it.
  @Override
  public void startPlugin(URL aUrl, URLClassLoader aClassLoader, IKernel aKernel) throws CException {

    // Create namespace.
    INamespace ns = getOrCreateNamespace(aKernel, CConstants.NAMESPACE);

    // Initialize the package system.
    CPackage.init(aKernel, ns);
  }
}
