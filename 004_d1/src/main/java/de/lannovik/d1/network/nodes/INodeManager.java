/*
 * Declares lookup, creation and saving of node records by node ID, plus access to the local packet
 * builder sequence.
 */
package de.lannovik.d1.network.nodes;

import de.lannovik.d1.address.INodeID;

import java.util.Collection;

public interface INodeManager {
	String getMyPacketBuilderSequence();

	Collection<INodeRecord> getNodeInfo(Collection<INodeID> aRequiredNodeIDs);

	INodeRecord getNodeRecord(INodeID aNodeID);

	INodeRecord getOrCreateNodeRecord(INodeID aNodeID);

	void save(INodeRecord aRecord);
}
