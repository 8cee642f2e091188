package de.lannovik.d1.network.services.module;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Module constants.
 * 
 */
final class CConstants {
    
    /**
     * Private service constructor.
     */
    private CConstants() {
        // empty
    }

    //#! module constants
    
    /** namespace for the module */
    static final IId NAMESPACE = CWellKnownNID.NETWORK_SERVICE_REGISTER;
    
    /** local logger */
    static final Logger LOG = LoggerFactory.getLogger("d1.message.db");
    
    /** path to recorddb xml file */
    static final String PATH_RECORDDB = "recorddb.xml";
    
    /** name of the module */
    static final String MODULE_NAME = "NetworkServices";
}
