package de.lannovik.d1.network;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;

import java.util.UUID;

/**
 * Representation of a connection in the connection registry.
 */
public interface IConnectionEntry
{
    /**
     * @return the ID of the connection.
     */
    public abstract UUID getID();

    /**
     * @return returns the type of the connection.
     */
    public abstract EConnectionType getType();

    /**
     * @return returns the ID of the remote instance.
     */
    public abstract UUID getRemoteInstanceID();

    public abstract String getLocalAddress();

    public abstract int getLocalPort();

    /**
     * @return the remote address.
     */
    public abstract String getRemoteAddress();

    /**
     * @return the known target address.
     */
    public abstract ITargetAddress getTargetAddress();

    /**
     * @return the ID of the remote node.
     */
    public abstract INodeID getRemoteNodeID();

    public abstract int getCosts();

    public abstract String getUsage();

    public abstract String getDetailedInfo();

    public abstract boolean isIncomingConnection();
}
