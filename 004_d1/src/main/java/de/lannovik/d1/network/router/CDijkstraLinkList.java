package de.lannovik.d1.network.router;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.network.CRecordNodeLinkList;
import de.lannovik.d1.record.CRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All known links between two Nodes. The costs indicate how far 2 nodes are away from each other. The costs are used by
 * the Dijkstra algorithm to search the shortest path.
 */
final class CDijkstraLinkList
{
    private static final Logger LOG = LoggerFactory.getLogger( "connection.router" );

    private static final int MAX_PER_LINE = 5;

    /**
     * Only one listener; setListener replaces it. While it is null, changes are still applied and
     * logged, but nobody is told.
     */
    private IDijkstraLinkListListener mListener = null;

    /**
     * Holds one link per unordered node pair as long as links only enter through addLink, because
     * find matches both directions.
     */
    private final Collection<CDijkstraLink> mLinks;

    private final INodeID mLocalNodeID;

    CDijkstraLinkList( final INodeID aLocalNodeID )
    {
        mLocalNodeID = aLocalNodeID;
        mLinks = new ArrayList<CDijkstraLink>();
    }

    /**
     * Create a new CDijkstraLinkList based on an old one.
     * 
     * @param aLocalNodeID
     * @param aLinks
     */
    CDijkstraLinkList( final INodeID aLocalNodeID, final CDijkstraLinkList aLinks )
    {
        mLocalNodeID = aLocalNodeID;

        // Copies the link references into a new list, so adding or removing here leaves the source
        // list alone, but the link objects are shared. The listener is not copied and starts as
        // null.
        mLinks = new ArrayList<CDijkstraLink>( aLinks.mLinks );
    }

    /**
     * Adds a new link to the list.
     * 
     * @param aLink
     *            The link to be added.
     * @return true if the link was added to the list.
     */
    synchronized boolean addLink( final CDijkstraLink aLink )
    {
        return addLink( aLink, true );
    }

    /**
     * Adds a new NodeLink to the list and triggers the listener if the link was added or changed.
     * 
     * @param aLink
     *            The link to be added.
     * @param aDoNotify
     *            If set to true, the listener is notified about a new link in the list.
     * @return true if the new link was added or the timestamp or costs in a already known link have been update.
     */
    private synchronized boolean addLink( final CDijkstraLink aLink, final boolean aDoNotify )
    {
        boolean updated = false;

        final INodeID nodeID1 = aLink.getNodeID1();
        final INodeID nodeID2 = aLink.getNodeID2();

        // find is symmetric, so a link B-A updates a stored A-B instead of becoming a second
        // entry.
        final CDijkstraLink old = find( nodeID1, nodeID2 );

        if( old == null )
        {
            updated = mLinks.add( aLink );
            if( updated )
            {
                LOG.trace( "Link added: {}", aLink );
            }
        }
        else
        {
            if( old.update( aLink ) )
            {
                updated = true;
                LOG.trace( "Link updated: {}", aLink );
            }
        }

        if( updated )
        {
            // This is false during updateLinks, so a batch produces a single dump and
            // notifyLinkListUpdated at its end.
            if( aDoNotify )
            {
                notifyListener();
            }

            // Node notifications are sent for every changed link, even while aDoNotify is false
            // and even when both endpoints were already known.
            if( mListener != null )
            {
                mListener.notifyNodeAdded( nodeID1 );
                mListener.notifyNodeAdded( nodeID2 );
            }
        }

        return updated;
    }

    /**
     * dump all known links to logger.
     */
    void dump()
    {
        final StringBuilder sb = new StringBuilder();

        int i = 0;

        sb.append( "My NodeLinks are: " );
        for( final CDijkstraLink link : mLinks )
        {
            // Wraps after five links per debug line. The continuation indent is 18 spaces, the
            // length of "My NodeLinks are: ", so the links line up. An empty list logs just the
            // prefix.
            if( i == MAX_PER_LINE )
            {
                i = 0;

                LOG.debug( sb.toString() );
                sb.setLength( 0 );
                sb.append( "                  " );
            }
            sb.append( link );
            sb.append( "  " );
            ++i;
        }

        LOG.debug( sb.toString() );
    }

