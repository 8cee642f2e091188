package de.lannovik.d1.network.router;

import de.lannovik.d1.address.INodeID;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * All Nodes used in CDijkstraLinks. During the Dijkstra search the Nodes may be settled.
 */
final class CDijkstraNodeList
{
    /**
     * Keyed by node ID, so each ID maps to exactly one node.
     */
    private final Map<INodeID, CDijkstraNode> mNodes;

    private final INodeID mLocalNodeID;

    CDijkstraNodeList( final INodeID aLocalNodeID )
    {
        mLocalNodeID = aLocalNodeID;
        mNodes = new HashMap<INodeID, CDijkstraNode>();
    }

    /**
     * Adds a node for aNodeID if it is not yet in the list.
     * 
     * @param aNodeID
     */
    void add( final INodeID aNodeID )
    {
        // A repeated ID keeps the existing node and its search state.
        if( !mNodes.containsKey( aNodeID ) )
        {
            mNodes.put( aNodeID, new CDijkstraNode( aNodeID ) );
        }
    }

    /**
     * called by Dijkstra to find the shortest path.
     * 
     * @return The unsettled node with the least costs or null if no unsettled node exists.
     */
    CDijkstraNode findUnsettledNodeWithMinimumCosts()
    {
        CDijkstraNode minNode = null;

        final Iterator<CDijkstraNode> it = mNodes.values().iterator();
        while( it.hasNext() )
        {
            final CDijkstraNode node = it.next();

            // Not settled includes nodes never reached, whose costs are MAX_VALUE, so one of them
            // can still be returned. Ties keep the first node in map iteration order, which is
            // unspecified.
            if( !node.isSettled() )
            {
                if( minNode == null )
                {
                    minNode = node;
                }
                else
                {
                    if( node.getTotalCosts() < minNode.getTotalCosts() )
                    {
                        minNode = node;
                    }
                }
            }
        }

        return minNode;
    }

    /**
     * 
     * @param aNodeID
     * @return null if aNodeID is not in list.
     */
    CDijkstraNode get( final INodeID aNodeID )
    {
        return mNodes.get( aNodeID );
    }

    /**
     * 
     * @param aTarget
     * @return A list of NodeIDs describing the shortest path.
     */
    public LinkedList<INodeID> getPath( final INodeID aTarget )
    {
        final LinkedList<INodeID> path = new LinkedList<INodeID>();

        INodeID step = aTarget;

        // Walk back from the target to the start
        while( step != null )
        {
            path.addFirst( step );
            // Every ID on the chain must be in this list; otherwise get returns null and this call
            // throws NullPointerException. Example: C's previous is B, B's is A and A's is null,
            // which gives [A, B, C].
            step = mNodes.get( step ).getPrevious();
        }

        // A single node is no path
        if( path.size() <= 1 )
        {
            // A target without a predecessor yields an empty list instead of a one-element path.
            path.clear();
        }

        return path;
    }

    /**
     * 
     * @return An array of nodeIDs that are currently reachable, or only the local NodeID if none is.
     */
    INodeID[] getReachableNodeIDArray()
    {
        final Collection<CDijkstraNode> nodes = getReachableNodes();

        final int size = nodes.size();
        final INodeID[] nodeIDArray;
        // Never empty, because the local ID is the fallback. When some node is settled, the local
        // ID is included only if it is settled itself.
        if( size == 0 )
        {
            nodeIDArray = new INodeID[1];
            nodeIDArray[0] = mLocalNodeID;
        }
        else
        {
            nodeIDArray = new INodeID[size];

            int i = 0;
            for( final CDijkstraNode node : nodes )
            {
                nodeIDArray[i++] = node.getNodeID();
            }
        }
        return nodeIDArray;
    }

    /**
     * 
     * @return All NodeIDs that are currently reachable.
     */
    Collection<INodeID> getReachableNodeIDs()
    {
        final Set<INodeID> result = new HashSet<INodeID>();

        for( final CDijkstraNode node : mNodes.values() )
        {
            if( node.isSettled() )
            {
                result.add( node.getNodeID() );
            }
        }

        // Always added, even when the local node is not in the map or not settled.
        result.add( mLocalNodeID );

        return result;
    }

    /**
     * 
     * @return All nodes that are currently reachable.
     */
    Collection<CDijkstraNode> getReachableNodes()
    {
        final Set<CDijkstraNode> result = new HashSet<CDijkstraNode>();

        for( final CDijkstraNode node : mNodes.values() )
        {
            if( node.isSettled() )
            {
                result.add( node );
            }
        }

        return result;
    }

    /**
     * 
     * @return Nodes that are unreachable by Dijkstra.
     */
    Collection<INodeID> getUnreachableNodeIDs()
    {
        final Set<INodeID> result = new HashSet<INodeID>();

        for( final CDijkstraNode node : mNodes.values() )
        {
            // Only nodes the search never reached. Nodes that were reached but not settled are in
            // neither this set nor the reachable one.
            if( !node.isUnSettled() && !node.isSettled() )
            {
                result.add( node.getNodeID() );
            }
        }

        return result;
    }

    /**
     * 
     * @return Nodes that are unreachable by Dijkstra.
     */
    Collection<CDijkstraNode> getUnreachableNodes()
    {
        final Set<CDijkstraNode> result = new HashSet<CDijkstraNode>();

        for( final CDijkstraNode node : mNodes.values() )
        {
            if( !node.isUnSettled() && !node.isSettled() )
            {
                result.add( node );
            }
        }

        return result;
    }

    /**
     * 
     * @return The number of nodes that are unsettled by Dijkstra.
     */
    int getUnsettledCount()
    {
        int count = 0;

        for( final CDijkstraNode node : mNodes.values() )
        {
            // settle clears the unsettled flag, so this counts nodes that were reached but are not
            // yet final.
            if( node.isUnSettled() )
            {
                ++count;
            }
        }

        return count;
    }

    /**
     * Clears flags only; costs and predecessors stay as they were.
     */
    void reset()
    {
        for( final CDijkstraNode node : mNodes.values() )
        {
            node.reset();
        }
    }
}
