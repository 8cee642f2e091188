/*
 * Holds the tabs keyed by their UUID and tracks which tab is current. Adding a tab and changing
 * the current tab each broadcast a signal through the shared registry, and tab records react to
 * TAB_SELECTED by subscribing or unsubscribing.
 */
package de.lannovik.d1.monitor.log.impl;

import de.lannovik.d1.signal.ISignalRegistry;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CTabRecordList {

    private static final Logger LOG = LoggerFactory.getLogger("monitor.log");

    private final ISignalRegistry mSignalRegistry;
    private final Map<UUID, CTabRecord> mTabs;
    private CTabRecord mCurrentTab;

    CTabRecordList(final ISignalRegistry aSignalRegistry) {
        mSignalRegistry = aSignalRegistry;
        mTabs = new HashMap<UUID, CTabRecord>();
        mCurrentTab = null;
    }

    void addTab(final CTabRecord aTab) {
        // A tab with a UUID that is already present replaces the old entry, and the size does not
        // grow.
        mTabs.put(aTab.getUuid(), aTab);
        // the first tab becomes the current one
        if (mTabs.size() == 1) {
            setCurrentTab(aTab);
        }
        mSignalRegistry.signal(CConstantsSignals.SIGNAL_NOTIFY_TAB_CREATED, null, aTab);
    }

    CTabRecord getByTitle(final String aTitle) {
        CTabRecord tab;
        String name;

        // Linear search over HashMap values, whose order is unspecified, so when names repeat it
        // is not defined which match is returned.
        for (CTabRecord tabRecord : mTabs.values()) {
            tab = tabRecord;
            name = tab.getName();
            if (name.equals(aTitle)) {
                return tab;
            }
        }
        return null;
    }

    CTabRecord getCurrentTab() {
        return mCurrentTab;
    }

    CTabRecord getTabEntry(final UUID aId) {
        return mTabs.get(aId);
    }

    Collection<CTabRecord> getTabs() {
        // Returns the map's live values view, not a copy.
        return mTabs.values();
    }

    void setCurrentTab(final CTabRecord aTab) {
        mCurrentTab = aTab;
        // Signals even when the tab is already current; tab records ignore a repeated selection
        // through their displayed flag.
        mSignalRegistry.signal(CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED, null, aTab);
    }

    CTabRecord setCurrentTab(final String aName) {
        CTabRecord tab;

        tab = getByTitle(aName);
        if (null == tab) {
            // An unknown title leaves the current tab unchanged and returns null.
            LOG.error("Can't find tab with this title: {}", aName);
            return null;
        } else {
            setCurrentTab(tab);
            return tab;
        }
    }

}
