/*
 * Keeps a local record of network service registrations and observer subscriptions, and sends each
 * one to every node on which a network service register has been announced. On start the target
 * names itself and subscribes to register-available and remote-node-deregistered notifications.
 * When a new register node is announced, the target replays every stored service and observer to
 * it and then publishes a send-allowed notification for that node. The public register and
 * observer calls store the entry first and then send it to each register node already known, so an
 * entry made before any register exists still reaches registers found later. Answers to the
 * outgoing add-observer, remove-observer and register-service notifications are only logged, and
 * only when their result code is nonzero.
 */
package de.lannovik.d1.network.services.api.impl;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.CRecordAddObserver;
import de.lannovik.d1.kernel.CRecordNotifyRemoteNodeIdDeregistered;
import de.lannovik.d1.kernel.CRecordRegisterService;
import de.lannovik.d1.kernel.CRecordRegisterServiceAndObserver;
import de.lannovik.d1.kernel.CRecordRemoveObserver;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.network.services.api.CConstants;
import de.lannovik.d1.network.services.api.CNetworkServiceHelperFactory;
import de.lannovik.d1.network.services.api.CRecordNotifyNetworkServiceRegisterAvailable;
import de.lannovik.d1.network.services.api.CRecordNotifyNetworkServiceSendAllowed;
import de.lannovik.d1.network.services.api.INetworkServiceHelper;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * CTargetNetworkServiceHelper class.
 * </p>
 * 
 */
final class CTargetNetworkServiceHelper extends CTarget implements INetworkServiceHelper {
	/**
	 * Node IDs announced as hosting a network service register and not yet deregistered. The
	 * boolean from add decides whether a replay happens, so a duplicate announcement causes no
	 * resend.
	 */
	private final Set<INodeID> mNetworkServiceRegistries = new HashSet<>();
	/**
	 * Stored services keyed by SID. storeService never replaces an entry, so the first name stored
	 * for an SID is the one that is always sent.
	 */
	private final Map<IId, CEntryService> mServices = new HashMap<>();
	/**
	 * Stored observers. Because this is a HashSet, whether two entries count as the same is
	 * decided by CEntryObserver's equals and hashCode.
	 */
	private final Set<CEntryObserver> mObserver = new HashSet<>();

