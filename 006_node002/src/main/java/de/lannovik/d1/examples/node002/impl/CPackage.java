package de.lannovik.d1.examples.node002.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;

/**
 * This class is required to get access to the package private resources.
 */
public final class CPackage {

  /**
   * Called by startPlugin once the namespace exists; aNamespace is the one found or created there.
   */
  public static void init(IKernel aKernel, INamespace aNamespace) throws CException {
  }

  /**
   * Private constructor for package class.
   */
  private CPackage() {
    super();
  }
}
