/*
 * Declares a namespace: its address and node id, its registries for targets, services, signals and
 * message queues, its datapool, kernel and message sender, and a helper target with its address.
 * It also registers and deregisters observers that monitor a target.
 */
package de.lannovik.d1.namespace;

import de.lannovik.d1.address.INamespaceAddress;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.IMessageSender;
import de.lannovik.d1.message.queue.IMessageQueueRegistry;
import de.lannovik.d1.services.IServiceRegistry;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.target.ITarget;
import de.lannovik.d1.target.registry.ITargetRegistry;

public interface INamespace {

	/**
	 * In CNamespace, an invalid NID or node id in the receiver is replaced by this namespace's own
	 * value, and a new receiver is set on the envelope only when at least one part changed.
	 */
	void completeReceiver(CEnvelope aEnvelope);

	void deregisterTargetMonitor(IId aObservableTID, ITargetAddress aObserverAddress) throws CException;

	INamespaceAddress getAddress();

	IDatapool getDatapool();

	IMessageSender getDispatcher();

	IKernel getKernel();

	IMessageQueueRegistry getMessageQueueRegistry();

	ITarget getNamespaceTarget();
	/**
	 * In CNamespace this address uses the well-known namespace TID with this namespace's NID and
	 * node id.
	 */
	ITargetAddress getNamespaceTargetAddress();
	
	
	IId getNID();

	INodeID getNodeID();

	IServiceRegistry getServiceRegistry();

	ISignalRegistry getSignalRegistry();

	ITargetRegistry getTargetRegistry();

	/**
	 * Register a Target to be monitored by an observer.
	 * @param aObservableTID Target to be observed
	 * @param aObserverAddress Observer
	 * @throws CException When parameters are bad.
	 */
	void registerTargetMonitor(IId aObservableTID, ITargetAddress aObserverAddress) throws CException;

}
