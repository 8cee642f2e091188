package de.lannovik.d1.kernel.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;

import java.util.Comparator;

/**
 * Comparator for Namespace IDs for Sort order used during Shutdown. System namespace is sorted last.<br/>
 * Pre-Rank:<br/>
 * - System -> 100<br/>
 * - Monitor -> 90<br/>
 * - Transport -> 80<br/>
 * - 0 -> other namespaces<br/>
 */
final class CShutDownNamespaceComparator implements Comparator<IId>
{
    //---<< private members >>------------------------------------------------------------------------------------------
    private static final int POS_SYSTEM = 100;
    /**
     * Higher ranks sort later, so SYSTEM (100) comes after MONITOR (90), which comes after
     * TRANSPORT (80). Every other namespace has rank 0 and goes first.
     */
    private static final int POS_MONITOR = 90;
    private static final int POS_TRANSPORT = 80;

    //---<< inherit Comparator<IId> >-----------------------------------------------------------------------------------
    @Override
    public int compare(IId aId1, IId aId2)
    {
        int no1 = getNoId(aId1);
        int no2 = getNoId(aId2);

        if( no1 != no2 )
        {
            return Integer.valueOf(no1).compareTo(no2);
        }

        // Equal ranks are ordered by toString, so distinct ordinary namespaces are not merged in a
        // TreeSet. Example: {SYSTEM, B, TRANSPORT, A} sorts as A, B, TRANSPORT, SYSTEM.
        return aId1.toString().compareTo(aId2.toString());
    }

    //---<< private methods >>------------------------------------------------------------------------------------------
    private int getNoId(IId aId)
    {
        if( CWellKnownNID.SYSTEM.equals(aId) ) { return POS_SYSTEM; }
        if( CWellKnownNID.MONITOR.equals(aId) ) { return POS_MONITOR; }
        if( CWellKnownNID.TRANSPORT.equals(aId) ) { return POS_TRANSPORT; }
        return 0;
    }
}
