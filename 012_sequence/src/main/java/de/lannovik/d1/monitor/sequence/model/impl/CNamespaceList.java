/*
 * Tracks the namespaces known for one node, keyed by an address built from a namespace ID and a
 * node ID. A HashMap gives lookup by address, and a TreeSet ordered by CNamespaceComparator gives
 * sorted iteration. Add and remove update both collections together.
 */
package de.lannovik.d1.monitor.sequence.model.impl;

import de.lannovik.d1.address.INamespaceAddress;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.impl.CNamespaceAddressFactory;
import de.lannovik.d1.id.IId;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

public final class CNamespaceList {

	private static final int MAP_INITIAL_SIZE = 20;

	private final Map<INamespaceAddress, CNamespaceRecord> mMap;

	private final TreeSet<CNamespaceRecord> mTree;

	CNamespaceList() {
		mMap = new HashMap<INamespaceAddress, CNamespaceRecord>(MAP_INITIAL_SIZE);
		mTree = new TreeSet<CNamespaceRecord>(new CNamespaceComparator());
	}

	/**
	 * Returns true only when the address was new; a known address keeps its existing record and
	 * connection state.
	 */
	public boolean add(final IId aNid, final INodeID aNodeID) {
		boolean listAltered = false;
		final INamespaceAddress address = CNamespaceAddressFactory.createFromId(aNid, aNodeID);
		if (!mMap.containsKey(address)) {
			final CNamespaceRecord record = new CNamespaceRecord(address);
			mMap.put(address, record);
			mTree.add(record);
			listAltered = true;
		}
		return listAltered;
	}

	/**
	 * Returns true if at least one ID was new; a null array makes the loop throw
	 * NullPointerException.
	 */
	public boolean add(final IId[] aNid, final INodeID aNodeID) {
		boolean listAltered = false;
		for (final IId nid : aNid) {
			if (add(nid, aNodeID)) {
				listAltered = true;
			}
		}
		return listAltered;
	}

	/**
	 * Null when no record exists for that address.
	 */
	public CNamespaceRecord get(final IId aNid, final INodeID aNodeID) {
		final INamespaceAddress address = CNamespaceAddressFactory.createFromId(aNid, aNodeID);
		final CNamespaceRecord record = mMap.get(address);
		return record;
	}

	/**
	 * Iterates in comparator order, not insertion order.
	 */
	public Iterator<CNamespaceRecord> iterator() {
		return mTree.iterator();
	}

	/**
	 * Removes from the map first, then uses the returned record to drop the same entry from the
	 * tree; returns false when the address was unknown.
	 */
	public boolean remove(final IId aNID, final INodeID aNodeID) {
		boolean listAltered = false;
		final INamespaceAddress address = CNamespaceAddressFactory.createFromId(aNID, aNodeID);
		final CNamespaceRecord record = mMap.remove(address);
		if (record != null) {
			mTree.remove(record);
			listAltered = true;
		}
		return listAltered;
	}

	/**
	 * Set every namespace to disconnected state.
	 */
	void reset() {
		// Records stay in the list; only their connection flags change, and no signal is sent.
		for (final CNamespaceRecord rec : mMap.values()) {
			rec.setDisconnected();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("NamespaceList: ");
		sb.append(mTree.toString());
		return sb.toString();
	}
}
