package de.lannovik.d1.target.registry.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordGetTargetInfo;
import de.lannovik.d1.kernel.CRecordNotifyOtherTargetDeregistered;
import de.lannovik.d1.kernel.CRecordNotifyTargetDeregistered;
import de.lannovik.d1.kernel.CRecordNotifyTargetRegistered;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.queue.IMessageQueue;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.ITarget;
import de.lannovik.d1.target.registry.ITargetRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The target registry holds all registered targets.
 * 
 */
public final class CTargetRegistry implements ITargetRegistry
{
    /** The listener id.<br> */
    private static final UUID  LISTENER_ID = UUID.randomUUID();

    /** The logger. <br> */
    private static final Logger LOG = LoggerFactory.getLogger("d1.target.registry");

    /** 
     * The namespace. <br> 
     */
    private final INamespace mNamespace;

    /**
     * Hash map with all target entries. <br>
     */
    private final Map<IId, CTargetEntry> mTargetMap;

    /**
     * C'tor. 
     *
     * @param aNamespace
     */
    public CTargetRegistry(final INamespace aNamespace)
    {
        // Save params
        this.mNamespace = aNamespace;
        // HashMap is not thread-safe, so accesses below synchronize on the map itself.
        this.mTargetMap = new HashMap<>();
    }

    /**
     * Add pending messages. <br>
     *
     * @param aMsg
     */
    @Override
    public void addPendingMessage(CMessage aMsg)
    {
        // The pending message is keyed by the receiver's target id, which need not be registered
        // yet.
        ITargetAddress adr = aMsg.getEnvelope().getReceiver();

        // Get target entry. Create one if necessary.
        IId tid = adr.getTID();
        // Messages can arrive before their target registers. A target-less entry is created to
        // hold them, and registerTarget later reuses that entry and replays them.
        CTargetEntry entry = this.ensureTargetEntry(tid);

        // Add message to pending list
        entry.addPendingMessage(aMsg);
    }

    /** 
     * Deregister target.
     * 
     * @param aTID
     * @throws CException
     * */
    @Override
    public void deregisterTarget(IId aTID) throws CException
    {
        // Check if kernel is in shutdown.
        if (this.mNamespace.getKernel().isShutdown())
        {
            // During kernel shutdown this is a no-op: no notifications are sent and the entry
            // stays in the map.
            return;
        }

        // Get target entry
        CTargetEntry entry;
        // The lock is held only for the lookup. All notifications below run without holding
        // mTargetMap.
        synchronized(mTargetMap)
        {
            entry = mTargetMap.get(aTID);
        }

        // An unknown tid is only logged. No exception is thrown.
        if (entry == null)
        {
            // entry does not exist
            LOG.warn("Could not deregister target {}.", aTID);
        }
        else
        {
            // entry does exist
            ITarget tgt = entry.getTarget();
            // An entry may exist without a target when only pending messages or monitors created
            // it. In that case nothing is notified and the entry stays in the map.
            if (tgt != null)
            {
                ITargetAddress address = tgt.getAddress();

                // 1. Notify that this target will be deregistered.
                try
                {
                    // This runs before entry.deregister(), so the target is still registered while
                    // it is told. Exceptions are only logged so that deregistration always
                    // continues.
                    tgt.notifyTargetWillBeDeregistered();
                }
                catch(Exception e)
                {
                    LOG.error("Exception on will-be-deregister target: {}", e);
                }
                
                // 2. Send notification to NamespaceTarget, so that all installed observers can be notified.
                try
                {
                    // Send Record
                    ITarget     target  = this.mNamespace.getNamespaceTarget();
                    // The notification is sent with an envelope built from the well-known SYSTEM
                    // nid.
                    CEnvelope   env     = new CEnvelope(CWellKnownNID.SYSTEM);
                    CRecord     rec     = new CRecord(CRecordNotifyOtherTargetDeregistered.ID);

                    CRecordNotifyOtherTargetDeregistered.setParamAddress(rec, address);
                    // The address was captured before entry.deregister(), so observers receive the
                    // address of the target being removed.
                    target.sendNotification(env, rec);
                }
                catch(CException e)
                {
                    e.printStackTrace();
                }
                
                // 3. Finally, deregister target
                entry.deregister();

                // 4. Remove target from registry, if there are no more observers.
                int obsCount = entry.getObserverCount();
                // The entry stays in the map while observers remain, so monitors registered on
                // this tid outlive the target. It is removed only when the count reaches zero.
                if (obsCount == 0)
                {
                    // no more observers
                    synchronized(mTargetMap)
                    {
                        this.mTargetMap.remove(aTID);
                    }
                }
                
                // 5. Write trace
                LOG.debug("{} deregistered.", tgt);

                // 6. Finally, notify the target.
                try
                {
                    // The target is told only after it has been removed from the entry and, if
                    // unobserved, from the map.
                    tgt.notifyTargetDeregistered();
                }
                catch(Exception e)
                {
                    LOG.error("Exception on deregister target: {}", e);
                }

                // 7. Send notification to all listeners
                triggerListener(address, CRecordNotifyTargetDeregistered.ID);
            }
        }
    }

