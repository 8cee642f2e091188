package de.lannovik.d1.network.router;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.network.nodes.INodeManager;
import de.lannovik.d1.network.nodes.INodeRecord;

import java.util.Collection;

/**
 * The router holds all known links between the nodes. Other plugins can ask the router, if a message can be send to a
 * specific node. The Router may request the management of nodes by overlay and underlay services.
 */
public interface IRouter
{
    /**
     * Make a direct connection between two nodes in the network itself.The router needs to know this direct links, else
     * it will not be able to use the connection.
     * 
     * @param aNodeID
     *            of the other node.
     */
    void addDirectLink( INodeID aNodeID );

    /**
     * Unlike addDirectLink, which names only the remote node, this takes a complete link with both
     * endpoints. It can therefore also record a link between two remote nodes.
     */
    void addLink( final CDijkstraLink aLink );

    /**
     * Check if a message can be send to the local or a remote node.
     * 
     * @param aMsg
     *            The message to be send.
     * @return false if the message could not be sent.
     * @throws CException
     */
    boolean canSendMessage( final CMessage aMsg ) throws CException;

    /**
     * Lookup the NodeID of the next hop on a path to aDestNodeID.
     * 
     * @param aDestNodeID
     *            The destination NodeID
     * @return The NodeID of the next hop to move forward to the destination NodeID.
     */
    INodeID getNextNode( final INodeID aDestNodeID );

    /**
     * @return The nodemanager used by this router.
     */
    INodeManager getNodeManager();

    /**
     * 
     * @return the NodeRecords of all nodes that are reachable in the CDijkstraLinkList.
     */
    Collection<INodeRecord> getReachableNodes();

    /**
     * Check if a node can be reached on the network layer. This may depend on direct connections and link costs.
     * 
     * @param aNodeID
     *            The node to look for.
     * @return true if the NodeID exists in the list of remote nodes.
     */
    boolean isReachable( final INodeID aNodeID );

    /**
     * Request the NodeManager to remove an existing direct connection.
     * 
     * @param aNodeID1
     * @param aNodeID2
     */
    void removeDirectLink( final INodeID aNodeID1, final INodeID aNodeID2 );

    /**
     * Get the info for a remote node from NodeManager. A call of this method will renew the NodeRecord in routerNote
     * database.
     * 
     * @param aNodeID
     * @throws CException
     */
    void renewNodeRecord( final INodeID aNodeID ) throws CException;

    /**
     * updates link costs
     * 
     * @param aNodeID
     * @param aCosts
     * @param lastModified
     */
    void updateCosts( final INodeID aNodeID, final int aCosts, final long lastModified );

    /**
     * Update the nodelist with additional links received by the nodemanager.
     * 
     * @param aLinks
     */
    void updateLinks( final Collection<CDijkstraLink> aLinks );
}
