/*
 * Logger category names for connection handling, one string per area such as bytes, packets,
 * protocol, registry, routing, nodes, ping and forwarding. CConstants in the module package gets
 * its protocol logger by one of these names.
 */
package de.lannovik.d1.network;

public final class CConnectionLogger
{

    public static final String CONNECTION_BYTES = "connection.bytes";
    public static final String CONNECTION_NODE_CHOOSER = "connection.node.chooser";
    public static final String CONNECTION_PACKET = "connection.packet";
    public static final String CONNECTION_PROTOCOL = "connection.protocol";
    public static final String CONNECTION_REGISTRY = "connection.registry";
    public static final String CONNECTION_ROUTER = "connection.router";
    public static final String CONNECTION_NODES = "connection.nodes";
    public static final String CONNECTION_PREPARE_NODES = "connection.preparenodes";
    public static final String CONNECTION_ROUTER_DB = "connection.router.db";

    public static final String CONNECTION_PING = "connection.ping";
    public static final String CONNECTION_FORWARD = "connection.forward";


    private CConnectionLogger()
    {
    }
}
