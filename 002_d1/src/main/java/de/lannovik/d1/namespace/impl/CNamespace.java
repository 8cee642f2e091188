package de.lannovik.d1.namespace.impl;

import de.lannovik.d1.address.INamespaceAddress;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.address.impl.CNamespaceAddressFactory;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.datapool.IDatapoolFactory;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.IMessageDeliverer;
import de.lannovik.d1.message.IMessageSender;
import de.lannovik.d1.message.hook.EMessageHookCause;
import de.lannovik.d1.message.queue.IMessageQueueRegistry;
import de.lannovik.d1.message.queue.impl.CMessageQueueFactory;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.services.ISendMessage;
import de.lannovik.d1.services.IServiceRegistry;
import de.lannovik.d1.services.IServiceRegistryFactory;
import de.lannovik.d1.signal.CWellknownSignalIds;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.signal.impl.CSignalFactory;
import de.lannovik.d1.target.ITarget;
import de.lannovik.d1.target.listener.IListenerRegistry;
import de.lannovik.d1.target.registry.ITargetRegistry;
import de.lannovik.d1.target.registry.impl.CTargetRegistry;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Namespace implementation.
 */
final class CNamespace
implements INamespace, ISendMessage, IMessageDeliverer {

  private static final Logger LOG = LoggerFactory.getLogger("d1.namespace");

  private final IKernel           mKernel;
  private final INamespaceAddress mAddress;
  private final ITargetAddress 	  mHelperAddress;
  /**
   * NID as text, used in the datapool config key, the datapool name and the main queue name.
   */
  private final String mName;
// Optional members
	private IDatapool                 mDatapool           = null;
	/**
	 * These members stay null until notifyNamespaceRegistered runs, and their getters return null
	 * before that.
	 */
	private IMessageSender            mDispatcher;
  private CTargetNamespace     	  mHelperTarget;
  private IMessageQueueRegistry     mMessageQueueRegistry;
  private IServiceRegistry          mServiceRegistry;
  private ISignalRegistry           mSignalRegistry;
  private ITargetRegistry           mTargetRegistry;

  CNamespace(IKernel aKernel, IId aNID) {
    mKernel     = aKernel;
    INodeID nodeID = aKernel.getNodeID();
    mAddress    = CNamespaceAddressFactory.createFromId(aNID, nodeID);
    // The helper target lives at the well-known NAMESPACE TID inside this namespace.
    mHelperAddress = CTargetAddressFactory.createFromId(CWellKnownTID.NAMESPACE, aNID, nodeID);
    mName = aNID.toString();
  }

  /**
   * Will complete receiver address by inserting default NID and NodeID
   * when they are not valid.
   * 
   * @param aEnvelope Envelope to be completed.
   */
  @Override
  public void completeReceiver(CEnvelope aEnvelope) {
    boolean changed = false;
    // Retrieve receiver.
    ITargetAddress receiver = aEnvelope.getReceiver();
    // Get given NID.
    IId nid = receiver.getNID();
    if (!nid.isValid()) {
      // Didn't seem to be valid so complete it.
    	nid = mAddress.getNID();
    	changed = true;
    }
    
    // Same procedure with the node id.
    INodeID nodeID = receiver.getNodeID();
    if (!nodeID.isValid()) {
      nodeID = mAddress.getNodeID();
      changed = true;
    }
    // The receiver is rebuilt only when a part was invalid, so a fully valid envelope keeps its
    // address instance.
    if (changed) {
      // Compose new receiver.
      receiver = CTargetAddressFactory.createFromId(receiver.getTID(), nid, nodeID);
      // Necessary when something changed.
      aEnvelope.setReceiver(receiver);
    }
  }

  /**
   * The namespace gets its own datapool only if the key namespaces<delimiter><NID>, value
   * datapool, reads "true"; the default is false. For NID 7 and delimiter '/', the key is
   * namespaces/7, the datapool name is Namespace7, and the import file is ConfigDir +
   * "Namespace7.xml". ConfigDir is concatenated directly, so it must end with a separator.
   */
  private void createDatapool() {
    IDatapool dp = mKernel.getDatapool();
    // Check if we need an own datapool
    StringBuilder sb = new StringBuilder(100);

		sb.append("namespaces");
    sb.append(dp.getPathDelimiter());
    sb.append(mName);

    // Check if we need a datapool for this namespace
    String useDpString = dp.getValue(sb.toString(), "datapool", Boolean.toString(false));
    boolean useDp = Boolean.parseBoolean(useDpString);
    if (useDp) {
      // We have to create datapool
      IDatapoolFactory fac = mKernel.getDatapoolFactory();
      // Construct name
      sb.setLength(0);
      sb.append("Namespace");
      sb.append(mName);
      String dpName = sb.toString();
      String configPath = mKernel.getDatapool().getValue("kernel", "ConfigDir");
      // A missing ConfigDir leaves mDatapool null, and getDatapool then returns null.
      if (configPath == null) {
        LOG.error("Could not find value for {}/{} in datapool.", "kernel", "ConfigDir");
      }
      else {
        mDatapool = fac.create(dpName, configPath);
        // Construct file name for import source
        sb.setLength(0);
        sb.append(configPath);
        sb.append(dpName);
        sb.append(".xml");
        String importName = sb.toString();
        File file = new File(importName);
        // The import is optional. Import errors are only printed, and the created datapool is
        // kept.
        if (file.exists() ) {
          try {
            mDatapool.importXml(file);
          }
          catch (CException e) {
            e.printStackTrace();
          }
        }
      }
    }
  }

	@Override
	public void deliverMessage(CMessage aMsg) throws Exception
	{
		CMessage msg = aMsg;
		// Hooks may replace the message; delivery continues with the message they return.
		msg = mKernel.getMessageHookRegistry().invokeMessageHook(msg, EMessageHookCause.RECEIVE);
		
		// A hook returning null cancels delivery
		if (msg == null) {
		  return;
		}
		
    CEnvelope env = msg.getEnvelope();

    // Sanity check for namespace
    ITargetAddress rv = env.getReceiver();
    IId tid = rv.getTID();
    IId nid = rv.getNID();
    IId me = getNID();
    // A NID mismatch is only logged, and the message is still delivered by TID.
    if (!me.equals(nid)){
      // Log error message and still continue.
        LOG.error("Message with wrong NID={} found in my={} queue, EnvelopeId={}",
            new Object[] { nid, me, env.getInstanceId() });
    }
        
    ITarget tgt = mTargetRegistry.getTarget(tid);
    if (tgt == null) {
      // Target not registered in this namespace.
      LOG.warn("Could not find Target {} in namespace {}", rv, getNID());
      // For an unknown target, result 111 is set on the envelope and the method returns without
      // throwing.
      env.setResult(new CResult(111, "Unknown Target"));
      return;
    }
    
    // Finally deliver
    tgt.handleMessage(msg);
  }

  @Override
  public void deregisterTargetMonitor(IId aObservableTID, ITargetAddress aObserverAddress)
      throws   CException {
    if (aObservableTID == null) {
      throw new CException(1012)
        .append("Observable TID is null.");
    }
    
    if (aObserverAddress == null) {
      throw new CException(1006)
        .append("Observer address is null.");
    }

    getTargetRegistry().deregisterTargetMonitor(aObservableTID, aObserverAddress);
  }

  /**
   * Housekeeping routine, dismisses the message queue registry.
   */
  void dismiss() {
    // Requires notifyNamespaceRegistered to have run, because the queue registry is created there.
    mMessageQueueRegistry.dismiss();
  }

  @Override
  public boolean equals(Object aObj) {
    if (this == aObj) {
      return true;
    }
    if (aObj == null) {
      return false;
    }
    if (getClass() != aObj.getClass()) {
      return false;
    }
    CNamespace other = (CNamespace) aObj;
    // Equality and hashCode rest only on the namespace address.
    if (!mAddress.equals(other.mAddress)) {
      return false;
    }
    return true;
  }
  
  @Override
  public INamespaceAddress getAddress() {
    return mAddress;
  }

	@Override
	public IDatapool getDatapool() {
		return mDatapool;
	}

	@Override
	public IMessageSender getDispatcher()
	{
	  return mDispatcher;
	}
	
	@Override
	public IKernel getKernel() {
		return mKernel;
	}

	@Override
	public IMessageQueueRegistry getMessageQueueRegistry() {
		return mMessageQueueRegistry;
	}

	@Override
	public ITarget getNamespaceTarget()
	{
	  return mHelperTarget;
	}

  @Override
  public ITargetAddress getNamespaceTargetAddress()
  {
    return mHelperAddress;
  }
  
  @Override
  public IId getNID() {
    return mAddress.getNID();
  }

  @Override
  public INodeID getNodeID() {
    return mKernel.getNodeID();
  }

  @Override
  public IServiceRegistry getServiceRegistry() {
    return mServiceRegistry;
  }

  @Override
  public ISignalRegistry getSignalRegistry() {
    return mSignalRegistry;
  }

  @Override
  public ITargetRegistry getTargetRegistry() {
    return mTargetRegistry;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int result = 1;
    result = prime * result + mAddress.hashCode();
    return result;
  }

  public void notifyKernelRunning(IKernel aKernel) throws CException
  {
  }
  
	/**
	 * Called when namespace was created and saved in kernel registry.
	 * Creates the registries, the dispatcher and the main queue and
	 * signals NAMESPACE_STARTED.
	 * @throws CException when failing to create a new namespace.
	 */
  void notifyNamespaceRegistered() throws CException {
    IId nid = mAddress.getNID();
    LOG.info("--------- Namespace {} 0", nid);
    // The signal registry comes first because the service and queue registries are built with it.
    mSignalRegistry = CSignalFactory.createSignalRegistry();

    // Has to be available very early during namespace creation phase.
    createDatapool();

    IServiceRegistryFactory srf = mKernel.getServiceRegistryFactory();
    if ( srf == null ) {
      throw new CException(116)
        .append("ServiceRegisterFactory is null.");
    }
    // The service registry must exist before the target registry registers it below.
    mServiceRegistry = srf.createServiceRegistry(this, this, getSignalRegistry());
    
    mTargetRegistry = new CTargetRegistry(this);
    
    // Create dispatcher
    mDispatcher = new CMessageDispatcher(mKernel, this);

    // The dispatcher, created just above with the kernel as its outer sender, goes to the queue
    // registry twice.
    IListenerRegistry listenerRegistry = mKernel.getListenerRegistry();
    // Create queue registry
    mMessageQueueRegistry = CMessageQueueFactory.createRegistry
    (mSignalRegistry, nid,
        this,      		getDispatcher(),
        getDispatcher(),  listenerRegistry);
    if (mMessageQueueRegistry == null) {
      throw new CException(118)
        .append("MessageQueueRegistry is null.");
    }
    // Create main namespace queue
    String qName = "NS" + mName + "-Main";
    // The main queue is named from the NID, e.g. NS7-Main for NID 7.
    mMessageQueueRegistry.createAndStartAsyncQueue(qName, 5);
    
    // The guard keeps a single helper target if registration runs again.
    if (mHelperTarget == null) {
      mHelperTarget = new CTargetNamespace(this);
      mTargetRegistry.registerTarget(mHelperTarget, mHelperAddress.getTID());
    }
    // WellKnownTargets
    // Register the service registry so it can be addressed.
    mTargetRegistry.registerTarget(mServiceRegistry, CWellKnownTID.SERVICE_REGISTRY);
    // The own datapool sends its change notifications from a target in this namespace.
    if (mDatapool != null) {
      mDatapool.enableNotifications(this);
    }
    // Signal namespace start via the kernel signal registry
    mKernel.getSignalRegistry().signal(CWellknownSignalIds.NAMESPACE_STARTED, nid, this);
    // Signal namespace start via the own signal registry
    getSignalRegistry().signal(CWellknownSignalIds.NAMESPACE_STARTED, nid, this);

    LOG.info("--------- Namespace {} 1", nid);
  }

  @Override
  public void registerTargetMonitor(IId aObservableTID, ITargetAddress aObserverAddress)
    throws   CException {
    if (aObservableTID == null) {
      throw new CException(1012)
        .append("Target address is null.");
    }
    
    if (aObserverAddress == null) {
      throw new CException(1000)
        .append("Observer address is null.");
    }

    getTargetRegistry().registerTargetMonitor(aObservableTID, aObserverAddress);
  }
  
	/**
	 * Sends a message via the namespace dispatcher.
	 */
	@Override
	public void send(CMessage aMsg) throws CException {
		// Goes through the namespace dispatcher, so local and remote routing apply.
		mDispatcher.send(aMsg);
	}

  @Override
  public String toString() {
  	StringBuilder sb = new StringBuilder(30);

    sb.append("Namespace [");
    sb.append(mAddress);
    sb.append(']');
  	return sb.toString();
  }

}