    /* (non-Javadoc)
     * @see de.lannovik.d1.target.registry.ITargetRegistry#deregisterTarget(de.lannovik.d1.target.ITarget)
     */
    @Override
    public void deregisterTarget(ITarget aTarget) throws CException
    {
        // Deregister with id
        this.deregisterTarget(aTarget.getAddress().getTID());
    }

    /* (non-Javadoc)
     * @see de.lannovik.d1.target.registry.ITargetRegistry#deregisterTarget(de.lannovik.d1.address.ITargetAddress)
     */
    @Override
    public void deregisterTarget(ITargetAddress aAddress) throws CException
    {
        // Deregister target with id
        this.deregisterTarget(aAddress.getTID());
    }

    /* (non-Javadoc)
     * @see de.lannovik.d1.target.registry.ITargetRegistry#deregisterTargetListener(de.lannovik.d1.address.ITargetAddress)
     */
    @Override
    public void deregisterTargetListener(ITargetAddress aAddress)
    {
        // Remove listener
        if(this.mNamespace.getKernel().getListenerRegistry().deregisterListener(LISTENER_ID, aAddress))
        {
            // This is logged only when the listener registry reports that something was removed.
            LOG.debug("TargetRegistry {}: TargetListener {} removed.", this.mNamespace.getNID(), aAddress);
        }
    }

    
    /* (non-Javadoc)
     * @see de.lannovik.d1.target.registry.ITargetRegistry#deregisterTargetMonitor(de.lannovik.d1.id.IId, de.lannovik.d1.address.ITargetAddress)
     */
    @Override
    public void deregisterTargetMonitor(IId aTID, ITargetAddress aMonitor)
    {
        // Get entry
        CTargetEntry entry = this.getTargetEntry(aTID);

        // Remove monitor
        if (entry != null)
        {
            // An unknown tid is silently ignored.
            entry.deregisterMonitor(aMonitor);
        }
    }

    /** 
     * Ensures that an entry for the given tid exists and returns it.<br>
     *
     * @param aTID
     * @return
     */
    private CTargetEntry ensureTargetEntry(IId aTID)
    {
        CTargetEntry entry;
        synchronized(mTargetMap)
        {
            entry = this.mTargetMap.get(aTID);
            if (entry == null)
            {
                // The new entry has no target, so isTargetRegistered stays false for this tid until
                // registerTarget runs.
                entry = new CTargetEntry(this.mNamespace, aTID);
                this.mTargetMap.put(aTID, entry);
            }
        }

        return entry;
    }

    /** 
     * Get target addresses. <br>
     *   
     * @return the array
     */
    private ITargetAddress[] getAddresses()
    {
        ITargetAddress [] arr;
        synchronized(mTargetMap)
        {
            // The size is read under the same lock as the iteration, so the array is filled
            // exactly.
            int size = this.mTargetMap.size();
            arr = new ITargetAddress[size];
            int i = 0;

            // Add all interfaces to array
            for (Map.Entry<IId, CTargetEntry> entry : this.mTargetMap.entrySet())
            {
                ITarget tgt = entry.getValue().getTarget();
                if (tgt != null)
                {
                    arr[i] = tgt.getAddress();
                }
                // arr[i] starts as null, so this covers both entries without a target and targets
                // whose address is null. The address is then built from the map key and the
                // namespace address, giving every entry a usable address.
                if (arr[i] == null)
                {
                    // Unknown target. Create valid address.
                    arr[i] = CTargetAddressFactory.createFromNamespace(entry.getKey(), this.mNamespace.getAddress());
                }
                i++;
            }
        }

        return arr;
    }
    
