package de.lannovik.d1.network.services.api;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Simple factory to get the helper.
 */
public final class CNetworkServiceHelperFactory {

  /**
   * The single helper.
   */
  private static final AtomicReference<INetworkServiceHelper> HELPER = new AtomicReference<>();

  /**
   * Returns the current helper.
   *
   * @return the helper.
   */
  public static INetworkServiceHelper getHelper() {

    // Returns null until setHelper has been called; the AtomicReference makes a helper set on one
    // thread visible to all others.
    return HELPER.get();

  }

  /**
   * Sets a new helper overwriting the current one.
   * 
   * @param aHelper the new helper.
   */
  public static void setHelper(final INetworkServiceHelper aHelper) {

    // Replaces any earlier helper unconditionally; passing null clears it, so later getHelper
    // calls return null.
    HELPER.set(aHelper);

  }

  /**
   * Avoid instances.
   */
  private CNetworkServiceHelperFactory() {

    super();

  }

}
