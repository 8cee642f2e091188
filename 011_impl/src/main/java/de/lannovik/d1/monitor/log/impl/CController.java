/*
 * Acts as the log plugin's messaging target: it offers the plugin's panel to the monitor on start,
 * receives caught log records and logger settings from remote nodes, and sends observer, level and
 * pattern notifications to the log catcher on those nodes. Handlers that change a node's messages
 * or loggers defer that work to the Swing event thread via invokeLater. Tab created and tab closed
 * signals drive a per-node reference count, and the node list's shallSend decides when the add or
 * remove observer notification goes out. Choosing a node is asynchronous: chooseNode sends a
 * request, and the answer is turned into a signal.
 */
package de.lannovik.d1.monitor.log.impl;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.CRecordAddLogObserver;
import de.lannovik.d1.kernel.CRecordChooseNode;
import de.lannovik.d1.kernel.CRecordLog;
import de.lannovik.d1.kernel.CRecordNotifyLogCatched;
import de.lannovik.d1.kernel.CRecordRemoveLogObserver;
import de.lannovik.d1.kernel.CRecordSetLogLevel;
import de.lannovik.d1.kernel.CRecordSetLogPattern;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.CRecordUpdateLogVars;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.monitor.CMonitorConstants;
import de.lannovik.d1.monitor.CRecordMonitorAddPanel;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

import java.util.UUID;

import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//package-private
final class CController extends CTarget implements ISignalListener {
    
    private static final Logger LOG = LoggerFactory.getLogger("monitor.log");
    /**
     * Every observer, level and pattern notification is addressed to this well-known NID on the
     * target node.
     */
    private static final IId LOG_CATCHER_NID = CWellKnownNID.MONITOR;
    
    private final CModel mModel;
    