    /* (non-Javadoc)
     * @see de.lannovik.d1.target.registry.ITargetRegistry#getQueue(de.lannovik.d1.id.IId)
     */
    @Override
    public IMessageQueue getQueue(IId aTID)
    {
        // Get target entry
        CTargetEntry entry = this.getTargetEntry(aTID);
        // An unknown tid yields null rather than an exception.
        if (entry == null)
        {
            return null;
        }

        // Return queue
        return entry.getQueue();
    }

    /* (non-Javadoc)
     * @see de.lannovik.d1.target.registry.ITargetRegistry#getQueueId(de.lannovik.d1.id.IId)
     */
    @Override
    public IId getQueueId(IId aTID)
    {
        // Get target entry
        CTargetEntry entry;
        synchronized(mTargetMap)
        {
            entry = this.mTargetMap.get(aTID);
        }

        // Check if entry exists with a queue
        if((entry == null) || (entry.getQueue() == null))
        {
            // An unknown tid yields IId.INVALID, not null.
            return IId.INVALID;
        }

        // Return queue id
        return entry.getQueue().getId();
    }

    /* (non-Javadoc)
     * @see de.lannovik.d1.target.registry.ITargetRegistry#getTarget(de.lannovik.d1.id.IId)
     */
    @Override
    public ITarget getTarget(IId aTID)
    {
        // Get target entry
        ITarget result = null;
        
        synchronized(mTargetMap)
        {
            // Get target entry
            CTargetEntry entry = this.mTargetMap.get(aTID);

            // Return target
            if(entry != null)
            {
                result = entry.getTarget();
            }
        }
        
        return result;
    }

    /** 
     * Get target entry for given target id. <br>
     *   
     * @param aTID
     * @return the entry or null
     */
    public CTargetEntry getTargetEntry(IId aTID)
    {
        CTargetEntry entry;
        synchronized(mTargetMap)
        {
            entry = this.mTargetMap.get(aTID);
        }
        return entry;
    }

    /**
     * Get target entry for given target id.<br> 
     * 
     * @param aTID
     * @return the entry
     * @throws CException if the entry does not exist.
     */
    public CTargetEntry getTargetEntryEx(IId aTID) throws CException
    {
        // Get target entry
        CTargetEntry entry;
        synchronized(mTargetMap)
        {
            entry = this.mTargetMap.get(aTID);
        }
        // Unlike getTargetEntry, an unknown tid is an error here, with code 111.
        if (entry == null)
            throw new CException(111).append("The Target ").append(aTID).append(" is unknown.");

        return entry;
    }

    /** 
     * Get target info. <br>
     *   
     * @param aTID
     */
    @Override
    public void getTargetInfo(IId aTID, CRecord aRecord) throws CException
    {
        // Check params
        if(aRecord == null)
            return;

        // Get target entry
        CTargetEntry tgt = this.getTargetEntry(aTID);
        // For an unknown target only the Exist flag is written, and the other parameters of the
        // record are left untouched.
        if ((tgt == null) || (tgt.getTarget() == null))
        {
            // Target does not exist
            CRecordGetTargetInfo.setParamExist(aRecord, false);
        }
        else
        {
            // Target exists
            CRecordGetTargetInfo.setParamTid (aRecord, aTID);
            CRecordGetTargetInfo.setParamExist(aRecord, true);
            CRecordGetTargetInfo.setParamClassName(aRecord, tgt.getTarget().getClass().getName());
            CRecordGetTargetInfo.setParamClassSimpleName(aRecord, tgt.getTarget().getClass().getSimpleName());
            CRecordGetTargetInfo.setParamQid(aRecord, tgt.getQueue().getId());
        }
    }

