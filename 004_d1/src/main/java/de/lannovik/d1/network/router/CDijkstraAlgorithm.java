/*
 * Computes shortest paths from the local node over weighted links and answers routing questions
 * from the result. execute repeatedly settles the cheapest unsettled node and relaxes its
 * neighbours, leaving each node with a total cost and a predecessor. getNextNode, getLinkPath and
 * isReachable walk those predecessors back from a destination, so they need a prior execute or
 * update.
 */
package de.lannovik.d1.network.router;

import de.lannovik.d1.address.INodeID;

import java.util.Collection;
import java.util.LinkedList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CDijkstraAlgorithm {
	private static final Logger LOG = LoggerFactory.getLogger("connection.router");
	private INodeID mLocalNodeID = null;
	private CDijkstraLinkList mLinks;
	private CDijkstraNodeList mNodes;

	CDijkstraAlgorithm(INodeID aLocalNodeID, CDijkstraLinkList aLinks) {
		mLocalNodeID = aLocalNodeID;
		mLinks = new CDijkstraLinkList(mLocalNodeID, aLinks);
		mNodes = mLinks.getNodes();
	}

	void execute(INodeID aSource) {
		if (!mLinks.isEmpty()) {
			this.mNodes = this.mLinks.getNodes();

			CDijkstraNode sourceNode = this.mNodes.get(aSource);
			if (sourceNode == null) {
				LOG.error("Error in calculation of Djikstra Path: SourceNode not found: {}", aSource);
				mLinks.dump();
				return;
			}
			// Only the source starts at cost 0; unSettle marks it as a candidate so the loop below
			// picks it first.
			sourceNode.setTotalCosts(0);
			sourceNode.unSettle();
			while (this.mNodes.getUnsettledCount() > 0) {
				CDijkstraNode node = this.mNodes.findUnsettledNodeWithMinimumCosts();
				node.settle();
				findMinimalCosts(node);
			}
		}
	}

	private void findMinimalCosts(CDijkstraNode aNode) {
		int myTotalCosts = aNode.getTotalCosts();
		Collection<CDijkstraNeighbor> neighbors = this.mLinks.getNeighbors(aNode.getNodeID());

		for (CDijkstraNeighbor neighbor : neighbors) {
			INodeID neighborNodeID = neighbor.getNodeID();
			CDijkstraNode neighborNode = this.mNodes.get(neighborNodeID);

			if (!neighborNode.isSettled()) {
				int costs = neighbor.getCosts();
				int neighborNewTotalCosts = myTotalCosts + costs;
				int neighborTotalCosts = neighborNode.getTotalCosts();

				// Example: the settled node costs 2 and the link costs 3. A neighbour at 10 drops
				// to 5, records this node as its predecessor and becomes a candidate again.
				if (neighborNewTotalCosts < neighborTotalCosts) {
					neighborNode.setTotalCosts(neighborNewTotalCosts);
					neighborNode.setPrevious(aNode.getNodeID());
					neighborNode.unSettle();
				}
			}
		}
	}

	public Collection<CDijkstraLink> getLinkPath(INodeID aDestinationNodeID) {
		Collection<CDijkstraLink> path = new LinkedList<CDijkstraLink>();

		INodeID from;
		// Links are added from the destination back toward the source, so the list is in reverse
		// travel order: for L->A->B it holds A-B, then L-A.
		for (INodeID to = aDestinationNodeID; to != null; to = from) {
			CDijkstraNode node = this.mNodes.get(to);
			if (node == null) {
				break;
			}
			from = node.getPrevious();
			if (from != null) {
				CDijkstraLink link = this.mLinks.find(from, to);
				path.add(link);
			}

		}

		return path;
	}

	INodeID getNextNode(INodeID aDestination) {
		INodeID result = null;

		INodeID from;
		for (INodeID to = aDestination; to != null; to = from) {
			CDijkstraNode node = this.mNodes.get(to);
			if (node == null) {
				result = null;
				break;
			}

			from = node.getPrevious();
			// The first hop is the node whose predecessor is the local node; with L->A->B, asking
			// for B returns A. A chain that ends without reaching the local node gives null.
			if ((from != null) && (this.mLocalNodeID.equals(from))) {
				return to;
			}

		}

		return result;
	}

	public LinkedList<INodeID> getPath(INodeID aDestinationNodeID) {
		return this.mNodes.getPath(aDestinationNodeID);
	}

	Collection<INodeID> getReachableNodes() {
		return this.mNodes.getReachableNodeIDs();
	}

	Collection<INodeID> getUnreachableNodes() {
		return this.mNodes.getUnreachableNodeIDs();
	}

	boolean isReachable(INodeID aDestination) {
		INodeID nodeID = getNextNode(aDestination);
		return nodeID != null;
	}

	void update(CDijkstraLinkList aLinks) {
		this.mLinks = new CDijkstraLinkList(this.mLocalNodeID, aLinks);
		this.mNodes = this.mLinks.getNodes();

		execute(this.mLocalNodeID);

		// This runs after execute because reachability comes from the freshly computed nodes. It
		// prunes the list passed in, not the internal one.
		aLinks.removeUnreachableLinks(this.mNodes);
	}
}
