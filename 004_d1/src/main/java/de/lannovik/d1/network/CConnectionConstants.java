/*
 * Network constants: an initial packet builder sequence and default Dijkstra cost.
 */
package de.lannovik.d1.network;

public final class CConnectionConstants
{

    public static final String START_PACKET_BUILDER_SEQUENCE = "M";
    public static final int DEFAULT_DIJKSTRA_COSTS = 1;


    private CConnectionConstants()
    {
    }
}
