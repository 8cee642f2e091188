package de.lannovik.d1.module.gatekeeper;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.gatekeeper.impl.CGateKeeper;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.plugin.IPlugIn;

import java.net.URL;
import java.net.URLClassLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CModuleGateKeeper implements IPlugIn {

  /** The logger. */
  private static final Logger LOG = LoggerFactory.getLogger("gatekeeper");
  /** The instance of GateKeeper. */
  private CGateKeeper mKeeper = null;

  /**
   * Called when the plug-in shall be started.
   *
   * @param aUrl         the url of the plug-in
   * @param aClassloader the class loader
   * @param aKernel      the kernel
   * @throws CException if the plug-in could not be loaded.
   */
  public void startPlugin(final URL aUrl, final URLClassLoader aClassloader, final IKernel aKernel) throws CException {
    // Only the first start creates a gate keeper; later calls do nothing, so repeated starts never
    // register a second target.
    if (mKeeper == null) {
      mKeeper = new CGateKeeper(aKernel);
      // register the gate keeper in the transport namespace
      final INamespace ns = aKernel.getNamespaceRegistry().getNamespace(CWellKnownNID.TRANSPORT);
      // The keeper is already assigned at this point, so a later start will not retry the
      // registration once the namespace exists.
      if (ns == null) {
        LOG.warn("No namespace {} found. Do not load plugin GateKeeper.", CWellKnownNID.TRANSPORT);
      } else {
        ns.getTargetRegistry().registerTarget(mKeeper);
      }
    }
  }
}