    /**
     * Get the simple class names of all registered targets, keyed by target id. <br>
     *
     * @return the map
     */
    public Map<IId, String> getTargets()
    {
        // The result is a new map filled under the lock, so later changes to the registry do not
        // affect it.
        Map<IId, String> targetMap = new HashMap<IId, String>();
        
        // Add all interfaces to map
        synchronized(mTargetMap)
        {
            for (Map.Entry<IId, CTargetEntry> entry: this.mTargetMap.entrySet())
            {
                CTargetEntry targetEntry = entry.getValue();
                ITarget tgt = targetEntry.getTarget();
                // Entries without a target are skipped, so the result can hold fewer entries than
                // size().
                if (tgt != null)
                {
                    targetMap.put(entry.getKey(), targetEntry.getTarget().getClass().getSimpleName());
                }
                
            }
        }
        
        return targetMap;
    }

    /* (non-Javadoc)
     * @see de.lannovik.d1.target.registry.ITargetRegistry#getTIDs()
     */
    @Override
    public IId[] getTIDs()
    {
        IId [] arr;
        synchronized(mTargetMap)
        {
            int size = this.mTargetMap.size();
            arr = new IId[size];
            int i = 0;
    
            // Add all interfaces to array
            for (IId tid : this.mTargetMap.keySet())
            {
                arr[i++] = tid;
            }
        }
        
        return arr;
    }

    /* (non-Javadoc)
     * @see de.lannovik.d1.target.registry.ITargetRegistry#getTIDs(de.lannovik.d1.id.IId)
     */
    @Override
    public IId[] getTIDs(IId aQID)
    {
        // Check params
        if((aQID == null) || (!aQID.isValid()))
        {
            // A null or invalid queue id yields an empty array, never null.
            LOG.error("getTIDs: Invalid queue id: {}", aQID);
            return new IId[0];
        }

        List<IId> list = new ArrayList<>();
        
        // Iterate over all targets and get targets with given queue id.
        synchronized(mTargetMap)
        {
            for (CTargetEntry entry : this.mTargetMap.values())
            {
                if ((entry.getQueue() != null) && aQID.equals(entry.getQueue().getId()))
                {
                    ITarget tgt = entry.getTarget();
                    // Entries without a target are skipped even when their queue matches.
                    if (tgt != null)
                    {
                        // The tid is taken from the target's own address, not from the map key.
                        list.add(tgt.getAddress().getTID());
                    }
                }
            }
        }

        // Create array
        IId [] result = new IId[list.size()];
        int i = 0;
        for (IId tid : list)
            result[i++] = tid;

        return result;
    }

