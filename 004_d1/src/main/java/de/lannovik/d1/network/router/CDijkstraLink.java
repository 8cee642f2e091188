/*
 * Represents an undirected, weighted link between two nodes, with a timestamp that decides which
 * of two reports about the same link is newer. Equality and hash code ignore direction, cost and
 * timestamp, so there is one entry per node pair in hash-based collections. toStream and
 * fromStream share a fixed binary layout, and update and updateCosts change the cost only when
 * given newer data.
 */
package de.lannovik.d1.network.router;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class CDijkstraLink {
	private static final byte HEADER = -1;
	private static final int SB_SIZE = 100;
	private final INodeID mNodeID1;
	private final INodeID mNodeID2;
	private long mTimestamp;

	/**
	 * The layout is two header bytes 0xFF (HEADER, which is -1 as a signed byte), node ID 1, node
	 * ID 2, an 8-byte timestamp and a 4-byte cost. A wrong header byte throws IOException.
	 */
	static CDijkstraLink fromStream(DataInputStream aStream) throws IOException {
		for (int i = 0; i < 2; i++) {
			byte header = aStream.readByte();
			if (header != -1) {
				throw new IOException("Missing Link Header 0xFF");
			}
		}

		INodeID nodeID1 = CNodeIDFactory.fromStream(aStream);
		INodeID nodeID2 = CNodeIDFactory.fromStream(aStream);
		long timestamp = aStream.readLong();
		int costs = aStream.readInt();
		return new CDijkstraLink(nodeID1, nodeID2, timestamp, costs);
	}

	/**
	 * This initializer runs before the constructor body, which always overwrites it.
	 */
	private int mCosts = 1;

	CDijkstraLink(INodeID aNode1, INodeID aNode2, long aTimestamp, int aCosts) {
		// The arguments keep their order only when compareTo returns -1; otherwise they are
		// swapped.
		if (aNode1.compareTo(aNode2) == -1) {
			this.mNodeID1 = aNode1;
			this.mNodeID2 = aNode2;
		} else {
			this.mNodeID1 = aNode2;
			this.mNodeID2 = aNode1;
		}

		this.mCosts = aCosts;
		this.mTimestamp = aTimestamp;
	}

	@Override
	public boolean equals(Object aOther) {
		if (this == aOther) {
			return true;
		}
		if (aOther == null) {
			return false;
		}
		if (getClass() != aOther.getClass()) {
			return false;
		}

		CDijkstraLink other = (CDijkstraLink) aOther;
		if (CNodeIDFactory.equals(this.mNodeID1, other.mNodeID1) && CNodeIDFactory.equals(this.mNodeID2, other.mNodeID2)) {
			return true;
		}
		if (CNodeIDFactory.equals(this.mNodeID1, other.mNodeID2) && CNodeIDFactory.equals(this.mNodeID2, other.mNodeID1)) {
			return true;
		}
		return false;
	}

	int getCosts() {
		return this.mCosts;
	}

	INodeID getNodeID1() {
		return this.mNodeID1;
	}

	INodeID getNodeID2() {
		return this.mNodeID2;
	}

	long getTimestamp() {
		return this.mTimestamp;
	}

	@Override
	public int hashCode() {
		// Adding the two hashes gives the same value for either node order, matching the symmetric
		// equals.
		return this.mNodeID1 == null ? 0 : this.mNodeID1.hashCode() + (this.mNodeID2 == null ? 0 : this.mNodeID2.hashCode());
	}

	void toStream(DataOutputStream aStream) throws IOException {
		for (int i = 0; i < 2; i++) {
			aStream.writeByte(HEADER);
		}

		this.mNodeID1.toStream(aStream);
		this.mNodeID2.toStream(aStream);
		aStream.writeLong(this.mTimestamp);
		aStream.writeInt(this.mCosts);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(SB_SIZE);

		sb.append(this.mNodeID1);
		sb.append("<-");
		sb.append(this.mCosts);
		sb.append("->");
		sb.append(this.mNodeID2);

		return sb.toString();
	}

	boolean update(CDijkstraLink aLink) {
		boolean result = false;

		// A newer timestamp is adopted even if the cost is unchanged, and the result reports only
		// a cost change. Example: a link at time 100 with cost 5, updated from one at 200 with
		// cost 5, moves to 200 and returns false.
		if (this.mTimestamp < aLink.mTimestamp) {
			this.mTimestamp = aLink.mTimestamp;

			int newCosts = aLink.getCosts();
			if (newCosts != this.mCosts) {
				this.mCosts = newCosts;
				result = true;
			}
		}

		return result;
	}

	boolean updateCosts(int aCosts, long aTimestamp) {
		boolean updated = false;

		// Unlike update, nothing changes unless the timestamp is newer and the cost differs. At
		// time 100 with cost 5, a call with (5, 200) leaves the timestamp at 100.
		if ((aTimestamp > this.mTimestamp) && (aCosts != this.mCosts)) {
			this.mCosts = aCosts;
			this.mTimestamp = aTimestamp;
			updated = true;
		}

		return updated;
	}
}
