/*
 * Serves as an immutable value key for a single broadcast, combining source node, ID and
 * timestamp. equals and hashCode both use exactly these three fields, so a hash set can recognise
 * a repeat of the same broadcast.
 */
package de.lannovik.d1.network.broadcast;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;

/**
 * Identifies a single broadcast by its source node, ID and timestamp.
 */
final class CBroadcastEntry
{
    private static final int BIT32 = 32;

    private final INodeID mSource;

    private final IId mId;

    private final long mTimestamp;

    CBroadcastEntry(final INodeID aSource, final IId aId, final long aTimestamp)
    {
        mSource = aSource;
        mId = aId;
        mTimestamp = aTimestamp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object aOther)
    {
        if (this == aOther)
        {
            return true;
        }
        if (aOther == null)
        {
            return false;
        }
        if (getClass() != aOther.getClass())
        {
            return false;
        }
        final CBroadcastEntry other = (CBroadcastEntry) aOther;
        // The timestamp is compared first as a plain long, before the factory-based comparisons of
        // source and ID.
        if (mTimestamp != other.mTimestamp)
        {
            return false;
        }
        if (!CNodeIDFactory.equals(mSource, other.mSource))
        {
            return false;
        }
        return CIdFactory.equals(mId, other.mId);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit timestamp into an int by XORing its high 32 bits onto its low 32 bits,
        // so both halves affect the hash.
        result = prime * result + (int) (mTimestamp ^ (mTimestamp >>> BIT32));
        // A null source or ID contributes 0 instead of calling hashCode on null.
        result = prime * result + ((mSource == null) ? 0 : mSource.hashCode());
        result = prime * result + ((mId == null) ? 0 : mId.hashCode());
        return result;
    }
}
