/*
 * Keeps the target records of one tab in two views: a hash map keyed by target address, used for
 * lookup and for rejecting duplicates, and a tree set ordered by the timestamp comparator, used
 * for iteration and hit-testing. Each new record gets a color fixed per node id. The tab's own
 * node is mapped to a reserved background color in the constructor. Any other node takes the next
 * palette entry the first time it is seen.
 */
package de.lannovik.d1.monitor.sequence.model.tab.impl;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.monitor.sequence.model.impl.CTargetRecord;

import java.awt.Color;
import java.awt.Point;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

public final class CTabTargetRecordList implements Iterable<CTabTargetRecord> {
	/**
	 * Palette handed out to new nodes in turn; with these 11 entries the twelfth distinct node
	 * wraps back to the first color.
	 */
	private static final Color[] COLOR_NODES = { new Color(14, 137, 208), new Color(247, 80, 147),
			new Color(48, 253, 116), new Color(247, 141, 80), new Color(198, 201, 131), new Color(246, 253, 48),
			new Color(153, 102, 255), new Color(69, 192, 147), new Color(46, 230, 236), new Color(204, 0, 204),
			new Color(46, 166, 236) };
	private static final Color COLOR_BG_TARGET = new Color(240, 157, 151);

	private final TreeSet<CTabTargetRecord> mTree;
	private final Map<ITargetAddress, CTabTargetRecord> mMap;
	private final CTabRecord mTab;

	/**
	 * Index of the palette entry handed out last; starting at -1 makes the first new node get
	 * index 0.
	 */
	private int aLastColorIndex = -1;

	private final Map<INodeID, Color> mColors;

	public CTabTargetRecordList(CTabRecord aTab) {
		this.mTree = new TreeSet<>(new CComparatorTargetByTimestamp());
		this.mMap = new HashMap<ITargetAddress, CTabTargetRecord>();
		this.mTab = aTab;
		this.mColors = new HashMap<INodeID, Color>();
		this.mColors.put(this.mTab.getNode().getId(), COLOR_BG_TARGET);
	}

	boolean add(CTargetRecord aRecord) {
		boolean changed = false;
		ITargetAddress address = aRecord.getAddress();
		// Only the first record for an address is stored; a later record with the same address is
		// ignored and makes the method return false.
		if (this.mMap.containsKey(address) == false) {
			Color color = this.getColor(address.getNodeID());
			CTabTargetRecord record = new CTabTargetRecord(aRecord, color);
			this.mMap.put(address, record);
			this.mTree.add(record);
			changed = true;
		}
		return changed;
	}

	boolean addAll(Collection<CTargetRecord> aList) {
		boolean changed = false;
		for (CTargetRecord nodeRecord : aList) {
			// The |= keeps adding every record after the first change and returns true if any one
			// of them was new.
			changed |= this.add(nodeRecord);
		}
		return changed;
	}

	/**
	 * The node colors and the palette position are not reset here, so a node keeps its color when
	 * its records are added again.
	 */
	public void clear() {
		this.mMap.clear();
		this.mTree.clear();
	}

	public CTabTargetRecord get(ITargetAddress aAddress) {
		return this.mMap.get(aAddress);
	}

	public CTabTargetRecord getByPoint(Point aPoint) {
		// Walks in timestamp order and returns the first record whose rectangle contains the
		// point, or null if none does.
		for (CTabTargetRecord record : this.mTree) {
			if (record.inRect(aPoint)) {
				return record;
			}
		}
		return null;
	}

	private Color getColor(INodeID aNodeID) {
		Color color = this.mColors.get(aNodeID);
		if (color == null) {
			this.aLastColorIndex++;
			if (this.aLastColorIndex >= COLOR_NODES.length) {
				this.aLastColorIndex = 0;
			}
			color = COLOR_NODES[this.aLastColorIndex];
			this.mColors.put(aNodeID, color);
		}
		return color;
	}

	public boolean isVisible(ITargetAddress aAddress) {
		CTabTargetRecord rec = this.mMap.get(aAddress);
		if (rec != null) {
			return rec.isVisible();
		}
		// An address with no record is reported as visible.
		return true;
	}

	public Iterator<CTabTargetRecord> iterator() {
		return this.mTree.iterator();
	}

	boolean setVisibility(ITargetAddress aTargetAddress, boolean aIsVisible) {
		boolean changed = false;
		CTabTargetRecord target = this.get(aTargetAddress);

		if (target != null) {
			// The result is whatever the record reports; an unknown address yields false.
			changed = target.setVisibility(aIsVisible);
		}
		return changed;
	}
}