    /**
     * Check if target is registered. <br>
     *
     * @param aTID
     * @return true if target is registered
     */
    @Override
    public boolean isTargetRegistered(IId aTID)
    {
        // Get target entry
        synchronized(mTargetMap)
        {
            CTargetEntry e = this.mTargetMap.get(aTID);
            if ((e != null) && (e.getTarget() != null))
            {
                return true;
            }

            return false;
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Iterable#iterator()
     */
    @Override
    public Iterator<IId> iterator()
    {
        // The iterator runs over a copy of the key set taken under the lock.
        synchronized(mTargetMap)
        {
            return new ArrayList<>(this.mTargetMap.keySet()).iterator();
        }
    }

    /** 
     * Deregister all targets that are connected to this Queue. <br>
     *   
     * @param aQID the queue id.
     */
    @Override
    public void notifyQueueDeregistered(IId aQID)
    {
        // Go through all Targets; iterate over a copy, since deregistering removes entries from the map.
        List<CTargetEntry> targets;
        synchronized(mTargetMap)
        {
            // The copy is needed because deregisterTarget removes entries from mTargetMap, and
            // removing from a HashMap while iterating its live values view throws
            // ConcurrentModificationException. The copy is taken under the lock, and
            // deregisterTarget runs outside it.
            targets = new ArrayList<>(this.mTargetMap.values());
        }
        for (CTargetEntry target : targets) 
        {
            if ((target.getQueue() != null) && Objects.equals(target.getQueue().getId(), aQID))
            {
                // this Target is connected to the Queue
                ITarget tgt = target.getTarget();
                try
                {
                    this.deregisterTarget(tgt);
                }
                catch (CException e)
                {
                    LOG.error("Could not deregister the Target {}.", tgt);
                }
            }
        }
    }

    /** 
     * Register target.<br>
     * A new target id will be created.
     *
     * @param aTarget the target to register.
     * @throws CException if an error occurs
     */
    @Override
    public void registerTarget(ITarget aTarget) throws CException
    {
        // Register with a new Target id.
        this.registerTarget(aTarget, CIdFactory.create(EIdType.INT));
    }

    /**
     * Register target.<br>
     * Invalid ids are allowed: A new target id will be created.
     * 
     * @param aTarget the target to register.
     * @param aTID the target id. If empty, a new target id will be generated.
     * @throws CException if an error occurs.
     */
    @Override
    public void registerTarget(ITarget aTarget, IId aTID) throws CException
    {
        // If the target id is empty, create a new target id.
        // Otherwise use it as target id.
        if (CIdFactory.isEmpty(aTID))
        {
            // An empty id is replaced by a freshly created INT id. The recursive call then takes
            // the else branch and uses the default queue.
            this.registerTarget(aTarget, CIdFactory.create(EIdType.INT));
        }
        else
        {
            // IId.INVALID as queue id selects the first queue of the registry.
            this.registerTarget(aTarget, aTID, IId.INVALID);
        }
    }
    
    /* (non-Javadoc)
     * @see de.lannovik.d1.target.registry.ITargetRegistry#registerTarget(de.lannovik.d1.target.ITarget, de.lannovik.d1.id.IId, de.lannovik.d1.id.IId)
     */
    @Override
    public void registerTarget(final ITarget aTarget, final IId aTID, final IId aQID) throws CException
    {
        // Check, if a target with the given id already exists
        CTargetEntry entry = this.getTargetEntry(aTID);
        // An entry that exists without a target, created for pending messages or a monitor, does
        // not count as registered. Only an entry that already has a target makes this throw code
        // 12.
        if ((entry != null) && (entry.getTarget() != null))
        {
            LOG.warn("    RegisterTarget: Target {} has already been registered.", aTID);
            throw new CException(12).append("Target is already registered");
        }

        // Get the queue
        IMessageQueue queue;
        // A null or invalid queue id falls back to the first registered queue.
        if((aQID != null) && (aQID.isValid()))
        {
            queue = this.mNamespace.getMessageQueueRegistry().getQueue(aQID);
        }
        else
        {
            queue = this.mNamespace.getMessageQueueRegistry().getFirstQueue();
        }

        // The queue id was unknown, or no queue exists at all, which gives code 108.
        if(queue == null)
        {
            LOG.error("    RegisterTarget: Unknown queue id: {}", aQID);
            throw new CException(108).append("Unknown QueueID");
        }

        // Create and set target address.
        ITargetAddress address = CTargetAddressFactory.createFromNamespace(aTID, this.mNamespace.getAddress());

        // If no target entry exist, create one. An existing entry is reused instead of replaced,
        // so pending messages and monitors collected before registration survive.
        entry = this.ensureTargetEntry(aTID);

        // Check and register as one step for this entry, without holding mTargetMap while
        // register sends its signal and notifications.
        synchronized(entry)
        {
            if (entry.getTarget() != null)
            {
                LOG.warn("    RegisterTarget: Target {} has already been registered.", aTID);
                throw new CException(12).append("Target is already registered");
            }
            // Register the target with the queue.
            entry.register(aTarget, queue);
        }

        // 1.   The target is now registered
        try
        {
            // 1.1   Notify the target about registration.
            aTarget.notifyTargetRegistered(this.mNamespace, aTID, queue.getId());
        }
        catch(CException e)
        {
            // Failures in the target's registration callback are logged only. Registration
            // continues and the target stays registered.
            LOG.error("    CException on notifyTargetRegistered for Target {}: Code={}, {}", address.toString(), e.getCode(), e);
        }
        catch(Exception e)
        {
            LOG.error("    CException on notifyTargetRegistered for Target {}: {}", address.toString(), e);
        }

        // 2.   Send StartTarget record to the registered target. 
        this.sendStartTarget(address, queue.getId());

        // 3.   Process all PendingMessages.
        entry.processPendingMessages();

        // 4.   Write Trace.
        LOG.debug("    {} registered as [{}]", aTarget.getClass().getSimpleName(), address.toString());

        // 5.   Send notification to all listeners
        triggerListener(address, CRecordNotifyTargetRegistered.ID);
    }

    /* (non-Javadoc)
     * @see de.lannovik.d1.target.registry.ITargetRegistry#registerTargetListener(de.lannovik.d1.address.ITargetAddress)
     */
    @Override
    public ITargetAddress [] registerTargetListener(ITargetAddress aAddress)
    {
        // LISTENER_ID is static, so every CTargetRegistry instance shares the same listener id in
        // the listener registry.
        boolean added = this.mNamespace.getKernel().getListenerRegistry().registerListener(LISTENER_ID, aAddress);
        if(added)
        {
            // This is logged only when the listener was newly added. The address list is returned
            // either way.
            LOG.debug("TargetRegistry {}: TargetListener {} added.", this.mNamespace.getNID(), aAddress);
        }
        
        // Returns a snapshot of all current addresses, so a new listener learns about targets that
        // registered before it. Entries that have no target yet are included.
        return this.getAddresses();
    }

    /* (non-Javadoc)
     * @see de.lannovik.d1.target.registry.ITargetRegistry#registerTargetMonitor(de.lannovik.d1.id.IId, de.lannovik.d1.address.ITargetAddress)
     */
    @Override
    public void registerTargetMonitor(IId aTID, ITargetAddress aMonitor) throws CException
    {
        // Get or create target entry
        CTargetEntry entry = this.ensureTargetEntry(aTID);

        // Register monitor
        entry.registerMonitor(aMonitor);
    }

    /**
     * Send start target.
     * 
     * @param aAddress
     * @param aQID
     */
    private void sendStartTarget(ITargetAddress aAddress, IId aQID)
    {
        // Send the starting notification to the target
        CEnvelope env = new CEnvelope(aAddress);
        // Any failure here is logged and swallowed, so registerTarget never fails because of
        // StartTarget.
        try
        {
            // Create record
            CRecord rec = new CRecord(CRecordStartTarget.ID);
            CRecordStartTarget.setParamNamespace(rec, this.mNamespace);
            CRecordStartTarget.setParamQid(rec, aQID);
            CRecordStartTarget.setParamTargetAddress(rec, aAddress);
            
            // Send Record
            ITarget tgt = this.mNamespace.getNamespaceTarget();
            // The record goes out through the namespace target, addressed by the envelope to the
            // newly registered target.
            tgt.sendNotification(env, rec);
        }
        catch(Exception e)
        {
            LOG.error("    Exception on message StartTarget for Target {}: {}", aAddress.toString(), e);
        }
    }

    /* (non-Javadoc)
     * @see de.lannovik.d1.target.registry.ITargetRegistry#size()
     */
    @Override
    public int size()
    {
        synchronized(mTargetMap)
        {
            return this.mTargetMap.size();
        }
    }

    /** 
     * Triggers a listener.<br>
     *  
     * @param aAddress
     * @param aNotification
     * @throws CException
     */
    private void triggerListener(ITargetAddress aAddress, IId aNotification) throws CException
    {
        CRecord rec;
        // Notification ids other than registered and deregistered are ignored, and nothing is
        // sent.
        if (CRecordNotifyTargetRegistered.ID.equals(aNotification))
        {
            // Get name or null
            String name = this.mNamespace.getKernel().getNameDb().getTargetNameDb().getNameOrNull(aAddress);
            
            // Create record
            rec = new CRecord(CRecordNotifyTargetRegistered.ID);
            CRecordNotifyTargetRegistered.setParamAddress(rec, aAddress);
            CRecordNotifyTargetRegistered.setParamName(rec, name);

            // Create message and send it to the listeners
            CMessage msg = new CMessage(rec);
            this.mNamespace.getKernel().getListenerRegistry().sendNotification(LISTENER_ID, msg);
        }
        else if (CRecordNotifyTargetDeregistered.ID.equals(aNotification))
        {
            // Get name or null
            String name = this.mNamespace.getKernel().getNameDb().getTargetNameDb().getNameOrNull(aAddress);
            
            // Create record
            rec = new CRecord(CRecordNotifyTargetDeregistered.ID);
            CRecordNotifyTargetDeregistered.setParamAddress(rec, aAddress);
            CRecordNotifyTargetDeregistered.setParamName(rec, name);

            // Create message and send it to the listeners
            CMessage msg = new CMessage(rec);
            this.mNamespace.getKernel().getListenerRegistry().sendNotification(LISTENER_ID, msg);
        }
    }
}
