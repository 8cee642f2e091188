/*
 * Holds a highlight text and its background colour; each colour change made through setColor sends
 * SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHANGED on the registry given at construction.
 */
package de.lannovik.d1.monitor.log.impl;

import de.lannovik.d1.signal.ISignalRegistry;

import java.awt.Color;

final class CHighlight {

	final private ISignalRegistry mSignalRegistry;

	final private String mText;

	private Color mColor;

	CHighlight(final ISignalRegistry aSignalRegistry, final String aText, final Color aColor) {
		mSignalRegistry = aSignalRegistry;
		mText = aText;
		mColor = aColor;
	}

	/**
	 * Only the text decides equality and the hash, so the colour can change while the object is
	 * stored in a hash-based collection.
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
		final CHighlight other = (CHighlight) obj;

		if (!mText.equals(other.mText)) {
			return false;
		}

		return true;
	}

	Color getColor() {
		return mColor;
	}

	String getText() {
		return mText;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With result fixed at 1, this is 31 plus the text's hash.
		return prime * result + mText.hashCode();
	}

	void setColor(final Color aColor) {
		mColor = aColor;
		mSignalRegistry.signal(CConstantsSignals.SIGNAL_NOTIFY_HIGHLIGHT_LIST_CHANGED);
	}

	@Override
	public String toString() {
		return mText;
	}

}
