/*
 * Keeps, for one service ID, two hash sets: the addresses that provide the service and the
 * addresses that observe it. Duplicates are ignored, and each add or remove returns whether its
 * set changed, so callers can send notices only on real changes.
 */
package de.lannovik.d1.services.availability;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.id.IId;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

final class CServiceAndObservers {

	private final IId mSID;
	private final Set<ITargetAddress> mServiceAddresses;
	private final Set<ITargetAddress> mObservers;

	CServiceAndObservers(final IId aSID) {
		this.mSID = aSID;
		this.mServiceAddresses = new HashSet<ITargetAddress>();
		this.mObservers = new HashSet<ITargetAddress>();
	}

	CServiceAndObservers(final IId aSID, final ITargetAddress aAddress) {
		this.mSID = aSID;
		this.mServiceAddresses = new HashSet<ITargetAddress>();
		this.mServiceAddresses.add(aAddress);
		this.mObservers = new HashSet<ITargetAddress>();
	}

	boolean addObserver(final ITargetAddress aObserver) {
		return this.mObservers.add(aObserver);
	}

	boolean addServiceAddress(final ITargetAddress aAddress) {
		return this.mServiceAddresses.add(aAddress);
	}

	/**
	 * Returns a live iterator, so calling its remove() deletes from the observer set itself.
	 */
	Iterator<ITargetAddress> getObservers() {
		return this.mObservers.iterator();
	}

	/**
	 * Copies the set into a new array, so callers may change the set while walking the result. An
	 * empty set gives a zero-length array.
	 */
	ITargetAddress[] getServiceAddresses() {
		ITargetAddress[] result = new ITargetAddress[this.mServiceAddresses.size()];
		result = this.mServiceAddresses.toArray(result);
		return result;
	}

	Iterator<ITargetAddress> getServiceAddressIterator() {
		return this.mServiceAddresses.iterator();
	}

	IId getSID() {
		return this.mSID;
	}

	boolean hasServiceAddresses() {
		return !this.mServiceAddresses.isEmpty();
	}

	boolean removeObserver(final ITargetAddress aObserver) {
		return this.mObservers.remove(aObserver);
	}

	boolean removeServiceAddress(final ITargetAddress aAddress) {
		return this.mServiceAddresses.remove(aAddress);
	}
}
