package de.lannovik.d1.network.router;

import de.lannovik.d1.address.INodeID;

/**
 * A listener called by the DijkstraLinkList if the link list is updated or a node is added.
 */
interface IDijkstraLinkListListener
{
    /**
     * Called once after any change to the link list, including a whole batch.
     */
    void notifyLinkListUpdated();

    /**
     * Called for each endpoint of every added or changed link, even if the node is already known.
     */
    void notifyNodeAdded( final INodeID aNodeID );
}
