package de.lannovik.d1.examples.node002;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Describes the constants for this module.
 */
@SuppressWarnings("nls")
public final class CConstants {

  /**
   * Same name as the module constant, but this namespace, logger and path differ. The leading
   * slash in PATH_RECORDDB makes getResourceAsStream resolve it from the classpath root.
   */
  public static final String MODULE_NAME = "MDBDatabase";

  /**
   * D1 namespace name.
   */
  public static final IId NAMESPACE = CIdFactory.create("MDB");

  /**
   * Log object for this module.
   */
  public static final Logger LOG = LoggerFactory.getLogger("mdb.database");

  /**
   * Path to record database.
   */
  public static final String PATH_RECORDDB = "/recorddb.xml";

  /**
   * Private constructor for constants class.
   */
  private CConstants() {
    // Holds only static members and is never instantiated.
    super();
  }
}
