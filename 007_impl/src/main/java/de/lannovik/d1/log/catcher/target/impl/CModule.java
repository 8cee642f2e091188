/*
 * Registers a single log-catching target with the kernel when the plugin starts. startPlugin
 * builds the CTargetLogCatcher, obtains the monitor namespace through createMonitorNamespace, and
 * registers the target in that namespace's target registry under the well-known LOG_CATCHER id.
 */
package de.lannovik.d1.log.catcher.target.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.namespace.INamespaceRegistry;
import de.lannovik.d1.plugin.IPlugIn;

import java.net.URL;
import java.net.URLClassLoader;

/**
 * Plugin "LogCatcher".
 */
public final class CModule implements IPlugIn {

  private static final IId NAMESPACE = CWellKnownNID.MONITOR;

  private CTargetLogCatcher mLogCatcher;

  public CModule() {
    super();
    mLogCatcher = null;
  }

  /**
   * Creates the namespace only when the registry has none, then reads it back. If the namespace is
   * still missing, the method fails with code 134 instead of returning null.
   */
  private INamespace createMonitorNamespace(final IKernel aKernel) throws CException {
    INamespaceRegistry namespaceRegistry = aKernel.getNamespaceRegistry();

    INamespace namespace = namespaceRegistry.getNamespace(NAMESPACE);
    if (namespace == null) {
      namespaceRegistry.createAndRegisterNamespace(NAMESPACE);
      namespace = namespaceRegistry.getNamespace(NAMESPACE);
    }

    if (namespace == null) {
      throw new CException(134).append("Unable to create ").append(NAMESPACE)
              .append(" namespace.");
    }

    return namespace;
  }

  @Override
  public void startPlugin(final URL aUrl, final URLClassLoader aClassLoader, final IKernel aKernel) throws CException {
    // The null check means that repeated startPlugin calls create and register the target only
    // once.
    if (mLogCatcher == null) {
      mLogCatcher = new CTargetLogCatcher();
      INamespace namespace = createMonitorNamespace(aKernel);
      namespace.getTargetRegistry().registerTarget(mLogCatcher, CWellKnownTID.LOG_CATCHER);
    }
  }
}
