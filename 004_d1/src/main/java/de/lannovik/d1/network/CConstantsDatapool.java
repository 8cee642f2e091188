/*
 * Datapool paths under plugin/network, plus the key of the packet builder sequence setting and its
 * default value.
 */
package de.lannovik.d1.network;

public final class CConstantsDatapool
{

    // Datapool
    public static final String PATH_NETWORK = "plugin/network";
    public static final String PATH_DIJKSTRA_COSTS = "plugin/network/costs";
    
    public static final String KEY_PACKET_BUILDER_SEQUENCE = "PacketBuilderSequence";
    public static final String DEFAULT_PACKET_BUILDER_SEQUENCE = "MZA";


    private CConstantsDatapool() {}

    
}
