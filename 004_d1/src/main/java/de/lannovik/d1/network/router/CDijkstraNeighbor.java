package de.lannovik.d1.network.router;

import de.lannovik.d1.address.INodeID;

/**
 * A neighbor of a node together with the costs of the link to it.
 */
final class CDijkstraNeighbor
{
    private final INodeID mNodeID;

    /**
     * Cost of the single link to this neighbor, not a path total.
     */
    private final int mCosts;

    CDijkstraNeighbor( final INodeID aNodeID, final int aCosts )
    {
        mNodeID = aNodeID;
        mCosts = aCosts;
    }

    int getCosts()
    {
        return mCosts;
    }

    INodeID getNodeID()
    {
        return mNodeID;
    }

    @Override
    public String toString()
    {
        return mNodeID.toString() + "(" + mCosts + ")";
    }
}
