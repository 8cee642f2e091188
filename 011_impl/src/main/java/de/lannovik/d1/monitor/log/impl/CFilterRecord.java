/*
 * Pairs a filter text with a count of findings; the count can be raised by one, reset to zero or
 * set directly.
 */
package de.lannovik.d1.monitor.log.impl;

final class CFilterRecord {

	final private String mFilter;

	private int mFindingNumber;

	CFilterRecord(final String aFilter) {
		mFilter = aFilter;
		mFindingNumber = 0;
	}

	/**
	 * Equality and hashCode use only the filter text, so records with the same text but different
	 * counts are equal, and changing the counter never changes a record's hash.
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
		final CFilterRecord other = (CFilterRecord) obj;

		if (!mFilter.equals(other.mFilter)) {
			return false;
		}

		return true;
	}

	String getFilter() {
		return mFilter;
	}

	int getFindings() {
		return mFindingNumber;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mFilter.hashCode();
		return result;
	}

	void incCounter() {
		++mFindingNumber;
	}

	void resetCounter() {
		mFindingNumber = 0;
	}

	void setFindings(final int aFindings) {
		mFindingNumber = aFindings;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(30);
		sb.append(mFilter);
		sb.append(" ("); //$NON-NLS-1$
		sb.append(mFindingNumber);
		sb.append(")"); //$NON-NLS-1$
		return sb.toString();
	}

}