    /**
     * Fill a record with all known links and the NodeIDs used by them.
     * 
     * @param aLocalNodeID
     * @param aRecord
     * @throws CException
     */
    synchronized void fillRecordWithLinks( final INodeID aLocalNodeID, final CRecord aRecord ) throws CException
    {
        // Get the unique list of NodeIDs as used by the links.
        final Set<INodeID> nodeIDArray = new HashSet<INodeID>();

        // Collect every endpoint once; the set drops nodes that are shared by several links.
        for( final CDijkstraLink link : mLinks )
        {
            INodeID nodeID;

            nodeID = link.getNodeID1();
            nodeIDArray.add( nodeID );

            nodeID = link.getNodeID2();
            nodeIDArray.add( nodeID );
        }

        // The record stores each node ID once and each link as two indexes into this array.
        // Example: links A-B and B-C with the array [B, A, C] give index1 [1, 0] and index2 [0,
        // 2]. The set decides the order, so the indexes only mean something together with the
        // array written next to them.
        INodeID[] nodeIDs = new INodeID[nodeIDArray.size()];

        nodeIDs = nodeIDArray.toArray( nodeIDs );

        final int linkCount = mLinks.size();

        // These are parallel arrays: entry i of each one describes the i-th link. An empty list
        // yields empty arrays.
        final int[] index1 = new int[linkCount];
        final int[] index2 = new int[linkCount];
        final long[] timestamps = new long[linkCount];
        final int[] costs = new int[linkCount];

        int i = 0;

        for( final CDijkstraLink link : mLinks )
        {
            INodeID nodeID;

            nodeID = link.getNodeID1();
            // Each endpoint was added to nodeIDs above. The lookup is linear, so encoding costs
            // links times nodes comparisons.
            index1[i] = getIndex( nodeIDs, nodeID );

            nodeID = link.getNodeID2();
            index2[i] = getIndex( nodeIDs, nodeID );

            timestamps[i] = link.getTimestamp();
            costs[i] = link.getCosts();

            ++i;
        }

        CRecordNodeLinkList.setParamNodeIds( aRecord, nodeIDs );
        CRecordNodeLinkList.setParamNodeIndex1( aRecord, index1 );
        CRecordNodeLinkList.setParamNodeIndex2( aRecord, index2 );
        CRecordNodeLinkList.setParamTimestamps( aRecord, timestamps );
        CRecordNodeLinkList.setParamCosts( aRecord, costs );
    }

    /**
     * Find all NodeLinks for a NodeID and return them as list.
     * 
     * @param aNodeID
     *            The NodeID used to search in the list.
     * @return A list of the NodeLinks for the given NodeID.
     */
    synchronized Collection<CDijkstraLink> find( final INodeID aNodeID )
    {
        final Collection<CDijkstraLink> result = new ArrayList<CDijkstraLink>();

        for( final CDijkstraLink link : mLinks )
        {
            final INodeID nodeID1 = link.getNodeID1();
            final INodeID nodeID2 = link.getNodeID2();

            // Links are undirected, so a node matches at either end.
            if( nodeID1.equals( aNodeID ) || nodeID2.equals( aNodeID ) )
            {
                result.add( link );
            }
        }

        return result;
    }

    /**
     * Find a NodeLink connecting two NodeIDs.
     * 
     * The check is symmetric NodeID1 has connection to NodeID2 or vice versa.
     * 
     * @param aNodeID1
     *            First NodeID
     * @param aNodeID2
     *            Second NodeID
     * @return The NodeLink or null if not found.
     */
    synchronized CDijkstraLink find( final INodeID aNodeID1, final INodeID aNodeID2 )
    {
        for( final CDijkstraLink link : mLinks )
        {
            final INodeID nodeID1 = link.getNodeID1();
            final INodeID nodeID2 = link.getNodeID2();

            if( nodeID1.equals( aNodeID1 ) && nodeID2.equals( aNodeID2 ) )
            {
                return link;
            }

            if( nodeID2.equals( aNodeID1 ) && nodeID1.equals( aNodeID2 ) )
            {
                return link;
            }
        }

        return null;
    }

