/*
 * Keeps a named set of highlights keyed by their text and sends
 * SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHANGED on each real change: a new text, a different colour, a
 * removal, or clearing a non-empty list. Calls that change nothing send no signal.
 */
package de.lannovik.d1.monitor.log.impl;

import java.awt.Color;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class CHighlightList {

	final private static int MAP_SIZE = 30;

	final private CModel mModel;

	final private Map<String, CHighlight> mColors;

	final private String mName;

	CHighlightList(final CModel aModel, final String aName) {
		mModel = aModel;
		mName = aName;
		mColors = new HashMap<String, CHighlight>(MAP_SIZE);
	}

	/**
	 * An existing text keeps its record; only a differing colour is applied, and setColor sends
	 * the signal itself.
	 */
	void add(final String aText, final Color aColor) {
		CHighlight record = mColors.get(aText);
		if (record == null) {
			record = new CHighlight(mModel.getSignalRegistry(), aText, aColor);
			mColors.put(aText, record);
			mModel.getSignalRegistry().signal(CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHANGED, null, null);
		} else {
			final Color old = record.getColor();
			if (!old.equals(aColor)) {
				record.setColor(aColor);
			}
		}
	}
	
	void clear() {
		if (mColors.size()>0) {
			mColors.clear();
			mModel.getSignalRegistry().signal(CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHANGED, null, null);			
		}
	}

	String getName() {
		return mName;
	}

	/**
	 * Iteration follows the HashMap order, not the order in which highlights were added.
	 */
	Iterator<CHighlight> iterator() {
		return mColors.values().iterator();
	}

	/**
	 * Removal is by text, so any highlight with the same text removes the stored one.
	 */
	void remove(final CHighlight aRecord) {
		final CHighlight removed = mColors.remove(aRecord.getText());
		if (removed != null) {
			mModel.getSignalRegistry().signal(CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHANGED, null, null);
		}
	}

	int size() {
		return mColors.size();
	}
	
}
