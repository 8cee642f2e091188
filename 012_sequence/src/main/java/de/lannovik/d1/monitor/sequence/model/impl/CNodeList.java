/*
 * Maps node IDs to their CNodeRecord and routes incoming messages to them. The constructor
 * subscribes to SIGNAL_ADD_MESSAGE on the model's registry. incomingSignal then hands each message
 * to the record of the node named in the signal key. A node receives messages only after it was
 * added through addNode.
 */
package de.lannovik.d1.monitor.sequence.model.impl;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsSignals;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class CNodeList implements ISignalListener {

	private static final int MAP_INITIAL_SIZE = 20;

	private final CModel mModel;

	private final INodeID mLocalNodeID;

	private final Map<INodeID, CNodeRecord> mNodes;

	CNodeList(final CModel aModel, final INodeID aLocalNodeID) {
		mModel = aModel;
		mLocalNodeID = aLocalNodeID;
		mNodes = new HashMap<INodeID, CNodeRecord>(MAP_INITIAL_SIZE);
		final ISignalRegistry sr = mModel.getSignalRegistry();
		// Needs the model's signal registry to be set up already, which CModel ensures by creating
		// it before this list.
		sr.add(CConstantsSignals.SIGNAL_ADD_MESSAGE, this, false);
	}

	/**
	 * An existing record for the same ID is kept, not replaced.
	 */
	void addNode(final CNodeRecord aNode) {
		final INodeID id = aNode.getId();
		if (!mNodes.containsKey(id)) {
			mNodes.put(id, aNode);
		}
	}

	/**
	 * Returns the existing record or creates one, marking it local when the ID equals the local
	 * node ID.
	 */
	public CNodeRecord addNode(final INodeID aNodeID) {
		CNodeRecord record = mNodes.get(aNodeID);
		if (record == null) {
			record = new CNodeRecord(mModel.getNameDb(), aNodeID, isLocal(aNodeID));
			mNodes.put(aNodeID, record);
		}
		return record;
	}

	public CNodeRecord getById(final INodeID aNodeID) {
		final CNodeRecord record = mNodes.get(aNodeID);
		return record;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void incomingSignal(final ISignal aSignal) throws Exception {
		final UUID id = aSignal.getID();
		if (CConstantsSignals.SIGNAL_ADD_MESSAGE.equals(id)) {
			// The key must be an INodeID and the data a CMessage; other types make these casts
			// throw ClassCastException out of incomingSignal.
			final INodeID nodeID = (INodeID) aSignal.getKey();
			if (CNodeIDFactory.isValid(nodeID)) {
				final CNodeRecord node = getById(nodeID);
				// Messages for invalid IDs or for nodes not yet added are dropped without notice.
				if (node != null) {
					final CMessage msg = (CMessage) aSignal.getData();
					node.addMessage(msg);
				}
			}
		}
	}

	boolean isLocal(final INodeID aId) {
		return mLocalNodeID.equals(aId);
	}
}
