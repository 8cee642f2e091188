package de.lannovik.d1.network.services.api;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains some constants.
 */
public final class CConstants {

  /**
   * The main namespace for pool operations.
   */
  public static final IId NAMESPACE = CWellKnownNID.NETWORK_SERVICE_REGISTER;

  /**
   * The name for the logger.
   */
  public static final String LOGGER = "networkservices";

  /**
   * The logger instance for all.
   */
  public static final Logger LOG = LoggerFactory.getLogger(LOGGER);

  /**
   * Avoid instances.
   */
  private CConstants() {

    // Never instantiated; the class only carries the shared namespace and logger, whose name
    // matches the impl package's logger.
    super();

  }

}
