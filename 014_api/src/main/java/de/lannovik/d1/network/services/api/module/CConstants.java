/*
 * Package-private constants shared by the module's plug-in code: the transport namespace
 * identifier, its logger, the record database resource name, and the module name used in log
 * messages.
 */
package de.lannovik.d1.network.services.api.module;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CConstants {
    private CConstants() {
    }

    static final IId NAMESPACE = CWellKnownNID.TRANSPORT;

    static final Logger LOG = LoggerFactory.getLogger("d1.message.db");
    /**
     * Relative resource name, looked up next to the loading class.
     */
    static final String PATH_RECORDDB = "recorddb.xml";
    static final String MODULE_NAME = "NetworkServicesAPI";
}
