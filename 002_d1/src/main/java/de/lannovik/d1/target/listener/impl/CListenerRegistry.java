/*
 * Keeps a set of target addresses for each listener-type UUID and sends one message to every
 * address of a type, copying it per receiver. As a kernel target, it handles deregistration
 * notices for other targets, remote node IDs and local namespaces by pruning matching addresses
 * from every set. It also drops a listener when an answer from it carries a failing result code,
 * or when sending to it throws. The map is guarded by locking on itself, while each set is a
 * copy-on-write set, so send and the remove methods iterate snapshots and may remove entries
 * during the loop.
 */
package de.lannovik.d1.target.listener.impl;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.CRecordNotifyNamespaceDeregistered;
import de.lannovik.d1.kernel.CRecordNotifyOtherTargetDeregistered;
import de.lannovik.d1.kernel.CRecordNotifyRemoteNodeIdDeregistered;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.target.listener.IListenerRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This part of the D1 kernel knows targets that are monitoring other targets or namespaces.
 */
public class CListenerRegistry extends CTarget implements IListenerRegistry {
    /**
     * Initial capacity of the type map, not a limit on the number of listener types.
     */
    private static final int HASH_MAP_SIZE = 400;
    private static final Logger LOG = LoggerFactory.getLogger("d1.onlylocal");

    /**
     * Only read or changed while holding its own monitor; the CopyOnWriteArraySet values may be
     * iterated or changed after that lock is released.
     */
    private final Map<UUID, Set<ITargetAddress>> mListeners;