    /**
     * 
     * @param aNodeID1
     * @param aNodeID2
     * @return The costs between aNodeID1 and aNodeID2 or -1 if not found.
     */
    synchronized int getCosts( final INodeID aNodeID1, final INodeID aNodeID2 )
    {
        final CDijkstraLink link = find( aNodeID1, aNodeID2 );
        if( link != null )
        {
            return link.getCosts();
        }

        // -1 means there is no link in either direction.
        return -1;
    }

    /**
     * Search the index of a NodeID in an array of NodeIDs.
     * 
     * @param aNodeIDArray
     * @param aSearch
     * @return The index or -1 if not found.
     */
    private int getIndex( final INodeID[] aNodeIDArray, final INodeID aSearch )
    {
        for( int i = 0; i < aNodeIDArray.length; ++i )
        {
            if( aNodeIDArray[i].equals( aSearch ) )
            {
                return i;
            }
        }

        return -1;
    }

    /**
     * Get all Neighbors of a NodeID and return them as collection.
     * 
     * @param aNodeID
     *            The one and only NodeID.
     * @return A Collection of NodeIDs.
     */
    synchronized Collection<CDijkstraNeighbor> getNeighbors( final INodeID aNodeID )
    {
        final Collection<CDijkstraNeighbor> result = new ArrayList<CDijkstraNeighbor>();

        for( final CDijkstraLink link : mLinks )
        {
            final INodeID nodeID1 = link.getNodeID1();
            final INodeID nodeID2 = link.getNodeID2();

            // The neighbor is the other endpoint. The link's costs apply in both directions.
            if( nodeID1.equals( aNodeID ) )
            {
                result.add( new CDijkstraNeighbor( nodeID2, link.getCosts() ) );
            }
            else if( nodeID2.equals( aNodeID ) )
            {
                result.add( new CDijkstraNeighbor( nodeID1, link.getCosts() ) );
            }
        }

        return result;
    }

    /**
     * @return The list of all known IDs.
     */
    public CDijkstraNodeList getNodes()
    {
        // Built fresh on each call, so every node starts without search state. Repeated endpoints
        // collapse into one node. The local node appears only if some link touches it.
        final CDijkstraNodeList result = new CDijkstraNodeList( mLocalNodeID );

        for( final CDijkstraLink link : mLinks )
        {
            result.add( link.getNodeID1() );
            result.add( link.getNodeID2() );
        }

        return result;
    }

    /**
     * Check if there is any known link
     * 
     * @return true if there ar no known links.
     */
    boolean isEmpty()
    {
        return mLinks.isEmpty();
    }

    /**
     * Dump the links and notify the listener about an updated link list.
     * 
     */
    private void notifyListener()
    {
        // We just did a huge change.. a good time to dump.
        dump();

        if( mListener != null )
        {
            mListener.notifyLinkListUpdated();
        }
    }

    /**
     * 
     * @param aNodeID1
     * @param aNodeID2
     * @return true if a link was removed.
     */
    synchronized boolean removeLink( final INodeID aNodeID1, final INodeID aNodeID2 )
    {
        boolean result = false;

        final CDijkstraLink link = find( aNodeID1, aNodeID2 );
        if( link != null )
        {
            // find returns the first match; addLink keeps one link per pair, so that is the only
            // one.
            mLinks.remove( link );
            notifyListener();
            result = true;
        }

        return result;
    }

