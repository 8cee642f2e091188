package de.lannovik.d1.tcp;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;

/**
 * Constants for <code>namespace</code> name.
 */
public final class CConstants {

    /**
     * Transport layer
     */
    public static final IId NAMESPACE = CWellKnownNID.TRANSPORT;
    /**
     * Namespace to connect with a TCP / IP layer.
     */
    public static final IId NAMESPACE_CONNECT = CWellKnownNID.TCP;

    /**
     * The private constructor keeps this a holder of static namespace IDs that is never
     * instantiated.
     */
    private CConstants() {
	// constant class
    }
}
