package de.lannovik.d1.network.services.api;

/**
 * Some useful constants.
 */
final class CConstantsDatapool {

  /**
   * The path for our main node.
   */
  public static final String PATH_NETWORK_SERVICES = "plugin/network/services";

  /**
   * The key for our main node.
   */
  public static final String KEY_MAIN_NODE = "MainNode";

  /**
   * The key for our backup nodes.
   */
  public static final String KEY_BACKUP_NODES = "BackupNodes";

  /**
   * Never instantiated; the class is package-private, so these datapool keys are only visible
   * inside this package.
   */
  private CConstantsDatapool() {

    super();

  }

}