    //package-private
    CController(final CModel aModel) {
        mModel = aModel;
        
        // Listening to tab creation and closing drives the observer reference counting in
        // incomingSignal.
        final ISignalRegistry sr = mModel.getSignalRegistry();
        sr.add(CConstantsSignals.SIGNAL_NOTIFY_TAB_CREATED, this, false);
        sr.add(CMonitorConstants.SIGNAL_NOTIFY_TAB_CLOSED, this, false);
        
        //D1.Kernel.StartTarget
        addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                LOG.debug("Register Plugin at Monitor.");
                
                // On start the plugin's main panel is offered to the monitor as a tab; a send
                // exception propagates out of the handler.
                sendMonitorAddPanel();
                
                // Every handler in this constructor sets a null result and returns true, whatever
                // the record contains.
                aEnvelope.setResult(null);
                return true;
            }
        });
        
        //D1.Kernel.NotifyLogCatched
        addMessageHandler(CRecordNotifyLogCatched.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // While paused, caught records are dropped, not buffered, but the envelope is
                // still answered.
                if (!mModel.isPaused()) {
                    // The records and the sender's node ID are read here, before the runnable, so
                    // the runnable only captures final locals.
                    final CRecord[] records = CRecordNotifyLogCatched.getParamLogRecords(aRecord, null);
                    
                    final INodeID nodeID = aEnvelope.getSender().getNodeID();
                    // Messages are added to the node on the Swing event thread only, where the GUI
                    // reads them.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            for (CRecord rec : records) {
                                // Missing fields default to empty strings and a zero timestamp, so
                                // an incomplete record is still added.
                                String formattedMessage = CRecordLog.getParamFormattedMessage(rec, "");
                                String message = CRecordLog.getParamMessage(rec, "");
                                String loggerName = CRecordLog.getParamLoggerName(rec, "");
                                String threadName = CRecordLog.getParamThreadName(rec, "");
                                String level = CRecordLog.getParamLevel(rec, "");
                                long timeStamp = CRecordLog.getParamTimeStamp(rec, 0);
                                
                                // Messages from a node that has no entry in the node list are
                                // discarded.
                                CNodeRecord node = mModel.getNodeList().get(nodeID);
                                if (node != null) {
                                    node.addMessage(formattedMessage, message, level, loggerName, threadName, timeStamp, nodeID);
                                }
                            }
                        }
                    });
                }
                
                aEnvelope.setResult(null);
                return true;
            }
        });
        
        //D1.Kernel.UpdateLogVars
        addMessageHandler(CRecordUpdateLogVars.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                final INodeID nodeID = aEnvelope.getSender().getNodeID();
                
                // The pattern and the known levels are stored on the calling thread, unlike the
                // logger list, which is updated on the event thread.
                String pattern = CRecordUpdateLogVars.getParamPattern(aRecord, "");
                mModel.setRemotePattern(pattern);
                
                String[] knownLevels = CRecordUpdateLogVars.getParamKnownLevels(aRecord, null);
                mModel.setKnownLogLevels(knownLevels);
                
                final String[] loggerNames = CRecordUpdateLogVars.getParamLoggerNames(aRecord, null);
                final String[] loggerLevels = CRecordUpdateLogVars.getParamLoggerLevel(aRecord, null);
                
                // Logger names and levels arrive as two separate arrays and are passed together to
                // the node's logger list on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        CNodeRecord node = mModel.getNodeList().get(nodeID);
                        if (node != null) {
                            CLoggerList list = node.getLoggerList();
                            list.update(loggerNames, loggerLevels);
                        }
                    }
                });
                
                aEnvelope.setResult(null);
                return true;
            }
        });
        
        //ChooseNode, handled only as answer
        addMessageHandler(CRecordChooseNode.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
                // Only answers are processed; a ChooseNode request reaching this target is
                // acknowledged and ignored.
                if (aEnvelope.isAnswer()) {
                    INodeID node = CRecordChooseNode.getParamNode(aRecord, null);
                    if (node != null) {
                        mModel.getSignalRegistry().signal(CConstantsSignals.SIGNAL_NOTIFY_NODE_CHOSEN, null, node);
                    }
                }
                
                aEnvelope.setResult(null);
                return true;
            }
        });
    }// CController()
    
    /**
     * Requests the ChooseNode dialog.
     * 
     * When an answer with a chosen node arrives, the signal CConstantsSignals.SIGNAL_NOTIFY_NODE_CHOSEN is sent.
     */
    void chooseNode() {
        try {
            IId nid = CRecordChooseNode.getNID();
            CEnvelope env = new CEnvelope(nid);
            
            CRecord rec = CRecordChooseNode.create();
            CRecordChooseNode.setParamParentWindow(rec, mModel.getMainFrame());
            CRecordChooseNode.setParamModal(rec, true);
            CRecordChooseNode.setParamTitle(rec, "Choose a node.");
            
            // The result is not read here; it arrives later in the ChooseNode message handler
            // registered in the constructor.
            sendRequest(env, rec);
            
        }
        catch (CException e) {
            // Send failures are only logged, so the caller gets no sign that the dialog was not
            // requested.
            LOG.error("Exception during sending the message to show the ChooseNode dialog:", e);
        }
    }// chooseNode()
    
    @Override
    public void incomingSignal(ISignal aSignal) {
        // Tab created adds a reference to the tab's node and tab closed removes one; all other
        // signal IDs are ignored.
        UUID id = aSignal.getID();
        
        if (CConstantsSignals.SIGNAL_NOTIFY_TAB_CREATED.equals(id)) {
            // Precondition: the data of a created signal is a non-null CTabRecord whose node is
            // set.
            CTabRecord tab = (CTabRecord)aSignal.getData();
            sendAddLogObserver(tab.getNode().getNodeID());
        }
        else
        if (CMonitorConstants.SIGNAL_NOTIFY_TAB_CLOSED.equals(id)) {
            CTabRecord tab = (CTabRecord)aSignal.getData();
            // A closed signal may carry null data, in which case no reference is released.
            if (tab != null) {
                sendRemoveLogObserver(tab.getNode().getNodeID());
            }
        }
    }// incomingSignal()
    
    private void sendAddLogObserver(final INodeID aNodeID) {
        if (aNodeID != null) {
            // shallSend is checked before the count is raised. Per the remove rule it is true when
            // no reference remains, so for one node the first tab sends the notification at count
            // 0 and a second tab only raises the count from 1 to 2.
            if (mModel.getNodeList().shallSend(aNodeID)) {
                
                try {
                    CEnvelope env = new CEnvelope(LOG_CATCHER_NID, aNodeID);
                    CRecord rec = new CRecord(CRecordAddLogObserver.ID);
                    sendNotification(env, rec);
                }
                catch (CException e) {
                    LOG.error("Error sending CRecordAddLogObserver: ", e);
                }
            }
            
            // The reference is counted even if the send failed, so it stays balanced with the
            // decrease when the tab closes.
            mModel.getNodeList().increaseReference(aNodeID);
        }
    }// sendAddLogObserver()
    
    /**
     * Sent to the model's own NID with the main panel, the tab title and the tab order from
     * CConstants; exceptions are left to the caller, the StartTarget handler.
     */
    protected void sendMonitorAddPanel() throws CException {
        CEnvelope env = new CEnvelope(mModel.getNID());
        
        CRecord rec = new CRecord(CRecordMonitorAddPanel.ID);
        CRecordMonitorAddPanel.setParamPanelref(rec, mModel.getMainPanel());
        CRecordMonitorAddPanel.setParamTabname(rec, CConstants.TITLE);
        CRecordMonitorAddPanel.setParamTaborder(rec, CConstants.TAB_ORDER);
        
        sendNotification(env, rec);
    }// sendMonitorAddPanel()
    
    /**
     * The reference is decreased first; like adding, shallSend() decides whether a remove request
     * is sent, so it is sent only once no reference to the node remains.
     */
    private void sendRemoveLogObserver(final INodeID aNodeID) {
        if (aNodeID != null) {
            mModel.getNodeList().decreaseReference(aNodeID);
            // Example with two tabs on one node: closing the first lowers the count from 2 to 1
            // and sends nothing; closing the second lowers it to 0 and sends the remove
            // notification.
            if (mModel.getNodeList().shallSend(aNodeID)) {
                try {
                    CEnvelope env = new CEnvelope(LOG_CATCHER_NID, aNodeID);
                    CRecord rec = new CRecord(CRecordRemoveLogObserver.ID);
                    sendNotification(env, rec);
                }
                catch (CException e) {
                    LOG.error("Error sending CRecordRemoveLogObserver: ", e);
                }
            }
        }
    }// sendRemoveLogObserver()
    
    /**
     * Both arrays go unchanged into one notification; nothing here checks them for null or equal
     * length, and send errors are only logged.
     */
    void setLogLevel(final INodeID aNodeID, final String[] aLoggerNames, final String[] aLevels) {
        try {
            CEnvelope env = new CEnvelope(LOG_CATCHER_NID, aNodeID);
            CRecord rec = new CRecord(CRecordSetLogLevel.ID);
            CRecordSetLogLevel.setParamLoggerName(rec, aLoggerNames);
            CRecordSetLogLevel.setParamLevel(rec, aLevels);
            sendNotification(env, rec);
        }
        catch (CException e) {
            LOG.error("Exception during send CRecordSetLogLevel: ", e);
        }
    }// setLogLevel()
    
    /**
     * Sends the pattern to the given node's log catcher only; this method does not change the
     * model's stored remote pattern, which the UpdateLogVars handler sets.
     */
    protected void setPattern(final INodeID aNodeID, final String aPattern) {
        try {
            CEnvelope env = new CEnvelope(LOG_CATCHER_NID, aNodeID);
            CRecord rec = new CRecord(CRecordSetLogPattern.ID);
            CRecordSetLogPattern.setParamPattern(rec, aPattern);
            sendNotification(env, rec);
        }
        catch (CException e) {
            LOG.error("Exception during send CRecordSetLogPattern: ", e);
        }
    }// setPattern()
}// CController