    /**
     * Removes all links that has aNodeID as endpoint.
     * 
     * @param aNodeID
     */
    synchronized boolean removeNodeID( final INodeID aNodeID )
    {
        boolean result = false;

        // Removing through the iterator avoids ConcurrentModificationException during the scan.
        final Iterator<CDijkstraLink> it = mLinks.iterator();
        while( it.hasNext() )
        {
            final CDijkstraLink link = it.next();

            INodeID nodeID;

            nodeID = link.getNodeID1();
            if( nodeID.equals( aNodeID ) )
            {
                it.remove();
                result = true;
                // The continue skips the second check. For a link whose two ends are both aNodeID,
                // a second it.remove() would throw IllegalStateException.
                continue;
            }

            nodeID = link.getNodeID2();
            if( nodeID.equals( aNodeID ) )
            {
                it.remove();
                result = true;
            }
        }

        // One notification covers all removed links.
        if( result )
        {
            notifyListener();
        }

        return result;
    }

    /**
     * Remove all links where one of the nodes are unreachable.
     * 
     * @param aNodes
     */
    synchronized void removeUnreachableLinks( final CDijkstraNodeList aNodes )
    {
        boolean updated = false;

        final Iterator<CDijkstraLink> it = mLinks.iterator();
        while( it.hasNext() )
        {
            CDijkstraNode node;
            INodeID nodeID;
            boolean remove = false;

            final CDijkstraLink link = it.next();

            nodeID = link.getNodeID1();
            node = aNodes.get( nodeID );
            // A link survives only if both endpoints are in aNodes and settled, that is, reached
            // by the last search.
            if( node == null )
            {
                remove = true;
            }
            else if( !node.isSettled() )
            {
                remove = true;
            }
            else
            {
                nodeID = link.getNodeID2();
                node = aNodes.get( nodeID );
                if( node == null )
                {
                    remove = true;
                }
                else if( !node.isSettled() )
                {
                    remove = true;
                }
            }

            if( remove )
            {
                LOG.debug( "Remove link {}", link );
                it.remove();
                updated = true;
            }
        }

        if( updated )
        {
            // Only dumps; the listener is not told about these removals.
            dump();
        }
    }

    /**
     * The CRouter can register itself to be notified about new NodeLinks. This is used to activate a new NodeLink as
     * direct connection.
     * 
     * @param aListener
     *            Parameter for the listener to work on.
     */
    void setListener( final IDijkstraLinkListListener aListener )
    {
        mListener = aListener;
    }

    /**
     * Method to update a link between two NodeIDs by timestamp and costs.
     * 
     * @param aNodeID1
     *            The first NodeID
     * @param aNodeID2
     *            The second NodeID
     * @param aTimestamp
     *            The new timestamp
     * @param aCosts
     *            The new costs
     * @return true if an update took place.
     */
    synchronized boolean updateCosts( final INodeID aNodeID1, final INodeID aNodeID2, final int aCosts, final long aTimestamp )
    {
        boolean updated = false;

        // Only changes an existing link, in either direction. A missing link is not created, and
        // the method returns false.
        final CDijkstraLink link = find( aNodeID1, aNodeID2 );
        if( link != null )
        {
            updated = link.updateCosts( aCosts, aTimestamp );
            if( updated )
            {
                notifyListener();
            }
        }

        return updated;
    }

    /**
     * Called by the CRouter to update A NodeLinkList with additional NodeLinks that were send by another node.
     * 
     * @param aLinks
     *            The new NodeLinks received from another node.
     * @return true if the NodeLinkList was changed.
     */
    synchronized boolean updateLinks( final Collection<CDijkstraLink> aLinks )
    {
        boolean result = false;

        for( final CDijkstraLink link : aLinks )
        {
            final boolean updated = addLink( link, false );
            if( updated )
            {
                result = true;
            }
        }

        // One dump and one notifyLinkListUpdated for the whole batch. notifyNodeAdded already ran
        // for each changed link.
        if( result )
        {
            notifyListener();
        }

        return result;
    }
}
