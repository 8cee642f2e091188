/*
 * Links the kernel's messaging to the plug-in's Swing model. As a target, it handles kernel
 * records for start, update timer, hooked messages, node choice, namespace listener answers and
 * namespace registration and deregistration. As a signal listener, it reacts to tab, node and
 * clear signals from the GUI. Work that changes the model or raises signals is passed to the Swing
 * event thread through invokeLater. When a tab is created, a namespace listener request is sent;
 * each namespace in the answer that is new widens the node's hook filter, and the message logger
 * is then registered again with the full filter. A reference counter on each node limits these
 * registrations to the first tab opened and the last tab closed.
 */
package de.lannovik.d1.monitor.sequence.impl;

import static de.lannovik.d1.monitor.sequence.constants.impl.CConstantsPublic.LOG;
import static de.lannovik.d1.monitor.sequence.constants.impl.CConstantsSignals.*;

import de.lannovik.d1.address.INamespaceAddress;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordChooseNode;
import de.lannovik.d1.kernel.CRecordDeregisterMessageLogger;
import de.lannovik.d1.kernel.CRecordDeregisterNamespaceListener;
import de.lannovik.d1.kernel.CRecordNotifyMessageHooked;
import de.lannovik.d1.kernel.CRecordNotifyNamespaceDeregistered;
import de.lannovik.d1.kernel.CRecordNotifyNamespaceRegistered;
import de.lannovik.d1.kernel.CRecordRegisterMessageLogger;
import de.lannovik.d1.kernel.CRecordRegisterNamespaceListener;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.hook.EMessageHookCause;
import de.lannovik.d1.monitor.CRecordMonitorAddPanel;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstants;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsSignals;
import de.lannovik.d1.monitor.sequence.model.impl.CModel;
import de.lannovik.d1.monitor.sequence.model.impl.CNamespaceRecord;
import de.lannovik.d1.monitor.sequence.model.impl.CNodeList;
import de.lannovik.d1.monitor.sequence.model.impl.CNodeRecord;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabRecord;
import de.lannovik.d1.monitor.sequence.model.tab.impl.CTabRecordList;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.result.CResultCode;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

import java.util.UUID;

import javax.swing.SwingUtilities;

/**
 * Controller of the plug-in.
 */
public final class CController extends CTarget implements ISignalListener
{
    /**
     * unique timer id
     */
    private static final IId TIMER_UPDATE = CIdFactory.create(EIdType.STRING, "TimerUpdate");

    /**
     * Shared model that supplies the signal registry, node list, tab list, pause flag, main frame,
     * main panel and namespace ID.
     */
    private final CModel mModel;

    /**
     * Interval passed to the timer manager for the update timer; the timer handler restarts the
     * timer each time with this same value.
     */
    private static final long TIMEOUT_UPDATE = 1000;


