/*
 * Holds the per-node state of the log monitor: every received log record in arrival order, a
 * logger list, a reference count that never drops below zero, and a counter that numbers tab
 * names. Adding a record appends it and then signals listeners with this node and the new record.
 */
package de.lannovik.d1.monitor.log.impl;

import de.lannovik.d1.address.INodeID;

import java.util.ArrayList;
import java.util.List;

final class CNodeRecord {

    private final INodeID mNodeID;
    private final CLoggerList mLoggerList;
    private final List<CLogRecord> mLogMessageList;
    private final CModel mModel;
    private int mNameCounter = 0;
    private int mReferenceCount = 0;

    CNodeRecord(INodeID aNodeID, CModel aModel) {
        super();
        mNodeID = aNodeID;
        mModel = aModel;
        mLogMessageList = new ArrayList<>();
        mLoggerList = new CLoggerList(mModel);
    }

    void addMessage(String aFormattedText, String aMessage, String aLevel, String aLoggerName,
        String aThreadName, long aTimeStamp, INodeID aNodeID) {

        CLogRecord record = new CLogRecord(aFormattedText, aMessage, aLevel, aLoggerName,
            aThreadName, aTimeStamp, aNodeID);

        mLogMessageList.add(record);
        // The signal fires after the append, so listeners reading getLogMessageList already see
        // the new record.
        mModel.getSignalRegistry().signal(CConstantsSignals.SIGNAL_NOTIFY_NODE_MESSAGE_LIST_CHANGED, this, record);
    }

    void decreaseReference() {
        if (mReferenceCount > 0) {
            mReferenceCount--;
        }
    }

    CLoggerList getLoggerList() {
        return mLoggerList;
    }

    List<CLogRecord> getLogMessageList() {
        return mLogMessageList;
    }

    INodeID getNodeID() {
        return mNodeID;
    }

    int getReferenceCounter() {
        return mReferenceCount;
    }

    /**
     * Each call bumps the counter first, so names for node N come out as N-1, N-2 and so on.
     */
    String getTabName() {
        mNameCounter++;

        String name = mNodeID.toString() + "-" + mNameCounter;
        return name;
    }

    void increaseReference() {
        mReferenceCount++;
    }
}
