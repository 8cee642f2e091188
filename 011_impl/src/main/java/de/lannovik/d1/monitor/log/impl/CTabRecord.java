/*
 * Represents one log tab bound to a node record: it keeps positive and negative filter lists, a
 * filtered view of the node's log records and the name of the chosen highlight list, which it
 * stores in the datapool. setControls hands over the panel and row header that every redraw uses
 * and subscribes the tab to tab-selection signals. When this tab is selected it also subscribes to
 * message, filter and highlight signals and rebuilds its view; when another tab is selected it
 * unsubscribes again. A new record is filtered into the view on its own, while a filter change
 * refilters the node's whole list.
 */
package de.lannovik.d1.monitor.log.impl;

import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.util.CUtilString;

import java.util.List;
import java.util.UUID;

final class CTabRecord implements ISignalListener {

    private final CNodeRecord mNode;
    private final UUID mUuid;
    private final CModel mModel;
    private final CFilterList mPosFilterList;
    private final CFilterList mNegFilterList;
    private final CLogRecordFilteredList mLogMessageList;
    private final String mName;
    /**
     * Stays null until setControls runs, and doUpdate dereferences it without a check, so no
     * redraw may happen before then.
     */
    private CLogPanel mPanel = null;
    private CPanelRowHeader mRowHeader = null;
    /**
     * Guards the subscribe and unsubscribe steps so that repeated selection signals never register
     * this listener twice.
     */
    private boolean mIsDisplayed = false;
    /**
     * Starts as "default", so when the stored name is also "default" setCurrentHighLight sees no
     * change and neither writes the datapool nor signals.
     */
    private String mCurrentHighlight = "default";

    CTabRecord(final CNodeRecord aNode, final CModel aModel) {
        mNode = aNode;
        mModel = aModel;
        mUuid = UUID.randomUUID();
        mName = mNode.getTabName();
        mPosFilterList = new CFilterList(mModel);
        mNegFilterList = new CFilterList(mModel);
        mLogMessageList = new CLogRecordFilteredList();
        // This may broadcast HIGHLIGHT_LIST_CHOSEN, but this tab only subscribes to that signal
        // once it is selected, which in turn needs setControls.
        loadLastHighlightList();
    }

    /**
     * Empties the node's own record list, not just this tab's filtered view, then resets both
     * filters' counters and redraws.
     */
    void clearAll() {
        List<CLogRecord> list = mNode.getLogMessageList();
        list.clear();
        mLogMessageList.clear();
        mPosFilterList.resetCounter();
        mNegFilterList.resetCounter();
        doUpdate();
    }

    /**
     * Runs every record of the node through both filter lists to rebuild the view, then redraws.
     */
    private void doCompleteUpdate() {
        List<CLogRecord> list = mNode.getLogMessageList();
        mLogMessageList.refresh(list, mPosFilterList, mNegFilterList);
        doUpdate();
    }

    /**
     * Redraws the panel and row header from the current view without filtering again.
     */
    private void doUpdate() {
        mPanel.update();
        mRowHeader.update(mLogMessageList);
    }

    String getCurrentHighlightListName() {
        return mCurrentHighlight;
    }

    CLogRecordFilteredList getLogMessageList() {
        return mLogMessageList;
    }

    String getName() {
        return mName;
    }

    CFilterList getNegFilterList() {
        return mNegFilterList;
    }

    CNodeRecord getNode() {
        return mNode;
    }

    CLogPanel getPanel() {
        return mPanel;
    }

    CFilterList getPosFilterList() {
        return mPosFilterList;
    }

    CPanelRowHeader getRowHeader() {
        return mRowHeader;
    }

    UUID getUuid() {
        return mUuid;
    }

