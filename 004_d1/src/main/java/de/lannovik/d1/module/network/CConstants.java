/*
 * Holds package-private shared values for the network module: the namespace identifier it
 * registers under and the logger bound to the connection-protocol channel.
 */
package de.lannovik.d1.module.network;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.network.CConnectionLogger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * ------------------------------- 
 * Connection & Address
 * ------------------------------- 
 */

final class CConstants
{

    public static final IId NAMESPACE = CWellKnownNID.TRANSPORT;
    static final Logger PROTOCOL_LOG = LoggerFactory.getLogger(CConnectionLogger.CONNECTION_PROTOCOL);


    private CConstants()
    {
    }
}