	/**
	 * <p>
	 * Constructor for CTargetNetworkServiceHelper.
	 * </p>
	 */
	CTargetNetworkServiceHelper() {
		// Hands this instance to CNetworkServiceHelperFactory while it is being constructed,
		// before any message handler is installed.
		CNetworkServiceHelperFactory.setHelper(this);
		addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				ITargetAddress address = getAddress();
				IKernel kernel = getKernel();
				CConstants.LOG.debug("Network Service Helper started.");
				// Binds the name "NetServHelp" to this target's address in the kernel's target
				// name database.
				kernel.getNameDb().getTargetNameDb().putName(address, "NetServHelp");
				// These two subscriptions are what route the notifications to the handlers
				// installed below. Before start runs, no register node is ever added or removed.
				CRecordNotifyNetworkServiceRegisterAvailable.addObserver(CTargetNetworkServiceHelper.this);
				CRecordNotifyRemoteNodeIdDeregistered.addObserver(CTargetNetworkServiceHelper.this);

				aEnvelope.setResult(null);
				return true;
			}
		});
		addMessageHandler(CRecordNotifyNetworkServiceRegisterAvailable.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				INodeID nodeID = CRecordNotifyNetworkServiceRegisterAvailable.getParamNodeId(aRecord, null);
				// If the notification has no node ID, it is answered with result code 49 and this
				// text, and the registry set is left unchanged.
				if (nodeID == null) {
					aEnvelope.setResult(49, "Missing node ID");
					return true;
				}
				CConstants.LOG.debug("Network Service Register detected on node {}.", nodeID);
				// May throw a CException from the replay or send-allowed step. That exception
				// leaves this handler before any success result is set.
				addNetworkServiceRegister(nodeID);
				aEnvelope.setResult(null);
				return true;
			}
		});
		addMessageHandler(CRecordNotifyRemoteNodeIdDeregistered.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				INodeID nodeID = CRecordNotifyRemoteNodeIdDeregistered.getParamRemoteNodeid(aRecord, null);
				// A missing node ID is skipped silently, but the notification is still answered
				// with a success result.
				if (nodeID != null) {
					CConstants.LOG.debug("Node deregistered: {}.", nodeID);
					removeNetworkServiceRegister(nodeID);
				}
				aEnvelope.setResult(null);
				return true;
			}
		});
		addMessageHandler(CRecordAddObserver.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				// Only answers are consumed here. Returning false for a request means this handler
				// does not treat it as handled. Result code 0 means success and is not logged; any
				// other code is logged with the SID and observer taken from the echoed record.
				if (aEnvelope.isAnswer()) {
					int resultCode = aEnvelope.getResultCode();
					if (resultCode != 0) {
						IId sid = CRecordAddObserver.getParamSid(aRecord, null);
						ITargetAddress observer = CRecordAddObserver.getParamObserver(aRecord, null);
						String resultText = aEnvelope.getResultText();
						CConstants.LOG.error("Couldn't add Observer {}-{}: {}:{}",
						 sid, observer, resultCode, resultText);
					}
					return true;
				}
				return false;
			}
		});
		addMessageHandler(CRecordRemoveObserver.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				// Handles the same way as the add-observer answer: nonzero result codes are
				// logged, and requests are not consumed.
				if (aEnvelope.isAnswer()) {
					int resultCode = aEnvelope.getResultCode();
					if (resultCode != 0) {
						IId sid = CRecordRemoveObserver.getParamSid(aRecord, null);
						ITargetAddress observer = CRecordRemoveObserver.getParamObserver(aRecord, null);
						String resultText = aEnvelope.getResultText();
						CConstants.LOG.error("Couldn't remove Observer {}-{}: {}:{}",
						 sid, observer, resultCode, resultText);
					}
					return true;
				}
				return false;
			}
		});
		addMessageHandler(CRecordRegisterService.ID, new IMessageHandler() {
			@Override
			public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
				// Only answers are consumed. A failed registration is logged with its SID and
				// name, and the name defaults to an empty string when the record lacks it.
				if (aEnvelope.isAnswer()) {
					int resultCode = aEnvelope.getResultCode();
					if (resultCode != 0) {
						IId sid = CRecordRegisterService.getParamSid(aRecord, null);
						String name = CRecordRegisterService.getParamName(aRecord, "");
						String resultText = aEnvelope.getResultText();
						CConstants.LOG.error("Couldn't register Service {}-{}: {}:{}",
						 sid, name, resultCode, resultText);
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * <p>
	 * addNetworkServiceRegister.
	 * </p>
	 * 
	 * @param aNodeID
	 *            a {@link de.lannovik.d1.address.INodeID} object.
	 * @throws de.lannovik.d1.exception.CException
	 *             if any.
	 */
	protected void addNetworkServiceRegister(final INodeID aNodeID) throws CException {
		// Set.add returns false for a node that is already known. A repeated announcement for the
		// same node therefore triggers neither a second replay nor a second send-allowed
		// notification.
		boolean added = mNetworkServiceRegistries.add(aNodeID);
		if (added) {
			// The replay is issued before the send-allowed notification, so the stored
			// registrations are queued for the node before anyone is told they may send to it.
			sendNetworkServiceUpdate(aNodeID);
			sendNotifyNetworkServiceSendAllowed(aNodeID, true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void addObserver(final IId aSID, final ITargetAddress aAddress) throws CException {
		// If no register node is known yet, nothing is sent now. The stored entry then goes out
		// through sendNetworkServiceUpdate once a register is announced.
		CEntryObserver o = storeObserver(aSID, aAddress);
		sendAddObserver(o);
	}

	/**
	 * <p>
	 * getClosestNetworkServiceRegisterNodeID.
	 * </p>
	 * 
	 * @return Returns the node ID of a known network service register.
	 * @throws de.lannovik.d1.exception.CException
	 *             if no network service register is known.
	 */
	private INodeID getClosestNetworkServiceRegisterNodeID() throws CException {
		if (mNetworkServiceRegistries.isEmpty()) {
			// When the set is empty, this fails with code 21, so callers of sendToNetworkService
			// get an exception instead of a silent drop.
			throw new CException(21).append("No network service register available.");
		}
		// HashSet iteration order is unspecified. The chosen node is simply the first one the
		// iterator yields; no distance is compared.
		INodeID nodeID = mNetworkServiceRegistries.iterator().next();
		return nodeID;
	}

	/** {@inheritDoc} */
	@Override
	public void registerNetworkService(final IId aSID, final String aName) {
		// If the SID is already stored, the existing entry with its original name is sent again
		// and aName is ignored.
		CEntryService service = storeService(aSID, aName);
		sendRegisterService(service);
	}

	/** {@inheritDoc} */
	@Override
	public void registerNetworkServiceAndObserver(final IId aSID, final String aName, final ITargetAddress aAddress)
		throws CException {
		CEntryService service = storeService(aSID, aName);
		CEntryObserver observer = storeObserver(aSID, aAddress);
		sendRegisterServiceAndObserver(service, observer);
	}

	/**
	 * <p>
	 * removeNetworkServiceRegister.
	 * </p>
	 * 
	 * @param aNodeID
	 *            a {@link de.lannovik.d1.address.INodeID} object.
	 */
	protected void removeNetworkServiceRegister(final INodeID aNodeID) {
		// Only forgets the node. Stored services and observers are kept so they can be replayed if
		// the node is announced again, and nothing is sent to the departed node.
		mNetworkServiceRegistries.remove(aNodeID);
	}

	/** {@inheritDoc} */
	@Override
	public void removeObserver(final IId aSID, final ITargetAddress aAddress) {
		// A fresh entry is built only to look up the stored one, so removal depends on
		// CEntryObserver equality. The remove message goes to every known register even if no
		// matching local entry existed.
		CEntryObserver o = new CEntryObserver(aSID, aAddress);
		mObserver.remove(o);
		for (INodeID nodeID : mNetworkServiceRegistries) {
			sendRemoveObserver(nodeID, aSID, aAddress);
		}
	}

	/**
	 * <p>
	 * sendAddObserver.
	 * </p>
	 * 
	 * @param aObserver
	 *            a
	 *            {@link de.lannovik.d1.network.services.api.impl.CEntryObserver}
	 *            object.
	 */
	private void sendAddObserver(final CEntryObserver aObserver) {
		// With an empty registry set, this loop sends nothing; the observer waits in mObserver for
		// a later replay.
		for (INodeID nodeID : mNetworkServiceRegistries) {
			sendAddObserver(nodeID, aObserver);
		}
	}

	/**
	 * <p>
	 * sendAddObserver.
	 * </p>
	 * 
	 * @param aNodeID
	 *            a {@link de.lannovik.d1.address.INodeID} object.
	 * @param aObserver
	 *            a
	 *            {@link de.lannovik.d1.network.services.api.impl.CEntryObserver}
	 *            object.
	 */
	private void sendAddObserver(final INodeID aNodeID, final CEntryObserver aObserver) {
		// Failures are caught and logged per node, so one failing node does not stop the callers'
		// loops over the other nodes.
		try {
			// The envelope is addressed to the well-known register NID on the given node and sent
			// as a notification. Its answer comes back to the CRecordAddObserver handler.
			CEnvelope env = new CEnvelope(CWellKnownNID.NETWORK_SERVICE_REGISTER, aNodeID);
			CRecord rec = CRecordAddObserver.create();
			CRecordAddObserver.setParamSid(rec, aObserver.getSID());
			CRecordAddObserver.setParamObserver(rec, aObserver.getObserverAddress());
			sendNotification(env, rec);
		} catch (CException e) {
			CConstants.LOG.error("Exception sending add observer to {}", aNodeID, e);
		}

	}

	/**
	 * <p>
	 * sendNetworkServiceUpdate.
	 * </p>
	 * 
	 * @param aNodeID
	 *            a {@link de.lannovik.d1.address.INodeID} object.
	 * @throws de.lannovik.d1.exception.CException
	 *             if any.
	 */
	private void sendNetworkServiceUpdate(final INodeID aNodeID) throws CException {
		// Services are replayed before observers. Each send catches its own exception, so a
		// failure for one entry does not skip the rest.
		for (CEntryService s : mServices.values()) {
			sendRegisterService(aNodeID, s);
		}
		for (CEntryObserver o : mObserver) {
			sendAddObserver(aNodeID, o);
		}
	}

	/**
	 * <p>
	 * sendNotifyNetworkServiceSendAllowed.
	 * </p>
	 * 
	 * @param aNodeID
	 *            a {@link de.lannovik.d1.address.INodeID} object.
	 * @param aAvailable
	 *            a boolean.
	 * @throws de.lannovik.d1.exception.CException
	 *             if any.
	 */
	private void sendNotifyNetworkServiceSendAllowed(final INodeID aNodeID, final boolean aAvailable) throws CException {
		IId nid = CRecordNotifyNetworkServiceSendAllowed.getNID();
		// Unlike the register messages, this envelope is addressed by the notification's NID
		// alone. The node travels as a record parameter, and any CException propagates to
		// addNetworkServiceRegister.
		CEnvelope env = new CEnvelope(nid);
		CRecord rec = CRecordNotifyNetworkServiceSendAllowed.create();
		CRecordNotifyNetworkServiceSendAllowed.setParamAvailable(rec, aAvailable);
		CRecordNotifyNetworkServiceSendAllowed.setParamNodeId(rec, aNodeID);
		sendNotification(env, rec);
	}

	/**
	 * <p>
	 * sendRegisterService.
	 * </p>
	 * 
	 * @param aService
	 *            a
	 *            {@link de.lannovik.d1.network.services.api.impl.CEntryService}
	 *            object.
	 */
	private void sendRegisterService(final CEntryService aService) {
		for (INodeID nodeID : mNetworkServiceRegistries) {
			sendRegisterService(nodeID, aService);
		}
	}

	/**
	 * <p>
	 * sendRegisterService.
	 * </p>
	 * 
	 * @param aNodeID
	 *            a {@link de.lannovik.d1.address.INodeID} object.
	 * @param aService
	 *            a
	 *            {@link de.lannovik.d1.network.services.api.impl.CEntryService}
	 *            object.
	 */
	private void sendRegisterService(final INodeID aNodeID, final CEntryService aService) {
		try {
			CEnvelope env = new CEnvelope(CWellKnownNID.NETWORK_SERVICE_REGISTER, aNodeID);
			CRecord rec = CRecordRegisterService.create();
			CRecordRegisterService.setParamSid(rec, aService.getSID());
			CRecordRegisterService.setParamName(rec, aService.getName());
			sendNotification(env, rec);
		} catch (CException e) {
			CConstants.LOG.error("Exception sending register network service to {}", aNodeID, e);
		}
	}

	/**
	 * <p>
	 * sendRegisterServiceAndObserver.
	 * </p>
	 * 
	 * @param aService
	 *            a
	 *            {@link de.lannovik.d1.network.services.api.impl.CEntryService}
	 *            object.
	 * @param aObserver
	 *            a
	 *            {@link de.lannovik.d1.network.services.api.impl.CEntryObserver}
	 *            object.
	 */
	private void sendRegisterServiceAndObserver(final CEntryService aService, final CEntryObserver aObserver) {
		// A single combined record carries the SID, name and observer address. The observer is
		// stored under the same SID, so its own SID is not sent separately.
		for (INodeID nodeID : mNetworkServiceRegistries) {
			sendRegisterServiceAndObserver(nodeID, aService, aObserver);
		}
	}

	/**
	 * <p>
	 * sendRegisterServiceAndObserver.
	 * </p>
	 * 
	 * @param aNodeID
	 *            a {@link de.lannovik.d1.address.INodeID} object.
	 * @param aService
	 *            a
	 *            {@link de.lannovik.d1.network.services.api.impl.CEntryService}
	 *            object.
	 * @param aObserver
	 *            a
	 *            {@link de.lannovik.d1.network.services.api.impl.CEntryObserver}
	 *            object.
	 */
	private void sendRegisterServiceAndObserver(final INodeID aNodeID, final CEntryService aService,
		final CEntryObserver aObserver) {
		try {
			// A combined record has no answer handler in this class, so a failed result for it is
			// not logged here.
			CEnvelope env = new CEnvelope(CWellKnownNID.NETWORK_SERVICE_REGISTER, aNodeID);
			CRecord rec = CRecordRegisterServiceAndObserver.create();
			CRecordRegisterServiceAndObserver.setParamSid(rec, aService.getSID());
			CRecordRegisterServiceAndObserver.setParamName(rec, aService.getName());
			CRecordRegisterServiceAndObserver.setParamAddress(rec, aObserver.getObserverAddress());
			sendNotification(env, rec);
		} catch (CException e) {
			CConstants.LOG.error("Exception sending register network service to {}", aNodeID, e);
		}
	}

	/**
	 * <p>
	 * sendRemoveObserver.
	 * </p>
	 * 
	 * @param aNodeID
	 *            a {@link de.lannovik.d1.address.INodeID} object.
	 * @param aSID
	 *            a {@link de.lannovik.d1.id.IId} object.
	 * @param aAddress
	 *            a {@link de.lannovik.d1.address.ITargetAddress} object.
	 */
	private void sendRemoveObserver(final INodeID aNodeID, final IId aSID, final ITargetAddress aAddress) {
		try {
			CEnvelope env = new CEnvelope(CWellKnownNID.NETWORK_SERVICE_REGISTER, aNodeID);
			CRecord rec = CRecordRemoveObserver.create();
			CRecordRemoveObserver.setParamSid(rec, aSID);
			CRecordRemoveObserver.setParamObserver(rec, aAddress);
			sendNotification(env, rec);
		} catch (CException e) {
			CConstants.LOG.error("Exception removing observer from {}", aNodeID, e);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void sendToNetworkService(final CEnvelope aEnvelope, final CRecord aRecord) throws CException {
		// Wraps the pair into a CMessage and routes it through the overload that picks a register
		// node.
		CMessage msg = new CMessage(aEnvelope, aRecord);
		sendToNetworkService(msg);
	}

	/** {@inheritDoc} */
	@Override
	public void sendToNetworkService(final CMessage aMessage) throws CException {
		// Throws CException 21 before anything is sent when no register node is known.
		INodeID nodeID = getClosestNetworkServiceRegisterNodeID();
		sendToNetworkService(nodeID, aMessage);
	}

	/** {@inheritDoc} */
	@Override
	public void sendToNetworkService(final INodeID aNodeID, final CEnvelope aEnvelope, final CRecord aRecord)
		throws CException {
		CMessage msg = new CMessage(aEnvelope, aRecord);
		sendToNetworkService(aNodeID, msg);
	}

	/** {@inheritDoc} */
	@Override
	public void sendToNetworkService(final INodeID aNodeID, final CMessage aMessage) throws CException {
		// Builds the register's target address on the given node and overwrites the envelope's
		// receiver, replacing any receiver the caller set.
		ITargetAddress address = CTargetAddressFactory.createFromId(null, CWellKnownNID.NETWORK_SERVICE_REGISTER,
			aNodeID);
		aMessage.getEnvelope().setReceiver(address);
		// The message is handed straight to the kernel; errors from send propagate to the caller.
		getKernel().send(aMessage);
	}

	/**
	 * <p>
	 * storeObserver.
	 * </p>
	 * 
	 * @param aSID
	 *            a {@link de.lannovik.d1.id.IId} object.
	 * @param aAddress
	 *            a {@link de.lannovik.d1.address.ITargetAddress} object.
	 * @return a
	 *         {@link de.lannovik.d1.network.services.api.impl.CEntryObserver}
	 *         object.
	 */
	private CEntryObserver storeObserver(final IId aSID, final ITargetAddress aAddress) {
		// The returned object is always the newly built instance, even when an equal entry was
		// already stored. It is used only for its SID and address.
		CEntryObserver o = new CEntryObserver(aSID, aAddress);
		if (!mObserver.contains(o)) {
			mObserver.add(o);
		}
		return o;
	}

	/**
	 * <p>
	 * storeService.
	 * </p>
	 * 
	 * @param aSID
	 *            a {@link de.lannovik.d1.id.IId} object.
	 * @param aName
	 *            a {@link java.lang.String} object.
	 * @return a
	 *         {@link de.lannovik.d1.network.services.api.impl.CEntryService}
	 *         object.
	 */
	private CEntryService storeService(final IId aSID, final String aName) {
		// An existing entry is returned unchanged, so a second registration under the same SID
		// cannot rename the service.
		CEntryService service = mServices.get(aSID);
		if (service == null) {
			service = new CEntryService(aSID, aName);
			mServices.put(aSID, service);
		}
		return service;
	}
}