    @Override
    public void incomingSignal(final ISignal aSignal) throws Exception {
        UUID id;
        CTabRecord tab;
        boolean update;
        ISignalRegistry sr;
        CNodeRecord node;
        CLogRecord msg;

        // Dispatches on the signal ID; only TAB_SELECTED is received while the tab is hidden.
        id = aSignal.getID();
        if (CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED.equals(id)) {
            tab = (CTabRecord) aSignal.getData();
            // Compared by identity: the signal data is the tab that was selected.
            if (tab == this) {
                // only the displayed tab listens to list and highlight changes
                if (!mIsDisplayed) {
                    mIsDisplayed = true;
                    sr = mModel.getSignalRegistry();
                    sr.add(CConstantsSignals.SIGNAL_NOTIFY_NODE_MESSAGE_LIST_CHANGED, this, false);
                    sr.add(CConstantsSignals.SIGNAL_NOTIFY_FILTER_LIST_CHANGED, this, false);
                    sr.add(CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHANGED, this, false);
                    sr.add(CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHOSEN, this, false);
                    // A full rebuild is needed because records that arrived while the tab was
                    // hidden were never filtered into the view.
                    doCompleteUpdate();
                }
            } else {
                if (mIsDisplayed) {
                    mIsDisplayed = false;
                    sr = mModel.getSignalRegistry();
                    sr.remove(CConstantsSignals.SIGNAL_NOTIFY_NODE_MESSAGE_LIST_CHANGED, this);
                    sr.remove(CConstantsSignals.SIGNAL_NOTIFY_FILTER_LIST_CHANGED, this);
                    sr.remove(CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHANGED, this);
                    sr.remove(CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHOSEN, this);
                }
            }
        } else if (CConstantsSignals.SIGNAL_NOTIFY_NODE_MESSAGE_LIST_CHANGED.equals(id)) {
            // The message-list signal reaches every displayed listener whatever its node, so the
            // key's node ID must match this tab's node.
            node = (CNodeRecord) aSignal.getKey();
            if (mNode.getNodeID().equals(node.getNodeID())) {
                msg = (CLogRecord) aSignal.getData();
                // filterRecord reports whether the record changed the view; only then is a redraw
                // needed.
                update = mLogMessageList.filterRecord(msg, mPosFilterList, mNegFilterList);
                if (update) {
                    doUpdate();
                }
            }
        } else if (CConstantsSignals.SIGNAL_NOTIFY_FILTER_LIST_CHANGED.equals(id)) {
            doCompleteUpdate();
        } else if (CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHANGED.equals(id)) {
            // A highlight change leaves the set of records unchanged, so a redraw without
            // refiltering is enough.
            doUpdate();
        } else if (CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHOSEN.equals(id)) {
            doUpdate();
        }
    }

    void loadLastHighlightList() {
        String last;
        CHighlightListList lists;
        CHighlightList list;

        // Every tab reads and writes this same datapool key, so the last chosen highlight list is
        // shared by all tabs.
        last = mModel.getDatapool().getValue("plugin/D1MonitorPlugInLog/LogMonitor", "CurrentHighLight",
                "default");
        lists = mModel.getHighlightLists();
        list = lists.getColorList(last);
        // If the stored name no longer matches a highlight list, the name of the first list is
        // used instead.
        if (null == list) {
            last = lists.getNameOfFirstHighlightList();
        }
        setCurrentHighLight(last);
    }

    void setControls(final CLogPanel aPanel, final CPanelRowHeader aRowHeader) {
        ISignalRegistry sr;

        mPanel = aPanel;
        mRowHeader = aRowHeader;
        sr = mModel.getSignalRegistry();
        // Only tab selection is subscribed here; the remaining subscriptions follow once this tab
        // is selected.
        sr.add(CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED, this, false);
    }

    void setCurrentHighLight(String aName) {
        // Only an actual change of name is stored and broadcast, which keeps a repeated choice of
        // the same list from sending another signal.
        if (CUtilString.compareTo(mCurrentHighlight, aName) != 0) {
            mCurrentHighlight = aName;
            IDatapool dp = mModel.getDatapool();
            dp.setValue("plugin/D1MonitorPlugInLog/LogMonitor", "CurrentHighLight", aName);
            mModel.getSignalRegistry().signal(CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHOSEN, null, null);
        }
    }

}
