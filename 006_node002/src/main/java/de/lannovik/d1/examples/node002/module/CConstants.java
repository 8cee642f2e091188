package de.lannovik.d1.examples.node002.module;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Describes the constants for this module.
 */
@SuppressWarnings("nls")
final class CConstants {

  /**
   * Appears in the record-import log messages. PATH_RECORDDB has no leading slash, so
   * getResourceAsStream resolves it relative to this class's package.
   */
  static final String MODULE_NAME = "MDBDatabase";

  /**
   * D1 namespace name.
   */
  static final IId NAMESPACE = CIdFactory.create("EXAMPLES");

  /**
   * Log object for this module.
   */
  static final Logger LOG = LoggerFactory.getLogger("examples");

  /**
   * Path to record database.
   */
  static final String PATH_RECORDDB = "recorddb.xml";

  /**
   * Private constructor for constants class.
   */
  private CConstants() {
    super();
  }
}
