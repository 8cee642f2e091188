package de.lannovik.d1.network.services.api.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.target.ITarget;

/**
 * All-in-one starter class for this package.
 */
public final class CPackage {

  /**
   * Registers an instance of the target.
   *
   * @param aKernel the available kernel.
   * @param aNamespace the namespace to register the target in.
   *
   * @throws CException in case of errors.
   */
  public static void init(final IKernel aKernel, final INamespace aNamespace) throws CException {

    // Register target

    final ITarget tgt = new CTargetNetworkServiceHelper();
    // Every call creates and registers a separate helper target instance in the given namespace's
    // registry.
    aNamespace.getTargetRegistry().registerTarget(tgt);

  }

  /**
   * Avoid instances.
   */
  private CPackage() {

    super();

  }

}
