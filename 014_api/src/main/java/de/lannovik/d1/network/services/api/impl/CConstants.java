package de.lannovik.d1.network.services.api.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Contains some constants.
 */
final class CConstants {

  /**
   * The name for the logger.
   */
  static final String LOGGER = "networkservices";

  /**
   * The logger instance for all.
   */
  static final Logger LOG = LoggerFactory.getLogger(LOGGER);

  /**
   * Avoid instances.
   */
  private CConstants() {

    // Never instantiated; the logger name equals the one in the public CConstants, so both
    // packages share one log category.
    super();

  }

}