    /**
     * Constructor.
     * @param aModel an instance of the plug-in's model for common data
     */
    public CController(CModel aModel)
    {
        mModel = aModel;

        setVerbose(false);

        ISignalRegistry sr = mModel.getSignalRegistry();
        // Only these four signals reach incomingSignal, so a new branch there also needs a
        // registration here.
        sr.add(SIGNAL_NOTIFY_TAB_CLOSED, this, false);
        sr.add(SIGNAL_NOTIFY_NODE_DISCONNECTED, this, false);
        sr.add(SIGNAL_CLEAR, this, false);
        sr.add(SIGNAL_NOTIFY_TAB_CREATED, this, false);

        // Runs when the kernel starts this target: it names the address, adds the panel to the
        // Monitor, then arms the first update timer.
        addMessageHandler(CRecordStartTarget.ID, new IMessageHandler()
        {
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
            {
                ITargetAddress address = getAddress();
                getKernel().getNameDb().getTargetNameDb().putName(address, "SequencePanel");

                LOG.debug("Register Plugin at Monitor.");
                // A CException thrown here leaves the handler before the timer is started, so no
                // periodic repaint begins.
                sendMonitorAddPanel();

                // start timer for periodic cyclic update
                getTimerManager().startTimer(TIMER_UPDATE, address, TIMEOUT_UPDATE, false, null);

                aEnvelope.setResult(null);

                return true;
            }
        });

        // The handler restarts the timer itself on each firing, so REPAINT is signalled once per
        // interval for as long as the target runs. Without the restart, the cycle would stop after
        // the first tick.
        addMessageHandler(TIMER_UPDATE, new IMessageHandler()
        {
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
            {
                // Deferred to the Swing event thread so that listeners can update components
                // directly.
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        mModel.getSignalRegistry().signal(CConstantsSignals.SIGNAL_REPAINT);
                    }
                });

                getTimerManager().startTimer(TIMER_UPDATE, getAddress(), TIMEOUT_UPDATE, false, null);
                aEnvelope.setResult(null);
                return true;
            }
        });

        // Handles messages reported by a node's message logger. While the model is paused, or when
        // no message is present, nothing is signalled, but the envelope's result is still cleared.
        addMessageHandler(CRecordNotifyMessageHooked.ID, new IMessageHandler()
        {
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
            {
                final CMessage message = CRecordNotifyMessageHooked.getParamMessage(aRecord, null);
                if (message != null && !mModel.isPaused())
                {
                    String causeStr = CRecordNotifyMessageHooked.getParamCause(aRecord, null);
                    // valueOf throws for an unknown cause name, and throws NullPointerException
                    // for a null one; either exception leaves handleMessage.
                    final EMessageHookCause cause = EMessageHookCause.valueOf(causeStr);

                    if (cause == EMessageHookCause.SERVICE_NO_OBSERVER)
                    {
                        // Show the message as answered by the service registry, with an empty result text.
                        final CEnvelope env = message.getEnvelope();
                        env.setReceiver(env.getReceiver().changeTID(CWellKnownTID.SERVICE_REGISTRY));
                        env.setResult(CResultCode.NO_OBSERVER, "");
                    }

                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            // The node ID comes from the notifying envelope's sender, which is the
                            // node whose logger hooked the message, not from the message's own
                            // addresses.
                            mModel.getSignalRegistry().signal(SIGNAL_ADD_MESSAGE, aEnvelope.getSender().getNodeID(), message);
                        }
                    });
                }

                aEnvelope.setResult(null);

                return true;
            }
        });

        // Acts only on the answer to the request sent by chooseNode; a null node ID opens no tab.
        addMessageHandler(CRecordChooseNode.ID, new IMessageHandler()
        {
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
            {
                if (aEnvelope.isAnswer())
                {
                    final INodeID nodeID = CRecordChooseNode.getParamNode(aRecord, null);
                    if (nodeID != null)
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                mModel.getSignalRegistry().signal(SIGNAL_ADD_NODE_TAB, nodeID, null);
                            }
                        });
                    }
                }

                aEnvelope.setResult(null);

                return true;
            }
        });

        // Handles the answer to sendRegisterNamespaceListener. It adds the node if it is unknown,
        // adds each listed namespace, hooks each newly added one into the message logger, and then
        // signals the tab namespace list once for the whole batch, even when nothing changed.
        addMessageHandler(CRecordRegisterNamespaceListener.ID, new IMessageHandler()
        {
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
            {
                final boolean answered = aEnvelope.isAnswer();
                if (answered)
                {
                    final INodeID nodeID = aEnvelope.getSender().getNodeID();
                    final IId[] nids = CRecordRegisterNamespaceListener.getParamNamespaces(aRecord, null);

                    if (nids != null)
                    {
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                CNodeList nodeList = mModel.getNodeList();
                                CNodeRecord nodeRecord = nodeList.getById(nodeID);
                                if (nodeRecord == null)
                                {
                                    nodeRecord = nodeList.addNode(nodeID);
                                }

                                // For example, with nids {A, B} where A is already listed, add
                                // returns false for A, so only B is hooked and the logger is
                                // registered again once.
                                for (IId nid : nids)
                                {
                                    // add reports whether the list changed, so a duplicate
                                    // namespace is not hooked a second time.
                                    boolean changed = nodeRecord.getNamespaceList().add(nid, nodeID);
                                    if (changed)
                                    {
                                        CNamespaceRecord record = nodeRecord.getNamespaceList().get(nid, nodeID);
                                        addNamespaceToMessageLogger(record);
                                    }
                                }

                                mModel.getSignalRegistry().signal(SIGNAL_NOTIFY_TAB_NAMESPACE_LIST_CHANGED, nodeID, null);
                            }
                        });
                    }
                }

                return true;
            }
        });

        // Handles a namespace registered later on the node. It follows the same add-and-hook path
        // as the listener answer, but the tab signal fires only when the list actually changed.
        addMessageHandler(CRecordNotifyNamespaceRegistered.ID, new IMessageHandler()
        {
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
            {
                final INodeID nodeID = aEnvelope.getSender().getNodeID();
                final IId nid = CRecordNotifyNamespaceRegistered.getParamNamespace(aRecord, null);

                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        CNodeList nodeList = mModel.getNodeList();
                        CNodeRecord nodeRecord = nodeList.getById(nodeID);
                        if (nodeRecord == null)
                        {
                            nodeRecord = nodeList.addNode(nodeID);
                        }
                        boolean changed = nodeRecord.getNamespaceList().add(nid, nodeID);
                        if (changed)
                        {
                            CNamespaceRecord record = nodeRecord.getNamespaceList().get(nid, nodeID);
                            addNamespaceToMessageLogger(record);
                            mModel.getSignalRegistry().signal(SIGNAL_NOTIFY_TAB_NAMESPACE_LIST_CHANGED, nodeID, null);
                        }
                    }
                });

                aEnvelope.setResult(null);

                return true;
            }
        });

        // An unknown node is ignored, and the signal fires only when the namespace was present and
        // has been removed; only the namespace list is touched.
        addMessageHandler(CRecordNotifyNamespaceDeregistered.ID, new IMessageHandler()
        {
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
            {
                final INodeID nodeID = aEnvelope.getSender().getNodeID();
                final IId nid = CRecordNotifyNamespaceDeregistered.getParamNamespace(aRecord, null);

                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        CNodeList nodeList = mModel.getNodeList();
                        CNodeRecord nodeRecord = nodeList.getById(nodeID);
                        if (nodeRecord != null)
                        {
                            boolean changed = nodeRecord.getNamespaceList().remove(nid, nodeID);
                            if (changed)
                            {
                                mModel.getSignalRegistry().signal(SIGNAL_NOTIFY_TAB_NAMESPACE_LIST_CHANGED, nodeID, null);
                            }
                        }
                    }
                });

                aEnvelope.setResult(null);

                return true;
            }
        });
    }


    /**
     * Adds the specified namespace to the message logger filter of the associated node.
     * @param aNsRecord namespace record to add to the message logger filter
     */
    public void addNamespaceToMessageLogger(CNamespaceRecord aNsRecord)
    {
        INamespaceAddress nsAddress = aNsRecord.getAddress();
        INodeID nodeID = nsAddress.getNodeID();
        // The node must already be in the node list; otherwise getById returns null and the
        // addHookFilter call throws NullPointerException.
        CNodeRecord node = mModel.getNodeList().getById(nodeID);
        ITargetAddress address = CTargetAddressFactory.createFromNamespace(null, nsAddress);
        // addHookFilter reports whether the filter changed. An address that is already present
        // returns false, so nothing is sent and the record is not marked connected.
        boolean changed = node.addHookFilter(address);
        if (changed)
        {
            ITargetAddress[] messageFilter = node.getHookFilter();

            // Registers the logger with the node's whole current filter, not only the address just
            // added.
            registerMessageLogger(nodeID, messageFilter);
            aNsRecord.setConnected();

            mModel.getSignalRegistry().signal(SIGNAL_NOTIFY_NAMESPACE_CONNECTED, null, aNsRecord);
        }
    }


    /**
     * Opens a dialog to choose a node to add a tab for.
     */
    public void chooseNode()
    {
        try
        {
            // The request is sent to the namespace that the record type names. Its answer reaches
            // the ChooseNode handler in the constructor, which opens a tab for the chosen node.
            // The dialog is modal and its parent is the model's main frame.
            IId nid = CRecordChooseNode.getNID();
            CEnvelope env = new CEnvelope(nid);
            CRecord rec = CRecordChooseNode.create();
            CRecordChooseNode.setParamParentWindow(rec, mModel.getMainFrame());
            CRecordChooseNode.setParamModal(rec, true);
            CRecordChooseNode.setParamTitle(rec, "Choose a node.");

            sendRequest(env, rec);

        } catch (CException e)
        {
            LOG.error("Exception during sending the message to show the ChooseNode dialog:", e);
        }
    }


    /**
     * ISignalListener implementation.
     */
    @Override
    public void incomingSignal(ISignal aSignal)
    {
        UUID id = aSignal.getID();
        if (SIGNAL_NOTIFY_TAB_CREATED.equals(id))
        {
            // The data of a tab signal must be a CTabRecord; any other type throws
            // ClassCastException.
            CTabRecord tab = (CTabRecord) aSignal.getData();
            CNodeRecord node = tab.getNode();

            sendRegisterNamespaceListener(node);
        } else if (SIGNAL_NOTIFY_TAB_CLOSED.equals(id))
        {
            CTabRecord tab = (CTabRecord) aSignal.getData();
            CNodeRecord node = tab.getNode();
            int counter = node.getReferenceCounter();
            // On the last reference the node's message logger is deregistered and its namespaces are reset.
            if (counter == 1)
            {
                // With a count of 1, the logger is deregistered and the namespaces are reset. The
                // listener deregistration then takes the count from 1 to 0, so a later tab on the
                // same node registers again.
                sendDeregisterMessageLogger(node);
                sendDeregisterNamespaceListener(node);
            } else
            {
                // Any other count is only decremented, for example from 2 to 1, and the logger
                // stays registered.
                node.decreaseReference();
            }
        } else if (SIGNAL_NOTIFY_NODE_DISCONNECTED.equals(id))
        {
            // Node signal data is a CNodeRecord; sendDeregisterNamespaceListener skips null nodes
            // and nodes with no references.
            CNodeRecord node = (CNodeRecord) aSignal.getData();
            sendDeregisterNamespaceListener(node);
        } else if (SIGNAL_CLEAR.equals(id))
        {
            // Clears only the node behind the currently selected tab; nodes shown in other tabs
            // keep their data.
            CTabRecordList tabList = mModel.getTabList();

            CTabRecord tab = tabList.getCurrentTab();
            CNodeRecord node = tab.getNode();
            node.clear();
        }
    }


    /**
     * Signals to the signal registry that the node list dialog will be removed.
     * @throws Exception if an exception occurs during the de-registration process.
     */
    @Override
    public void notifyTargetWillBeDeregistered() throws Exception
    {
        // Runs the base deregistration first, then raises the dismiss signal directly on the
        // calling thread rather than through invokeLater.
        super.notifyTargetWillBeDeregistered();

        mModel.getSignalRegistry().signal(SIGNAL_DISMISS_NODE_LIST);
    }


    /**
     * Registers a message logger with the specified filter at the SYSTEM namespace on the specified node.
     * @param aNodeID the logger and the filter of this node is affected
     * @param aFilter the filter addresses to be logged
     */
    private void registerMessageLogger(INodeID aNodeID, ITargetAddress[] aFilter)
    {
        try
        {
            // Addressed to the SYSTEM namespace on the given node and sent as a notification; a
            // send error is only logged.
            CEnvelope env = new CEnvelope(CWellKnownNID.SYSTEM, aNodeID);

            CRecord rec = new CRecord(CRecordRegisterMessageLogger.ID);
            // The observer is this target, so hooked messages return as CRecordNotifyMessageHooked
            // records to the handler in the constructor.
            CRecordRegisterMessageLogger.setParamObserver(rec, getAddress());
            CRecordRegisterMessageLogger.setParamReceiverFilter(rec, aFilter);

            sendNotification(env, rec);

        } catch (CException e)
        {
            LOG.error("Error sending CRecordRegisterMessageLogger: ", e);
        }
    }


    /**
     * Removes the specified namespace from the message logger filter of the associated node.
     * @param aNsRecord namespace record to remove from the message logger filter
     */
    public void removeNamespaceFromMessageLogger(CNamespaceRecord aNsRecord)
    {
        INamespaceAddress nsAddress = aNsRecord.getAddress();
        INodeID nodeID = nsAddress.getNodeID();
        CNodeRecord node = mModel.getNodeList().getById(nodeID);
        ITargetAddress address = CTargetAddressFactory.createFromNamespace(null, nsAddress);
        // Mirrors the add path. For example, with filter {A, B}, removing B registers the logger
        // again with {A} and marks the record disconnected; removing B a second time returns false
        // and does nothing.
        boolean changed = node.removeHookFilter(address);
        if (changed)
        {
            ITargetAddress[] messageFilter = node.getHookFilter();

            registerMessageLogger(nodeID, messageFilter);
            aNsRecord.setDisconnected();

            mModel.getSignalRegistry().signal(SIGNAL_NOTIFY_NAMESPACE_DISCONNECTED, null, aNsRecord);
        }
    }


    /**
     * initiates deregistration of this plug-in from the specified node's message logger
     * @param aNode the already connected node
     */
    public void sendDeregisterMessageLogger(CNodeRecord aNode)
    {
        try
        {
            CEnvelope env = new CEnvelope(CWellKnownNID.SYSTEM, aNode.getId());

            CRecord rec = new CRecord(CRecordDeregisterMessageLogger.ID);
            CRecordDeregisterMessageLogger.setParamObserver(rec, getAddress());

            sendNotification(env, rec);

            // Runs only after the notification was sent without error; if sending throws, the
            // namespaces stay unchanged.
            aNode.resetNamespaces();

        } catch (CException e)
        {
            LOG.error("Error sending CRecordDeregisterMessageLogger: ", e);
        }

    }


    /**
     * Sends a CRecordDeregisterNamespaceListener to the SYSTEM namespace on the given node to initiate a deregistration for this controller.
     * @param aNode the node receiving the notification.
     */
    public void sendDeregisterNamespaceListener(CNodeRecord aNode)
    {
        // Requires a positive reference count, so calling this again on a node that has already
        // reached zero sends nothing.
        if (aNode != null && aNode.getReferenceCounter() > 0)
        {
            try
            {
                CEnvelope env = new CEnvelope(CWellKnownNID.SYSTEM, aNode.getId());

                CRecord rec = new CRecord(CRecordDeregisterNamespaceListener.ID);
                sendNotification(env, rec);

                // The count drops only after a successful send, so a failed send leaves the node
                // still referenced.
                aNode.decreaseReference();

            } catch (CException e)
            {
                LOG.error("Error sending CRecordDeregisterNamespaceListener: ", e);
            }
        }
    }


    /**
     * initiates sending of this plug-in's panel to the Monitor
     * @throws CException if the panel's registration can't be sent to the Monitor
     */
    protected void sendMonitorAddPanel() throws CException
    {
        // Sent to the model's namespace ID. The record carries the main panel together with the
        // tab title and tab order from CConstants.
        CEnvelope env = new CEnvelope(mModel.getNID());

        CRecord rec = new CRecord(CRecordMonitorAddPanel.ID);
        CRecordMonitorAddPanel.setParamPanelref(rec, mModel.getMainPanel());
        CRecordMonitorAddPanel.setParamTabname(rec, CConstants.TITLE);
        CRecordMonitorAddPanel.setParamTaborder(rec, CConstants.TAB_ORDER);

        sendNotification(env, rec);
    }


    /**
     * Sends a CRecordRegisterNamespaceListener to the SYSTEM namespace on the given node to initiate a registration for this controller.
     * @param aNode the node receiving the request.
     */
    public void sendRegisterNamespaceListener(CNodeRecord aNode)
    {
        // Sends only for a node with zero references and then takes the first reference. For
        // example, the first tab takes the count from 0 to 1, and a second tab on the same node
        // sees 1 and sends no second request.
        if (aNode != null && aNode.getReferenceCounter() == 0)
        {
            try
            {
                CEnvelope env = new CEnvelope(CWellKnownNID.SYSTEM, aNode.getId());

                CRecord rec = new CRecord(CRecordRegisterNamespaceListener.ID);
                sendRequest(env, rec);

                // The reference is taken only if sendRequest did not throw, so after a failed send
                // a later tab can try again.
                aNode.increaseReference();

            } catch (CException e)
            {
                LOG.error("Error sending CRecordRegisterNamespaceListener: ", e);
            }
        }
    }
}
