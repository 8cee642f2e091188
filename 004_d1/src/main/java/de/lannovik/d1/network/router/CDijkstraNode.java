/*
 * Holds one node's state during the Dijkstra search: two flags, the predecessor ID and the summed
 * cost. A node starts with neither flag set, unSettle marks it as seen, and settle clears that
 * mark and sets it as settled. The node list counts a node with neither flag set as unreachable,
 * and treats settled nodes as reachable.
 */
package de.lannovik.d1.network.router;

import de.lannovik.d1.address.INodeID;

/**
 * A node used by the Dijkstra search.
 */
final class CDijkstraNode
{
    private final INodeID mNodeID;

    private boolean mIsSettled;

    private boolean mIsUnSettled;

    private INodeID mPrevious;

    private int mTotalCosts;

    CDijkstraNode( final INodeID aId )
    {
        mNodeID = aId;
        mPrevious = null;
        mIsSettled = false;
        mIsUnSettled = false;
        // Integer.MAX_VALUE means no cost is known yet, so any real cost compares lower in the
        // search for the cheapest unsettled node.
        mTotalCosts = Integer.MAX_VALUE;
    }

    /**
     * Equality and hashCode use only the node ID, so flags and costs never affect membership in a
     * set of nodes.
     */
    @Override
    public boolean equals( final Object obj )
    {
        if( this == obj )
        {
            return true;
        }
        if( obj == null )
        {
            return false;
        }
        if( getClass() != obj.getClass() )
        {
            return false;
        }
        final CDijkstraNode other = (CDijkstraNode)obj;
        if( mNodeID == null )
        {
            if( other.mNodeID != null )
            {
                return false;
            }
        }
        else if( !mNodeID.equals( other.mNodeID ) )
        {
            return false;
        }
        return true;
    }

    INodeID getNodeID()
    {
        return mNodeID;
    }

    INodeID getPrevious()
    {
        return mPrevious;
    }

    int getTotalCosts()
    {
        return mTotalCosts;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ( ( mNodeID == null ) ? 0 : mNodeID.hashCode() );
        return result;
    }

    boolean isSettled()
    {
        return mIsSettled;
    }

    boolean isUnSettled()
    {
        return mIsUnSettled;
    }

    void reset()
    {
        // Clears only the flags, so total costs and the previous node keep their values from the
        // last run.
        mIsSettled = false;
        mIsUnSettled = false;
    }

    void setPrevious( final INodeID aNodeID )
    {
        mPrevious = aNodeID;
    }

    void settle()
    {
        mIsUnSettled = false;
        mIsSettled = true;
    }

    void setTotalCosts( final int aTotalCosts )
    {
        mTotalCosts = aTotalCosts;
    }

    @Override
    public String toString()
    {
        return mNodeID.toString() + "(" + mTotalCosts + ")";
    }

    void unSettle()
    {
        // Leaves mIsSettled unchanged, so calling this on a settled node makes both isSettled and
        // isUnSettled return true.
        mIsUnSettled = true;
    }
}
