package de.lannovik.d1.network.services.impl;

/**
 * The datapool content name constants.
 *
 */
final class CConstantsDatapool {
    
    /**
     * Private service constructor.
     */
    private CConstantsDatapool() {
        // empty
    }

    /** datapool path for the network services. */
    public static final String PATH_NETWORK_SERVICES = "plugin/network/services";
    
    // --- key/values pair ---------------------------------------------------
    
    /** key for the main node */
    public static final String KEY_MAIN_NODE = "MainNode";

    /** key for the backup nodes */
    public static final String KEY_BACKUP_NODES = "BackupNodes";
    
}
