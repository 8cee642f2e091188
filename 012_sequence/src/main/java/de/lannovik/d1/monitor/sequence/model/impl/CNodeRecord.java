/*
 * Per-node state of the monitor: received messages, the distinct message IDs and sender/receiver
 * targets seen in them, the node's namespaces, a hook filter of target addresses and a reference
 * counter. addMessage is the main entry point. It updates the message list, targets and IDs and
 * reports each new item on the node's own signal registry, passing the node ID and the item.
 */
package de.lannovik.d1.monitor.sequence.model.impl;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsSignals;
import de.lannovik.d1.namedb.INameDb;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.signal.impl.CSignalFactory;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CNodeRecord {

	/**
	 * Initial StringBuilder capacity for createTabName.
	 */
	private static final int SB_SIZE1 = 100;

	private final INameDb mNameDb;

	private final INodeID mNodeID;

	private final boolean mIsLocal;

	private final CMessageList mMessageList;

	private final Map<IId, CMessageIdRecord> mMessageIds;

	private final CNamespaceList mNamespaceList;

	private final Map<ITargetAddress, CTargetRecord> mTargets;

	/**
	 * Counts users of this record; decreaseReference never takes it below 0.
	 */
	private int mReferenceCount = 0;

	/**
	 * Raised by each createTabName call so successive tab names differ.
	 */
	private int mNameCounter = 0;

	/**
	 * As a HashSet it holds each address once, and addHookFilter/removeHookFilter report whether
	 * the set changed.
	 */
	private final Set<ITargetAddress> mHookFilter;

	private final ISignalRegistry mSignalRegistry;

	CNodeRecord(final INameDb aNameDb, final INodeID aNodeID, final boolean aIsLocal) {
		mNameDb = aNameDb;
		mSignalRegistry = CSignalFactory.createSignalRegistry();
		mNodeID = aNodeID;
		mIsLocal = aIsLocal;
		mMessageList = new CMessageList(mNameDb.getMessageNameDb());
		mMessageIds = new HashMap<IId, CMessageIdRecord>();
		mNamespaceList = new CNamespaceList();
		mTargets = new HashMap<ITargetAddress, CTargetRecord>();
		mHookFilter = new HashSet<ITargetAddress>();
	}

	public boolean addHookFilter(final ITargetAddress aAddress) {
		final boolean added = mHookFilter.add(aAddress);
		return added;
	}

	/**
	 * The steps run in a fixed order. The message is stored, then the sender and receiver become
	 * targets with a TARGET_ADDED signal for each new one. Next the first record's ID is
	 * registered. Only then is MESSAGE_ADDED sent, so its listeners find the targets and ID
	 * already present.
	 */
	public void addMessage(final CMessage aMsg) {
		final CEnvelope env = aMsg.getEnvelope();
		final CMessageRecord record = mMessageList.add(aMsg);

		final ITargetAddress sender = env.getSender();
		boolean targetListChanged = addTarget(sender);
		if (targetListChanged) {
			final CTargetRecord target = getTarget(sender);
			mSignalRegistry.signal(CConstantsSignals.SIGNAL_NOTIFY_NODE_TARGET_ADDED, mNodeID, target);
		}

		final ITargetAddress receiver = env.getReceiver();
		// When the receiver equals the sender, this addTarget returns false and only one
		// TARGET_ADDED is sent.
		targetListChanged = addTarget(receiver);
		if (targetListChanged) {
			final CTargetRecord target = getTarget(receiver);
			mSignalRegistry.signal(CConstantsSignals.SIGNAL_NOTIFY_NODE_TARGET_ADDED, mNodeID, target);
		}

		final IId msgId = aMsg.getFirstRecord().getId();
		addMessageId(msgId);
		mSignalRegistry.signal(CConstantsSignals.SIGNAL_NOTIFY_NODE_MESSAGE_ADDED, mNodeID, record);
	}

	/**
	 * Returns true only when the ID was new and accepted. An ID rejected by
	 * CMessageIdRecord.create is not stored, so it is looked up and rejected again on each later
	 * message.
	 */
	boolean addMessageId(final IId aMsgId) {
		boolean changed = false;
		if (!mMessageIds.containsKey(aMsgId)) {
			final String name = mNameDb.getMessageNameDb().getName(aMsgId);
			final CMessageIdRecord record = CMessageIdRecord.create(aMsgId, name);
			if (record != null) {
				mMessageIds.put(aMsgId, record);
				changed = true;
				mSignalRegistry.signal(CConstantsSignals.SIGNAL_NOTIFY_NODE_MESSAGE_ID_ADDED, mNodeID, record);
			}
		}
		return changed;
	}

	boolean addTarget(final ITargetAddress aTarget) {
		boolean changed = false;
		if (!mTargets.containsKey(aTarget)) {
			// A target without a known name gets "" rather than null.
			String name = mNameDb.getTargetNameDb().getNameOrNull(aTarget);
			if (name == null) {
				name = "";
			}
			// The nanoTime stamp marks when the target was first seen; such values compare only
			// within one JVM run.
			final CTargetRecord record = new CTargetRecord(aTarget, name, System.nanoTime());
			mTargets.put(aTarget, record);
			changed = true;
		}
		return changed;
	}

	/**
	 * Namespaces, hook filter, reference count and tab name counter survive this; one
	 * SIGNAL_UPDATE is sent even when nothing was stored.
	 */
	public void clear() {
		mMessageList.clear();
		mTargets.clear();
		mMessageIds.clear();
		mSignalRegistry.signal(CConstantsSignals.SIGNAL_UPDATE);
	}

	/**
	 * For example, a local node whose ID prints as "N1" yields "N1-1 (local)" on the first call
	 * and "N1-2 (local)" on the second.
	 */
	public String createTabName() {
		mNameCounter++;
		final StringBuilder sb = new StringBuilder(SB_SIZE1);
		sb.append(mNodeID.toString());
		sb.append('-');
		sb.append(mNameCounter);
		if (mIsLocal) {
			sb.append(" (local)");
		}
		return sb.toString();
	}

	public void decreaseReference() {
		if (mReferenceCount > 0) {
			mReferenceCount--;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final CNodeRecord other = (CNodeRecord) obj;
		if (!mNodeID.equals(other.mNodeID)) {
			return false;
		}
		return true;
	}

	public ITargetAddress[] getHookFilter() {
		// Returns a new array, so callers cannot change the filter through it; the element order
		// follows the HashSet and is unspecified.
		ITargetAddress[] result = new ITargetAddress[mHookFilter.size()];
		result = mHookFilter.toArray(result);
		return result;
	}

	public INodeID getId() {
		return mNodeID;
	}

	/**
	 * Live view of the map values in no fixed order, so later additions and clear show through it;
	 * getTargets behaves the same.
	 */
	public Collection<CMessageIdRecord> getMessageIdList() {
		return mMessageIds.values();
	}

	public CMessageList getMessageList() {
		return mMessageList;
	}

	public CNamespaceList getNamespaceList() {
		return mNamespaceList;
	}

	public int getReferenceCounter() {
		return mReferenceCount;
	}

	public ISignalRegistry getSignalRegistry() {
		return mSignalRegistry;
	}

	CTargetRecord getTarget(final ITargetAddress aTargetAddress) {
		return mTargets.get(aTargetAddress);
	}

	public Collection<CTargetRecord> getTargets() {
		return mTargets.values();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mNodeID.hashCode();
		return result;
	}

	public void increaseReference() {
		mReferenceCount++;
	}

	public boolean isLocal() {
		return mIsLocal;
	}

	public boolean removeHookFilter(final ITargetAddress aAddress) {
		final boolean removed = mHookFilter.remove(aAddress);
		return removed;
	}

	public void resetNamespaces() {
		mNamespaceList.reset();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		// Local nodes print their ID plus " (local node)", others the bare ID.
		if (mIsLocal) {
			final StringBuilder sb = new StringBuilder(50);
			sb.append(mNodeID.toString());
			if (mIsLocal) {
				sb.append(" (local node)");
			}
			return sb.toString();
		} else {
			return mNodeID.toString();
		}
	}
}