    public CListenerRegistry() {
        LOG.info("--------- ListenerRegistry 0");
        mListeners = new HashMap<UUID, Set<ITargetAddress>>(HASH_MAP_SIZE);
        // Handler for notification StartTarget
        addMessageHandler(CRecordStartTarget.ID,
                new IMessageHandler() {
                    @Override
                    public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                        // Publishes this target's address under a fixed name, then adds this
                        // registry as observer of the three deregistration records handled below.
                        getKernel().getNameDb().getTargetNameDb().putName(getAddress(), "ListenerRegistry");
                        CRecordNotifyOtherTargetDeregistered.addObserver(CListenerRegistry.this);
                        CRecordNotifyNamespaceDeregistered.addObserver(CListenerRegistry.this);
                        CRecordNotifyRemoteNodeIdDeregistered.addObserver(CListenerRegistry.this);
                        aEnvelope.setResult(null);
                        return true;
                    }
                });
        // Handler for notification NodeIdDeregistered
        addMessageHandler(CRecordNotifyRemoteNodeIdDeregistered.ID,
                new IMessageHandler() {
                    @Override
                    public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                        // Every listener located on this remote node is removed, whatever its
                        // type.
                        INodeID nodeID = CRecordNotifyRemoteNodeIdDeregistered.getParamRemoteNodeid(aRecord, null);
                        removeNodeId(nodeID);
                        aEnvelope.setResult(null);
                        return true;
                    }
                });
        // Handler for notification TargetDeregistered
        addMessageHandler(CRecordNotifyOtherTargetDeregistered.ID,
                new IMessageHandler() {
                    @Override
                    public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                        ITargetAddress address = CRecordNotifyOtherTargetDeregistered.getParamAddress(aRecord, null);
                        removeTarget(address);
                        aEnvelope.setResult(null);
                        return true;
                    }
                });
        // Handler for notification NamespaceDeregistered
        addMessageHandler(CRecordNotifyNamespaceDeregistered.ID,
                new IMessageHandler() {
                    @Override
                    public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                        // Only listeners in this namespace on the local node are removed; see
                        // removeLocalNamespace.
                        IId nid = CRecordNotifyNamespaceDeregistered.getParamNamespace(aRecord, null);
                        removeLocalNamespace(nid);
                        aEnvelope.setResult(null);
                        return true;
                    }
                });
        // Default Handler: drop listeners whose answers report a failure
        addMessageHandler(null,
                new IMessageHandler() {
                    @Override
                    public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                        // Only answers are inspected; other unmatched messages are accepted and
                        // ignored. An answer with a result code other than 0 or 1, for example 2,
                        // removes its sender from every listener set.
                        if (aEnvelope.isAnswer()) {
                            int resultCode = aEnvelope.getResultCode();
                            if ((resultCode != 0) && (resultCode != 1)) {
                                ITargetAddress address = aEnvelope.getSender();
                                removeTarget(address);
                            }
                        }
                        return true;
                    }
                });
        LOG.info("--------- ListenerRegistry 1");
    }

    @Override
    public ITargetAddress[] clear(UUID aListenerType) {
        Set<ITargetAddress> removed;
        synchronized (mListeners) {
            // Detaches the whole set, so a later registration for this type starts a fresh set; an
            // unknown type yields an empty array.
            removed = mListeners.remove(aListenerType);
        }
        return getListenerArray(removed);
    }

    @Override
    public boolean deregisterListener(UUID aListenerType, ITargetAddress aListener) {
        boolean removed = false;
        synchronized (mListeners) {
            Set<ITargetAddress> set = mListeners.get(aListenerType);
            if (set != null) {
                // Sets left empty stay in the map; only clear removes a type's entry.
                removed = set.remove(aListener);
                if (removed) {
                    LOG.debug("Listener Removed: Type={}, Listener={}", aListenerType, aListener);
                }
            }
        }
        return removed;
    }

    private ITargetAddress[] getListenerArray(Set<ITargetAddress> aSet) {
        // A missing or empty set gives a new zero-length array, so callers never receive null.
        if (aSet == null || aSet.isEmpty()) {
            return new ITargetAddress[0];
        }
        ITargetAddress[] arr = new ITargetAddress[aSet.size()];
        arr = aSet.toArray(arr);
        return arr;
    }

    @Override
    public int getListenerNumber(UUID aListenerType) {
        synchronized (mListeners) {
            Set<ITargetAddress> set = mListeners.get(aListenerType);
            if (set != null) {
                return set.size();
            }
        }
        // An unknown type counts as 0 listeners.
        return 0;
    }

    @Override
    public ITargetAddress[] getListeners(UUID aListenerType) {
        synchronized (mListeners) {
            Set<ITargetAddress> set = mListeners.get(aListenerType);
            return getListenerArray(set);
        }
    }

    @Override
    public boolean registerListener(UUID aListenerType, ITargetAddress aListener) {
        LOG.debug("Add Listener: Type={}, Listener={}", aListenerType, aListener);
        synchronized (mListeners) {
            Set<ITargetAddress> set = mListeners.get(aListenerType);
            // The set for a type is created lazily on first registration.
            if (set == null) {
                set = new CopyOnWriteArraySet<ITargetAddress>();
                mListeners.put(aListenerType, set);
            }
            // Returns false when the listener is already present, leaving the set unchanged.
            return set.add(aListener);
        }
    }

    protected void removeLocalNamespace(IId aNID) {
        LOG.debug("Remove local Namespace {}.", aNID);
        synchronized (mListeners) {
            // Compared against this registry's own node ID, so a namespace with the same NID on
            // another node keeps its listeners.
            INodeID localNodeId = getAddress().getNodeID();
            for (Set<ITargetAddress> set : mListeners.values()) {
                for (ITargetAddress listener : set) {
                    INodeID nodeID = listener.getNodeID();
                    IId nid = listener.getNID();
                    // Listeners with a null NID or node ID never match and are kept.
                    if (nid != null && nid.equals(aNID) && nodeID != null && nodeID.equals(localNodeId)) {
                        // Removing inside the for-each loop is permitted because a
                        // CopyOnWriteArraySet iterator walks a snapshot and does not throw
                        // ConcurrentModificationException.
                        set.remove(listener);
                    }
                }
            }
        }
    }

    protected void removeNodeId(INodeID aNodeID) {
        LOG.debug("Remove node ID {}.", aNodeID);
        synchronized (mListeners) {
            for (Set<ITargetAddress> set : mListeners.values()) {
                for (ITargetAddress listener : set) {
                    INodeID nodeID = listener.getNodeID();
                    if (nodeID != null && nodeID.equals(aNodeID)) {
                        set.remove(listener);
                    }
                }
            }
        }
    }

    protected void removeTarget(ITargetAddress aAddress) {
        LOG.debug("Remove Target {}.", aAddress);
        synchronized (mListeners) {
            for (Set<ITargetAddress> set : mListeners.values()) {
                for (ITargetAddress listener : set) {
                    // Matching uses equals, and the address is removed from every type it was
                    // registered under.
                    if (listener.equals(aAddress)) {
                        set.remove(listener);
                    }
                }
            }
        }
    }

    /**
     * Requests go through the kernel, notifications through this target; listeners whose delivery
     * throws CException are removed afterwards.
     */
    private void send(UUID aListenerType, CMessage aMsg, boolean aIsRequest) {
        Iterator<ITargetAddress> it = null;
        synchronized (mListeners) {
            Set<ITargetAddress> set = mListeners.get(aListenerType);
            if (set != null) {
                // The snapshot iterator stays usable after the lock is released; listeners added
                // or removed meanwhile do not affect this round.
                it = set.iterator();
            }
        }
        if (it != null) {
            CEnvelope env = aMsg.getEnvelope();
            List<ITargetAddress> removeList = null;
            while (it.hasNext()) {
                ITargetAddress listener = it.next();
                // With an only-local envelope, listeners the kernel does not count as local are
                // skipped.
                if (env.isOnlyLocal() && (!getKernel().isLocal(listener))) {
                    continue;
                }
                CMessage msg;
                // Each listener but the last in the snapshot gets a copy, and the last reuses
                // aMsg. With A, B and C, A and B get copies, while C gets the caller's message
                // with its receiver set to C.
                if (it.hasNext()) {
                    msg = new CMessage(aMsg);
                } else {
                    msg = aMsg;
                }
                msg.getEnvelope().setReceiver(listener);
                try {
                    if (aIsRequest) {
                        getKernel().send(msg);
                    } else {
                        // Calls the single-argument sendNotification inherited as a target, not
                        // the interface overload, so this does not recurse.
                        sendNotification(msg);
                    }
                } catch (CException e) {
                    String s = (aIsRequest) ? "request" : "notification";
                    LOG.warn("Could not send {}: {}", s, e.getMessage());
                    // TODO: HIGH Unterscheiden nach Fehlercode und nur bei bestimmten Fehlercodes entfernen.
                    if (removeList == null) {
                        removeList = new ArrayList<ITargetAddress>();
                    }
                    removeList.add(listener);
                }
            }
            if (removeList != null) {
                Set<ITargetAddress> set;
                synchronized (mListeners) {
                    // Looked up again because the type may have been cleared or replaced since the
                    // snapshot; if it is gone, nothing is removed.
                    set = mListeners.get(aListenerType);
                }
                if (set != null) {
                    for (ITargetAddress addr : removeList) {
                        LOG.debug("Remove Listener {} from list {}.", addr, aListenerType);
                        set.remove(addr);
                    }
                }
            }
        }
    }

    @Override
    public void sendNotification(UUID aListenerType, CMessage aNotification) {
        send(aListenerType, aNotification, false);
    }

    @Override
    public void sendRequest(UUID aListenerType, CMessage aRequest) {
        send(aListenerType, aRequest, true);
    }
}
