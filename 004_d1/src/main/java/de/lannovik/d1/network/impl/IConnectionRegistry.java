/*
 * Exposes the IDs of neighboring nodes known to a connection registry.
 */
package de.lannovik.d1.network.impl;

import de.lannovik.d1.address.INodeID;

import java.util.Collection;

public interface IConnectionRegistry {
	Collection<INodeID> getNeighborNodes();
}
