package de.lannovik.d1.network.broadcast;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.id.IId;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers the broadcasts seen so far.
 */
final class CBroadcastHistory
{
    private final Set<CBroadcastEntry> mBroadcasts;

    CBroadcastHistory()
    {
         mBroadcasts = new HashSet<>();
    }

    /**
     * Checks whether the broadcast is that one seen before.
     * 
     * @param aSource
     *            the origin of this request
     * @param aId
     *            the global ID of the broadcast
     * @param aTimestamp
     *            the timestamp of the broadcast
     * @return whether you saw it and you should not react.
     */
    boolean dejaVu(final INodeID aSource, final IId aId, final long aTimestamp)
    {
        boolean result = false;
        final CBroadcastEntry entry = new CBroadcastEntry(aSource, aId, aTimestamp);
        if (mBroadcasts.contains(entry))
        {
            result = true;
        }
        else
        {
            mBroadcasts.add(entry);
        }
        return result;
    }
}
