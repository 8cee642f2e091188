/*
 * Orders namespace records for the sorted set in CNamespaceList by lexicographic String.compareTo
 * of their address namespace strings.
 */
package de.lannovik.d1.monitor.sequence.model.impl;

import java.util.Comparator;

final class CNamespaceComparator implements Comparator<CNamespaceRecord> {

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int compare(final CNamespaceRecord aRecord1, final CNamespaceRecord aRecord2) {
		final String s1 = aRecord1.getAddress().toNamespaceString();
		final String s2 = aRecord2.getAddress().toNamespaceString();
		return s1.compareTo(s2);
	}
}
