/*
 * Holds one panel together with its tab title and sort order. CMonitorFrame stores these in its
 * map, keyed by the panel, and reads the order when choosing where to insert a tab.
 */
package de.lannovik.d1.monitor.impl;

import javax.swing.JPanel;

final class CPanelEntry
{
    private final JPanel      mPanel;
    private final String      mTabName;
    private final int         mTabOrder;
    private int               mIndex        = 0;

    CPanelEntry(JPanel aPanel, String aTabName, int aTabOrder)
    {
        mPanel = aPanel;
        mTabName = aTabName;
        mTabOrder = aTabOrder;
        mIndex = 0;
    }

    int getIndex()
    {
        return mIndex;
    }

    JPanel getPanel()
    {
        return mPanel;
    }

    String getTabName()
    {
        return mTabName;
    }

    int getTabOrder()
    {
        return mTabOrder;
    }

    void setIndex(int aIndex)
    {
        mIndex = aIndex;
    }
}
