/*
 * Keeps one tab's set of filter records and announces each real change through the model's signal
 * registry, with the list itself as source. Adding a record equal to one already held changes
 * nothing and sends no signal. filterList returns the records whose text contains a given search
 * string.
 */
package de.lannovik.d1.monitor.log.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

final class CFilterList {
    
    private final CModel mModel;
    /**
     * Because this is a HashSet, iteration order is unspecified, so filters come out in no fixed
     * order.
     */
    private final Set<CFilterRecord> mFilterList;
    
    CFilterList(final CModel aModel) {
        mModel = aModel;
        mFilterList = new HashSet<CFilterRecord>();
    }
    
    void add(final String aFilter) {
        boolean added = mFilterList.add(new CFilterRecord(aFilter));
        if (added) {
            mModel.getSignalRegistry().signal(CConstantsSignals.SIGNAL_NOTIFY_FILTER_LIST_CHANGED, this, null);
        }
    }// add()
    
    void clear() {
        if (mFilterList.size() > 0) {
            mFilterList.clear();
            mModel.getSignalRegistry().signal(CConstantsSignals.SIGNAL_NOTIFY_FILTER_LIST_CHANGED, this, null);
        }
    }// clear()
    
    public Iterator<CFilterRecord> filterList(final String aFilter) {
        List<CFilterRecord> list = new ArrayList<CFilterRecord>();
        
        for (CFilterRecord record : mFilterList) {
            String filter = record.getFilter();
            
            // Plain case-sensitive substring match, and an empty search string matches every
            // filter; for example "err" matches "my error" but not "Error".
            if (filter.indexOf(aFilter) >= 0) {
                list.add(record);
            }
        }// for
        
        // The result is a separate snapshot list, so later changes to the set do not affect the
        // returned iterator.
        return list.iterator();
    }// filterList()
    
    Iterator<CFilterRecord> iterator() {
        return mFilterList.iterator();
    }// iterator()
    
    void remove(final CFilterRecord aFilter) {
        boolean removed = mFilterList.remove(aFilter);
        if (removed) {
            mModel.getSignalRegistry().signal(CConstantsSignals.SIGNAL_NOTIFY_FILTER_LIST_CHANGED, this, null);
        }
    }// remove()
    
    void resetCounter() {
        for (CFilterRecord record : mFilterList) {
            record.resetCounter();
        }
        // The reset signal is sent even when the list is empty.
        mModel.getSignalRegistry().signal(CConstantsSignals.SIGNAL_NOTIFY_FILTER_COUNTER_RESETTED, this, null);
    }// resetCounter()
    
    int size() {
        return mFilterList.size();
    }// size()
}// CFilterList
