/*
 * A message target that maps service IDs to the addresses providing each service and the addresses
 * observing it, and pushes notices when that mapping changes. The constructor installs one handler
 * per record type, and the start handler names the target and registers it with those record
 * classes. Register and deregister requests change a service's providers and notify each of its
 * observers. Listener requests change its observers, and a new listener is told at once if
 * providers already exist. Node, target and namespace deregistration notices prune the sets. All
 * state sits in mListener. Entries are created on demand and no method removes them from the map.
 */
package de.lannovik.d1.services.availability;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.CRecordNotifyNamespaceDeregistered;
import de.lannovik.d1.kernel.CRecordNotifyOtherTargetDeregistered;
import de.lannovik.d1.kernel.CRecordNotifyRemoteNodeIdDeregistered;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CTargetAvailability extends CTarget {

	private static final Logger LOG = LoggerFactory.getLogger("d1.service.registry");
	private static final String ERR1 = "No service IDs";
	private static final String ERR2 = "No address";

	/**
	 * Keyed by service ID. An entry exists once a provider or a listener for that ID has been
	 * seen, even after both of its sets become empty.
	 */
	private final Map<IId, CServiceAndObservers> mListener;

	CTargetAvailability() {
		super();

		this.mListener = new HashMap<IId, CServiceAndObservers>();

		addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {

			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				// Register name
				final IKernel kernel = CTargetAvailability.this.getKernel();
				final ITargetAddress address = CTargetAvailability.this.getAddress();
				// Gives this target a name in the kernel's target name database before it starts
				// taking part.
				kernel.getNameDb().getTargetNameDb().putName(address, "TgtAvail");

				// Registers this target with every record class that gets a handler below. This
				// includes the three kernel deregistration notices that drive the cleanup methods.
				CRecordRegisterAvailability.addObserver(CTargetAvailability.this);
				CRecordDeregisterAvailability.addObserver(CTargetAvailability.this);
				CRecordRegisterAvailabilityListener.addObserver(CTargetAvailability.this);
				CRecordDeregisterAvailabilityListener.addObserver(CTargetAvailability.this);

				CRecordIsServiceAvailable.addObserver(CTargetAvailability.this);

				CRecordNotifyRemoteNodeIdDeregistered.addObserver(CTargetAvailability.this);
				CRecordNotifyOtherTargetDeregistered.addObserver(CTargetAvailability.this);
				CRecordNotifyNamespaceDeregistered.addObserver(CTargetAvailability.this);

				aEnvelope.setResult(null);

				return true;
			}

		});

		addMessageHandler(CRecordRegisterAvailability.ID, new IMessageHandler() {

			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				// A missing ID array or a missing address both give result code 1000, each with
				// its own message, and the handler still reports the record as handled. An empty
				// array passes the check and changes nothing.
				final IId[] serviceIds = CRecordRegisterAvailability.getParamServiceIds(aRecord, null);
				if (serviceIds == null) {
					aEnvelope.setResult(1000, CTargetAvailability.ERR1);
					return true;
				}

				final ITargetAddress address = CRecordRegisterAvailability.getParamAddress(aRecord, null);
				if (address == null) {
					aEnvelope.setResult(1000, CTargetAvailability.ERR2);
					return true;
				}

				// Each ID is handled on its own. Registering an address that is already listed for
				// an ID sends no second notice.
				for (final IId sid : serviceIds) {
					registerService(sid, address);
				}

				aEnvelope.setResult(null);
				return true;
			}

		});

		addMessageHandler(CRecordDeregisterAvailability.ID, new IMessageHandler() {

			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				final IId[] serviceIds = CRecordDeregisterAvailability.getParamServiceIds(aRecord, null);
				if (serviceIds == null) {
					aEnvelope.setResult(1000, CTargetAvailability.ERR1);
					return true;
				}

				final ITargetAddress address = CRecordDeregisterAvailability.getParamAddress(aRecord, null);
				if (address == null) {
					aEnvelope.setResult(1000, CTargetAvailability.ERR2);
					return true;
				}

				// IDs that are unknown, or that do not list this address, are skipped without any
				// error.
				for (final IId sid : serviceIds) {
					deregisterService(sid, address);
				}

				aEnvelope.setResult(null);
				return true;
			}

		});

		addMessageHandler(CRecordRegisterAvailabilityListener.ID, new IMessageHandler() {

			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				final IId[] serviceIds = CRecordRegisterAvailabilityListener.getParamServiceIds(aRecord, null);
				if (serviceIds == null) {
					aEnvelope.setResult(1000, CTargetAvailability.ERR1);
					return true;
				}

				// The listener is the envelope's sender, not a record parameter, so each request
				// subscribes its own sender.
				final ITargetAddress sender = aEnvelope.getSender();
				for (final IId sid : serviceIds) {
					addListener(sid, sender);
				}

				aEnvelope.setResult(null);
				return true;
			}

		});

		addMessageHandler(CRecordDeregisterAvailabilityListener.ID, new IMessageHandler() {

			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				final IId[] serviceIds = CRecordDeregisterAvailabilityListener.getParamServiceIds(aRecord, null);
				if (serviceIds == null) {
					aEnvelope.setResult(1000, CTargetAvailability.ERR1);
					return true;
				}

				final ITargetAddress sender = aEnvelope.getSender();
				for (final IId sid : serviceIds) {
					removeListener(sid, sender);
				}

				// One acknowledgement covers the whole array and is sent after all removals. It is
				// skipped for an empty array and still sent for IDs the sender was not listening
				// to.
				if (serviceIds.length > 0) {
					sendNotifyListenerDeregistered(serviceIds, sender);
				}

				aEnvelope.setResult(null);
				return true;
			}

		});

		addMessageHandler(CRecordIsServiceAvailable.ID, new IMessageHandler() {

			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				final IId sid = CRecordIsServiceAvailable.getParamSid(aRecord, null);

				if (sid == null) {
					aEnvelope.setResult(1000, CTargetAvailability.ERR1);
					return true;
				}

				// The answer is written back into the request record. An unknown ID gives null
				// addresses, while a known ID with no providers gives an empty array.
				final CServiceAndObservers so = getServiceEntry(sid);
				if (so == null) {
					CRecordIsServiceAvailable.setParamAddresses(aRecord, null);
				} else {
					final ITargetAddress[] serviceAddresses = so.getServiceAddresses();
					CRecordIsServiceAvailable.setParamAddresses(aRecord, serviceAddresses);
				}

				aEnvelope.setResult(null);
				return true;
			}

		});

		addMessageHandler(CRecordNotifyRemoteNodeIdDeregistered.ID, new IMessageHandler() {

			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				final INodeID nodeID = CRecordNotifyRemoteNodeIdDeregistered.getParamRemoteNodeid(aRecord, null);

				// Removes observers and providers on that node. Each provider removed this way
				// triggers not-available notices.
				removeNodeID(nodeID);

				aEnvelope.setResult(null);
				return true;
			}

		});

		addMessageHandler(CRecordNotifyOtherTargetDeregistered.ID, new IMessageHandler() {

			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				final ITargetAddress address = CRecordNotifyOtherTargetDeregistered.getParamAddress(aRecord, null);

				// A missing address is acknowledged without any change.
				if (address != null) {
					removeTarget(address);
				}

				aEnvelope.setResult(null);
				return true;
			}

		});

		addMessageHandler(CRecordNotifyNamespaceDeregistered.ID, new IMessageHandler() {

			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				final IId nid = CRecordNotifyNamespaceDeregistered.getParamNamespace(aRecord, null);

				// Only observers in the namespace are dropped, and providers stay registered.
				removeLocalNamespace(nid);

				aEnvelope.setResult(null);
				return true;
			}

		});
	}

	/**
	 * Add a listener for a service ID. An immediate CRecordNotifyServiceAvailable will be sent if there are already
	 * target addresses for the service currently registered.
	 * 
	 * @param aSID
	 *            Service ID.
	 * @param aObserver
	 *            Target address of the observer.
	 */
	protected void addListener(final IId aSID, final ITargetAddress aObserver) {
		CTargetAvailability.LOG.debug("Add listener {} for service {}.", aObserver, aSID);
		// Creates the entry when it is absent, so a listener can subscribe before any provider
		// registers.
		CServiceAndObservers so = this.mListener.get(aSID);
		if (so == null) {
			so = new CServiceAndObservers(aSID);
			this.mListener.put(aSID, so);
		}

		so.addObserver(aObserver);

		// This runs even when the observer was already present, so subscribing again repeats the
		// notice. Example: providers A and B exist, so new observer C gets one notice listing A
		// and B.
		if (so.hasServiceAddresses()) {
			sendServiceAvailable(so, aObserver);
		}
	}

	/**
	 * Remove a service address for serviceID
	 * 
	 * @param aSID
	 * @param aAddress
	 */
	protected void deregisterService(final IId aSID, final ITargetAddress aAddress) {
		// Deregistering under an unknown ID does nothing and creates no entry.
		final CServiceAndObservers so = this.mListener.get(aSID);
		if (so == null) {
			return;
		}

		final boolean removed = so.removeServiceAddress(aAddress);
		// Only an address that was really registered causes notices. Each observer gets one that
		// names the removed address.
		if (removed) {
			// Inform observers
			final Iterator<ITargetAddress> it = so.getObservers();
			while (it.hasNext()) {
				final ITargetAddress observer = it.next();
				sendServiceNotAvailable(so, aAddress, observer);
			}
		}
	}

	/**
	 * Get service entry for service ID. Returns null if service ID unknown.
	 * 
	 * @param aSID
	 *            Service ID.
	 * @return Pointer to service entry object or null if unknown.
	 */
	protected CServiceAndObservers getServiceEntry(final IId aSID) {
		return this.mListener.get(aSID);
	}

	/**
	 * Register a service address for service ID. Register a new service entry if not yet registered. Will send
	 * serviceAvailable() message to all observers.
	 * 
	 * @param aSID
	 * @param aAddress
	 */
	protected void registerService(final IId aSID, final ITargetAddress aAddress) {
		CServiceAndObservers so = this.mListener.get(aSID);
		if (so == null) {
			so = new CServiceAndObservers(aSID);
			this.mListener.put(aSID, so);
		}
		// Example: service S has observers O1 and O2. Registering A sends both a notice listing
		// [A]. Registering A again returns false and sends nothing.
		final boolean added = so.addServiceAddress(aAddress);
		if (added) {
			// Inform subscribers
			final Iterator<ITargetAddress> it = so.getObservers();
			while (it.hasNext()) {
				final ITargetAddress observer = it.next();
				sendServiceAvailable(so, observer);
			}
		}
	}

	/**
	 * Remove a previously registered listener.
	 * 
	 * @param aSID
	 *            Service ID.
	 */
	protected void removeListener(final IId aSID, final ITargetAddress aObserver) {
		CTargetAvailability.LOG.debug("Remove listener {} for service {}.", aObserver, aSID);
		final CServiceAndObservers so = this.mListener.get(aSID);
		if (so == null) {
			return;
		}

		// The entry stays in the map even when both of its sets are now empty.
		so.removeObserver(aObserver);
	}

	/**
	 * Remove the observers with the NID.
	 * 
	 * @param aNID
	 */
	protected void removeLocalNamespace(final IId aNID) {
		// Observers are removed through the iterator, so the set can change during the walk
		// without a ConcurrentModificationException. No notice goes to the removed observers.
		for (final CServiceAndObservers so : this.mListener.values()) {
			final Iterator<ITargetAddress> it = so.getObservers();
			while (it.hasNext()) {
				final ITargetAddress address = it.next();
				if (address.getNID().equals(aNID)) {
					CTargetAvailability.LOG.debug("Remove Observer {} for service {} because Namespace has been deregistered.", address, so.getSID());
					it.remove();
				}
			}
		}
	}

	/**
	 * Remove the service addresses and the observers with the NodeID.
	 * 
	 * @param aNodeID
	 */
	protected void removeNodeID(final INodeID aNodeID) {
		// For each entry, observers on the node are removed first. The not-available notices sent
		// in the second pass then reach only observers that remain.
		for (final CServiceAndObservers so : this.mListener.values()) {
			{
				final Iterator<ITargetAddress> it = so.getObservers();
				while (it.hasNext()) {
					final ITargetAddress address = it.next();
					// Calling equals on the argument means an address whose node ID is null just
					// fails the match.
					if (aNodeID.equals(address.getNodeID())) {
						CTargetAvailability.LOG.debug("Remove Observer {} because NodeID has been deregistered.", address);
						it.remove();
					}
				}
			}

			{
				// Iterate over a copy, removeServiceAddress() modifies the set
				final Iterator<ITargetAddress> it2 = Arrays.asList(so.getServiceAddresses()).iterator();
				while (it2.hasNext()) {
					final ITargetAddress address = it2.next();
					if (aNodeID.equals(address.getNodeID())) {
						CTargetAvailability.LOG.debug("Remove Service Address {} for service {} because NodeID has been deregistered.", address, so.getSID());
						removeServiceAddress(so, address);
					}
				}
			}
		}
	}

	/**
	 * Works like deregisterService but takes an entry that has already been looked up.
	 */
	protected void removeServiceAddress(final CServiceAndObservers aSO, final ITargetAddress aAddress) {
		CTargetAvailability.LOG.debug("Remove service address {} for service {}.", aAddress, aSO.getSID());
		// A false result, meaning the address is no longer present, sends no notices.
		final boolean removed = aSO.removeServiceAddress(aAddress);
		if (removed) {
			// Inform observers
			final Iterator<ITargetAddress> it = aSO.getObservers();
			while (it.hasNext()) {
				final ITargetAddress observer = it.next();
				sendServiceNotAvailable(aSO, aAddress, observer);
			}
		}
	}

	/**
	 * Remove all listeners of a deregistered target.
	 * 
	 * @param aAddress
	 */
	protected void removeTarget(final ITargetAddress aAddress) {
		// Only observer sets are pruned, so a provider address equal to the departed target stays
		// registered.
		for (final CServiceAndObservers so : this.mListener.values()) {
			final Iterator<ITargetAddress> it = so.getObservers();
			while (it.hasNext()) {
				final ITargetAddress address = it.next();
				if (address.equals(aAddress)) {
					CTargetAvailability.LOG.debug("Remove Observer {} for service {} because Target has been deregistered.", address, so.getSID());
					it.remove();
				}
			}
		}
	}

	/**
	 * Send CRecordNotifyServiceAvailabilityListenerDeregistered to an observer.
	 * 
	 * @param aSIDs
	 * @param aObserver
	 */
	protected void sendNotifyListenerDeregistered(final IId[] aSIDs, final ITargetAddress aObserver) {
		CTargetAvailability.LOG.debug("Send CRecordNotifyServiceAvailabilityListenerDeregistered to {}.", aObserver);
		// Only CException is caught here, so any other exception reaches the calling handler.
		try {
			// The envelope is addressed to the observer, and sendNotification sends it as a
			// notification.
			final CEnvelope env = new CEnvelope(aObserver);
			final CRecord rec = CRecordNotifyServiceAvailabilityListenerDeregistered.create();

			CRecordNotifyServiceAvailabilityListenerDeregistered.setParamSids(rec, aSIDs);

			sendNotification(env, rec);
		} catch (final CException e) {
			CTargetAvailability.LOG.error("Exception on sending notification CRecordNotifyServiceAvailabilityListenerDeregistered to {}.", aObserver, e);
		}
	}

	/**
	 * Send a serviceAvailable() message to an observer
	 * 
	 * @param aSO
	 * @param aObserver
	 */
	protected void sendServiceAvailable(final CServiceAndObservers aSO, final ITargetAddress aObserver) {
		// The notice carries the full current provider list, not only a newly added address.
		final IId sid = aSO.getSID();
		CTargetAvailability.LOG.debug("Send CRecordNotifyServiceAvailable to {}, service is {}.", aObserver, sid);
		try {
			final CEnvelope env = new CEnvelope(aObserver);
			final CRecord rec = CRecordNotifyServiceAvailable.create();

			CRecordNotifyServiceAvailable.setParamSid(rec, sid);
			CRecordNotifyServiceAvailable.setParamAddresses(rec, aSO.getServiceAddresses());

			sendNotification(env, rec);
		} catch (final Exception e) {
			CTargetAvailability.LOG.error("Exception on sending notification CRecordNotifyServiceAvailable to {}.", aObserver, e);
		}
	}

	/**
	 * Builds a notice that names only the removed address, so observers must keep their own list
	 * of the remaining providers. Send failures are logged and not rethrown.
	 */
	protected void sendServiceNotAvailable(final CServiceAndObservers aSO, final ITargetAddress aAddressRemoved, final ITargetAddress aObserver) {
		final IId sid = aSO.getSID();
		CTargetAvailability.LOG.debug("Send CRecordNotifyServiceNotAvailable to {}, service address {} for service {} has been removed.", aObserver, aAddressRemoved, sid);
		try {
			final CEnvelope env = new CEnvelope(aObserver);
			final CRecord rec = CRecordNotifyServiceNotAvailable.create();

			CRecordNotifyServiceNotAvailable.setParamSid(rec, sid);
			CRecordNotifyServiceNotAvailable.setParamAddress(rec, aAddressRemoved);

			sendNotification(env, rec);
		} catch (final Exception e) {
			CTargetAvailability.LOG.error("Exception on sending notification CRecordNotifyServiceNotAvailable to {}.", aObserver, e);
		}
	}

}
