/*
 * Keeps the set of services known in one namespace, together with the observers attached to each,
 * and runs as a message target whose handlers turn kernel records into calls on the registry's
 * public methods. State lives in mServices (service id to entry) and mMonitor (service id to a
 * per-service listener UUID). Both maps are locked on their own instances, and notifications are
 * sent outside the mServices lock except in removeObservers. Every registry change fans out twice:
 * once to the monitor listeners of that one service, and once to the listeners of all services
 * under the static LISTENER_ID.
 */
package de.lannovik.d1.services.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordAddObserver;
import de.lannovik.d1.kernel.CRecordAddObservers;
import de.lannovik.d1.kernel.CRecordDeregisterService;
import de.lannovik.d1.kernel.CRecordDeregisterServiceListener;
import de.lannovik.d1.kernel.CRecordGetServiceInfo;
import de.lannovik.d1.kernel.CRecordNotifyServiceDeregistered;
import de.lannovik.d1.kernel.CRecordNotifyServiceObserverDeregistered;
import de.lannovik.d1.kernel.CRecordNotifyServiceObserverRegistered;
import de.lannovik.d1.kernel.CRecordNotifyServiceRegistered;
import de.lannovik.d1.kernel.CRecordRegisterService;
import de.lannovik.d1.kernel.CRecordRegisterServiceAndObserver;
import de.lannovik.d1.kernel.CRecordRegisterServiceListener;
import de.lannovik.d1.kernel.CRecordRemoveObserver;
import de.lannovik.d1.kernel.CRecordRemoveObservers;
import de.lannovik.d1.kernel.CRecordServiceRecord;
import de.lannovik.d1.kernel.CRecordServicesUpdate;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.CRecordTriggerRecall;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.db.IRecordDatabase;
import de.lannovik.d1.record.db.IRecordEntry;
import de.lannovik.d1.services.IServiceRegistry;
import de.lannovik.d1.signal.CWellknownSignalIds;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.ITarget;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.target.listener.IListenerRegistry;
import de.lannovik.d1.util.CUtilString;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A service registry is used to store all registered services of a namespace.
 */
final class CServiceRegistry
    extends CTarget
    implements IServiceRegistry, ISignalListener {

  // ---------------------------------------------------------------------------
  // Class Section
  // ---------------------------------------------------------------------------
  private static final UUID LISTENER_ID = UUID.randomUUID();
  /**
   * The logger's name is a fixed string, not the class name, so logging settings must refer to it
   * by that string.
   */
  private static final Logger LOG = LoggerFactory.getLogger("d1.service.registry");

  // ---------------------------------------------------------------------------
  // Object Section
  // ---------------------------------------------------------------------------
  private final CCookie mCookie;
  /**
   * The kernel's listener registry holds both kinds of subscribers, grouped by UUID: the
   * all-services group under LISTENER_ID, and one group per monitored service id taken from
   * mMonitor.
   */
  private final IListenerRegistry mListenerRegistry;
  /**
   * Entries are created lazily by registerMonitor and never removed, so a monitor set up before a
   * service exists still receives that service's later registration and deregistration.
   */
  private final Map<IId, UUID> mMonitor;
  private final IId mNID;
  /**
   * A plain HashMap, so every access, including iteration, must hold its lock; the methods below
   * synchronize on this map.
   */
  private final HashMap<IId, CServiceEntry> mServices;

  /**
   * The signal subscription is made in the constructor, so target-deregistration signals can
   * arrive before the start record has been handled.
   */
  CServiceRegistry(CCookie aCookie) {
    mCookie = aCookie;
    mNID = mCookie.getNamespace().getNID();

    mServices = new HashMap<>();
    mMonitor = new HashMap<>();

    mListenerRegistry =
        mCookie.getNamespace().getKernel().getListenerRegistry();
    // Listen for deregistered targets on the namespace signal registry
    mCookie.getNamespace().getSignalRegistry()
        .add(CWellknownSignalIds.TARGET_DEREGISTERED, this, false);

    // On the start record, the handler names the target in the kernel's name database and
    // registers this registry with each record type's static observer list; the record handlers
    // below depend on that step.
    addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord)
          throws Exception {
        ITargetAddress address = getAddress();
        getKernel().getNameDb().getTargetNameDb().putName(address,
            "ServiceReg");

        CRecordRegisterService.addObserver(CServiceRegistry.this);
        CRecordRegisterServiceAndObserver.addObserver(CServiceRegistry.this);
        CRecordDeregisterService.addObserver(CServiceRegistry.this);
        CRecordAddObserver.addObserver(CServiceRegistry.this);
        CRecordAddObservers.addObserver(CServiceRegistry.this);
        CRecordRemoveObserver.addObserver(CServiceRegistry.this);
        CRecordRemoveObservers.addObserver(CServiceRegistry.this);
        CRecordGetServiceInfo.addObserver(CServiceRegistry.this);
        CRecordTriggerRecall.addObserver(CServiceRegistry.this);
        CRecordRegisterServiceListener
            .addObserver(CServiceRegistry.this);
        CRecordDeregisterServiceListener
            .addObserver(CServiceRegistry.this);

        // A null result is used throughout as the success outcome. The value 49 paired with a text
        // is returned when a request is malformed.
        aEnvelope.setResult(null);
        return true;
      }
    });

    addMessageHandler(CRecordRegisterService.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord)
          throws Exception {
        // A missing SID comes through as null, and registerService then rejects it through
        // checkSID with an exception instead of a result code.
        IId sid = CRecordRegisterService.getParamSid(aRecord, null);

        String name = CRecordRegisterService.getParamName(aRecord, "");

        registerService(sid, name);

        aEnvelope.setResult(null);
        return true;
      }
    });

    addMessageHandler(CRecordRegisterServiceAndObserver.ID,
        new IMessageHandler() {
          @Override
          public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord)
              throws Exception {
            // Unlike the plain register handler, this one checks the SID and the observer's TID up
            // front, so a bad request is answered with code 49 and nothing is registered.
            IId sid = CRecordRegisterServiceAndObserver.getParamSid(aRecord,
                null);
            if (sid == null) {
              aEnvelope.setResult(49, "Missing SID.");
              return true;
            }
            String name = CRecordRegisterServiceAndObserver.getParamName(
                aRecord, "");
            ITargetAddress address = CRecordRegisterServiceAndObserver
                .getParamAddress(aRecord, null);

            if (!CTargetAddressFactory.hasValidTID(address)) {
              aEnvelope.setResult(49, "Invalid OBSERVER.");
              return true;
            }

            // Registration runs before the observer is attached, so listeners see the
            // service-registered notification before the observer-registered one.
            registerService(sid, name);
            addObserver(sid, address);

            aEnvelope.setResult(null);
            return true;
          }
        });

    addMessageHandler(CRecordAddObserver.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord)
          throws Exception {
        IId sid = CRecordAddObserver.getParamSid(aRecord, null);
        ITargetAddress address = CRecordAddObserver.getParamObserver(aRecord,
            null);

        addObserver(sid, address);

        aEnvelope.setResult(null);
        return true;
      }
    });

    addMessageHandler(CRecordAddObservers.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord)
          throws Exception {
        // A null SID array is not checked here; addObservers throws code 1004 for it.
        IId[] sid = CRecordAddObservers.getParamSidarray(aRecord, null);
        ITargetAddress address = CRecordAddObservers.getParamObserver(aRecord,
            null);

        addObservers(sid, address);

        aEnvelope.setResult(null);
        return true;
      }
    });

    addMessageHandler(CRecordRemoveObserver.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord)
          throws Exception {
        IId sid = CRecordRemoveObserver.getParamSid(aRecord, null);
        ITargetAddress address = CRecordRemoveObserver.getParamObserver(
            aRecord,
            null);

        removeObserver(sid, address);

        aEnvelope.setResult(null);
        return true;
      }
    });

    addMessageHandler(CRecordRemoveObservers.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord)
          throws Exception {
        // Both inputs are validated before the loop, so an invalid request removes nothing.
        IId[] sids = CRecordRemoveObservers.getParamSids(aRecord, null);
        if (sids == null) {
          aEnvelope.setResult(49, "SID array is null.");
          return true;
        }
        ITargetAddress address = CRecordRemoveObservers.getParamObserver(
            aRecord,
            null);
        if (!CTargetAddressFactory.hasValidTID(address)) {
          aEnvelope.setResult(49, "Address invalid.");
          return true;
        }

        // Remove observers
        for (IId sid : sids) {
          removeObserver(sid, address);
        }

        aEnvelope.setResult(null);
        return true;
      }
    });

    addMessageHandler(CRecordDeregisterService.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord)
          throws Exception {
        IId sid = CRecordDeregisterService.getParamSid(aRecord, null);
        deregisterService(sid);

        aEnvelope.setResult(null);
        return true;
      }
    });

    addMessageHandler(CRecordGetServiceInfo.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord)
          throws Exception {
        IId sid = CRecordGetServiceInfo.getParamSid(aRecord, null);

        // getServiceInfo fills the incoming record itself, which is how the answer reaches the
        // caller. It also creates an empty entry for an unknown SID.
        getServiceInfo(sid, aRecord);

        aEnvelope.setResult(null);
        return true;
      }
    });

    addMessageHandler(CRecordTriggerRecall.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord)
          throws Exception {
        IId sid = CRecordTriggerRecall.getParamSid(aRecord, null);
        // allObserver defaults to true, so a record without the flag recalls every observer; false
        // restricts the recall to the sender.
        boolean allObserver = CRecordTriggerRecall.getParamAllObserver(aRecord,
            true);
        ITargetAddress sender = aEnvelope.getSender();

        if (allObserver) {
          recallTrigger(sid);
        } else {
          recallTrigger(sid, sender);
        }

        aEnvelope.setResult(null);
        return true;
      }
    });

    addMessageHandler(CRecordRegisterServiceListener.ID,
        new IMessageHandler() {
          @Override
          public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord)
              throws Exception {
            ITargetAddress address = aEnvelope.getSender();

            // The sender is registered with the all-services group and receives a snapshot of the
            // current ids, so it starts with the present state and then follows changes through
            // notifications.
            IId[] ids = registerListener(address);

            CRecordRegisterServiceListener.setParamServiceIds(aRecord, ids);

            String[] names = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
              // A service removed after the id snapshot yields an empty name here, not an error.
              names[i] = getName(ids[i]);
            }
            CRecordRegisterServiceListener.setParamServiceNames(aRecord, names);

            aEnvelope.setResult(null);
            return true;
          }
        });

    addMessageHandler(CRecordDeregisterServiceListener.ID,
        new IMessageHandler() {
          @Override
          public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord)
              throws Exception {
            ITargetAddress address = aEnvelope.getSender();

            deregisterListener(address);

            aEnvelope.setResult(null);
            return true;
          }
        });

    addMessageHandler(CRecordServicesUpdate.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord)
          throws Exception {
        CRecord[] services = CRecordServicesUpdate.getParamServices(aRecord,
            null);

        if (services == null) {
          aEnvelope.setResult(49, "Missing services.");
          return true;
        }

        // Records without a SID are skipped silently. Observers from the update are attached with
        // the recall flag off, unlike addObserver.
        for (CRecord rec : services) {
          IId sid = CRecordServiceRecord.getParamSid(rec, null);
          String name = CRecordServiceRecord.getParamName(rec, "");
          ITargetAddress[] observer = CRecordServiceRecord.getParamObserver(rec,
              null);

          if (sid != null) {
            registerService(sid, name);

            if (observer != null) {
              for (ITargetAddress address : observer) {
                addObserverInternally(sid, address, false);
              }
            }
          }

        }

        aEnvelope.setResult(null);
        return true;
      }
    });

  }

  // ---------------------------------------------------------------------------
  // IServiceRegistry Section
  // ---------------------------------------------------------------------------

  @Override
  public void addObserver(IId aSID, ITargetAddress aAddress)
      throws CException {
    // The public path always asks the entry to recall the trigger for the new observer; the
    // services-update handler uses false instead.
    addObserverInternally(aSID, aAddress, true);
  }

  /**
   * The entry is created on demand through ensureSid, so adding an observer to an unknown service
   * first registers that service without a name. That fires a service-registered notification
   * before the observer-registered one.
   */
  void addObserverInternally(IId aSID, ITargetAddress aAddress,
      boolean aRecallTrigger)
      throws CException {
    String action = "addObserver";

    checkSID(aSID, action);
    checkAddress(aAddress, action);

    CServiceEntry se = ensureSid(aSID);

    se.addObserver(aAddress, aRecallTrigger);

    triggerMonitor(se, aAddress, CRecordNotifyServiceObserverRegistered.ID);
    triggerListener(se, aAddress, CRecordNotifyServiceObserverRegistered.ID);
  }

  /**
   * Each SID goes through addObserver, so the first failing SID aborts the rest while earlier
   * additions remain. An empty array does nothing.
   */
  @Override
  public void addObservers(IId[] aSID, ITargetAddress aAddress)
      throws CException {
    String action = "addObservers";

    if (aSID == null) {
      LOG.error("    Error in " + action + ": SID[] is null.");
      throw new CException(1004).append(LOG.toString());
    }

    for (IId element : aSID) {
      addObserver(element, aAddress);
    }

  }

  /**
   * A null address and an address with an invalid TID are both rejected with code 1007.
   */
  private void checkAddress(ITargetAddress aAddress, String aAction)
      throws CException {
    if (aAddress == null || !aAddress.getTID().isValid()) {
      LOG.error("    {}: Error because of invalid ADDRESS: {}", aAction,
          aAddress);
      throw new CException(1007).append(LOG.toString());
    }
  }

  /**
   * Every id that CIdFactory does not accept, not just null, is rejected with code 1004, although
   * the log text mentions only null.
   */
  private void checkSID(IId aSID, String aAction)
      throws CException {
    if (!CIdFactory.isValid(aSID)) {
      LOG.error("    {}: Error because of SID=null", aAction);
      throw new CException(1004).append(LOG.toString());
    }
  }

  /**
   * Builds the record for one of four notification kinds. The result is null when the namespace
   * has no target or the id is none of the four, and callers then send nothing. Only the two
   * observer notifications carry aObserver; the service ones ignore it.
   */
  private CMessage createNotification(CServiceEntry aService,
      ITargetAddress aObserver, IId aNotification)
      throws CException {
    CMessage msg = null;
    ITarget tgt = mCookie.getNamespace().getNamespaceTarget();
    if (tgt != null) {
      if (CRecordNotifyServiceRegistered.ID.equals(aNotification)) {
        CRecord rec = new CRecord(CRecordNotifyServiceRegistered.ID);
        CRecordNotifyServiceRegistered.setParamSid(rec, aService.getID());
        CRecordNotifyServiceRegistered.setParamName(rec, aService.getName());

        msg = new CMessage(rec);
      } else if (CRecordNotifyServiceDeregistered.ID.equals(aNotification)) {
        CRecord rec = new CRecord(CRecordNotifyServiceDeregistered.ID);
        CRecordNotifyServiceDeregistered.setParamSid(rec, aService.getID());
        CRecordNotifyServiceDeregistered.setParamName(rec, aService.getName());

        msg = new CMessage(rec);
      } else if (CRecordNotifyServiceObserverRegistered.ID.equals(
          aNotification)) {
        CRecord rec = new CRecord(CRecordNotifyServiceObserverRegistered.ID);
        CRecordNotifyServiceObserverRegistered.setParamSid(rec, aService.getID());
        CRecordNotifyServiceObserverRegistered.setParamName(rec,
            aService.getName());
        CRecordNotifyServiceObserverRegistered.setParamObserver(rec, aObserver);

        msg = new CMessage(rec);
      } else if (CRecordNotifyServiceObserverDeregistered.ID.equals(
          aNotification)) {
        CRecord rec = new CRecord(CRecordNotifyServiceObserverDeregistered.ID);
        CRecordNotifyServiceObserverDeregistered.setParamSid(rec, aService.getID());
        CRecordNotifyServiceObserverDeregistered.setParamName(rec,
            aService.getName());
        CRecordNotifyServiceObserverDeregistered.setParamObserver(rec, aObserver);
        msg = new CMessage(rec);
      }
    }

    return msg;
  }

  /**
   * Removes the address from the all-services group. The debug line is written only when the
   * listener registry reports that something was removed.
   */
  @Override
  public void deregisterListener(ITargetAddress aAddress) {
    if (mListenerRegistry.deregisterListener(LISTENER_ID, aAddress)) {
      LOG.debug("ServiceRegistry {}: ServiceListener {} removed.", mNID,
          aAddress);
    }
  }

  /**
   * The UUID is read under the map lock, but the listener registry is called outside it. The
   * mMonitor entry is kept even when its last listener leaves.
   */
  @Override
  public void deregisterMonitor(IId aSID, ITargetAddress aObserver) {
    UUID id;
    synchronized (mMonitor) {
      id = mMonitor.get(aSID);
    }
    if (id != null) {
      mListenerRegistry.deregisterListener(id, aObserver);
    }
  }

  /**
   * An unknown SID throws code 107 before anything changes. The entry is removed from the map
   * first and only then announced, so listeners reacting to the notification already see the
   * service as absent.
   */
  @Override
  public void deregisterService(IId aSID)
      throws CException {
    String action = "deregisterService";

    checkSID(aSID, action);

    CServiceEntry se = getServiceEntryEx(aSID);

    synchronized (mServices) {
      mServices.remove(aSID);
    }

    triggerMonitor(se, null, CRecordNotifyServiceDeregistered.ID);
    triggerListener(se, null, CRecordNotifyServiceDeregistered.ID);

    mCookie.signal(CWellknownSignalIds.SERVICE_DEREGISTERED, aSID,
        se.getName());

    LOG.debug("    Deregister service <{}>.", getServiceString(se));
  }

  /**
   * Returns the existing entry or registers a nameless one. A registration failure is only
   * printed, and the entry is then looked up again.
   */
  private CServiceEntry ensureSid(IId aSID) {
    CServiceEntry se = getServiceEntry(aSID);
    if (se == null) {
      try {
        registerService(aSID, null);
      } catch (CException e) {
        e.printStackTrace();
      }
      se = getServiceEntry(aSID);
    }
    return se;
  }

  /**
   * Only checks the map; unlike the overload below, it sets up no monitor.
   */
  @Override
  public boolean existService(IId aSID) {
    synchronized (mServices) {
      return mServices.containsKey(aSID);
    }
  }

  /**
   * On a miss, the observer is subscribed as a monitor for that SID, so it is told when the
   * service appears later. For example, a query for an absent id returns false and leaves a
   * monitor listener behind, whose later removal is done through deregisterMonitor.
   */
  @Override
  public boolean existService(IId aSID, ITargetAddress aObserver) {
    boolean exist;

    synchronized (mServices) {
      exist = mServices.containsKey(aSID);
    }

    if (exist) {
      return true;
    }

    registerMonitor(aSID, aObserver);

    return false;
  }

  /**
   * Unknown ids yield an empty string, not null.
   */
  @Override
  public String getName(IId aSID) {
    CServiceEntry se = getServiceEntry(aSID);

    if (se != null) {
      return se.getName();
    }
    return "";
  }

  /**
   * Sums every entry's observer count under one lock, so the total reflects a single consistent
   * view of the map.
   */
  private int getObserverCount() {
    int count = 0;

    synchronized (mServices) {
      Iterator<CServiceEntry> it = mServices.values().iterator();
      while (it.hasNext()) {
        CServiceEntry se = it.next();
        count += se.getObserverCount();
      }
    }

    return count;
  }

  /**
   * The nested lock on mServices is re-entrant, because getServiceEntry locks the same monitor.
   */
  @Override
  public int getObserverCount(IId aSID) {
    synchronized (mServices) {
      CServiceEntry se = getServiceEntry(aSID);
      if (se != null) {
        return se.getObserverCount();
      }
    }

    return 0;
  }

  private CServiceEntry getServiceEntry(IId aSID) {
    synchronized (mServices) {
      return mServices.get(aSID);
    }
  }

  /**
   * Turns a lookup miss into exception 107; every caller that must not create entries uses this
   * variant.
   */
  private CServiceEntry getServiceEntryEx(IId aSID)
      throws CException {

    CServiceEntry entry = getServiceEntry(aSID);
    if (entry == null) {
      throw new CException(107);
    }
    return entry;
  }

  /**
   * Copies the keys while holding the lock, so callers get an array they can use after the lock is
   * released.
   */
  private IId[] getServiceIds() {
    IId[] arr;
    synchronized (mServices) {
      arr = new IId[mServices.size()];
      mServices.keySet().toArray(arr);
    }
    return arr;
  }

  /**
   * The SID is checked for validity but need not exist, because ensureSid registers a missing
   * service before its info is read.
   */
  @Override
  public void getServiceInfo(IId aSID, CRecord aRecord)
      throws CException {
    String action = "getServiceInfo";

    checkSID(aSID, action);

    CServiceEntry se = ensureSid(aSID);

    se.getServiceInfo(aRecord);
  }

  /**
   * Falls back to the id's string form when the name is empty, which keeps log lines readable for
   * services registered without a name.
   */
  private String getServiceString(CServiceEntry aSe) {

    String name = aSe.getName();
    if (!CUtilString.isEmpty(name)) {
      return name;
    } else {
      return (aSe.getID()).toString();
    }
  }

  /**
   * Only TARGET_DEREGISTERED is handled, matching the single subscription in the constructor. Its
   * key is cast to an address without a check.
   */
  @Override
  public void incomingSignal(ISignal aSignal) {
    UUID id = aSignal.getID();

    if (CWellknownSignalIds.TARGET_DEREGISTERED.equals(id)) {
      ITargetAddress address = (ITargetAddress) aSignal.getKey();

      notifyTargetDeregistered(address);
    }
  }

  /**
   * Each entry gets the address while the map lock is held, so entries are neither added nor
   * removed during the pass.
   */
  private void notifyTargetDeregistered(ITargetAddress aAddress) {
    synchronized (mServices) {
      for (CServiceEntry entry : mServices.values()) {
        entry.notifyTargetDeregistered(aAddress);
      }
    }
  }

  /**
   * Registers every record-database entry that belongs to this namespace. A failing entry is
   * logged and skipped, so the rest still load. With no database, nothing is preloaded.
   */
  void preloadServices() {
    IRecordDatabase db = mCookie.getMessageDb();
    if (db != null) {
      for (Iterator<IRecordEntry> it = db.getRecordIterator(); it.hasNext();) {
        IRecordEntry recordEntry = it.next();
        if (recordEntry.forNamespace(mNID)) {
          IId serviceId = recordEntry.getId();
          String serviceName = recordEntry.getName();

          try {
            LOG.debug("    Register Service ID {} ({}).", serviceId,
                serviceName);
            registerService(serviceId, serviceName);
          } catch (CException e) {
            LOG.error("    Exception on register Service ID {} ({}):",
                serviceId, serviceName, e);
          }
        }
      }
    }
  }

  /**
   * Unlike triggerObserver, this requires the service to exist already and throws code 107
   * otherwise.
   */
  @Override
  public void recallTrigger(IId aSID)
      throws CException {
    String action = "recallTrigger";

    checkSID(aSID, action);

    CServiceEntry se = getServiceEntryEx(aSID);
    se.recallTrigger();
  }

  /**
   * A null address widens the recall to all observers of the service, the same as the
   * single-argument overload.
   */
  @Override
  public void recallTrigger(IId aSID, ITargetAddress aAddress)
      throws CException {
    String action = "recallTrigger";

    checkSID(aSID, action);

    CServiceEntry se = getServiceEntryEx(aSID);
    if (aAddress == null) {
      se.recallTrigger();
    } else {
      se.recallTrigger(aAddress);
    }
  }

  @Override
  public IId[] registerListener(ITargetAddress aAddress) {
    if (mListenerRegistry.registerListener(LISTENER_ID, aAddress)) {
      LOG.debug("ServiceRegistry {}: ServiceListener {} added.", mNID,
          aAddress);
    }

    return getServiceIds();
  }

  /**
   * One UUID per SID is created on first use and reused afterwards, so every monitor of the same
   * service shares one listener group.
   */
  @Override
  public void registerMonitor(IId aSID, ITargetAddress aObserver) {
    UUID id;
    synchronized (mMonitor) {
      id = mMonitor.get(aSID);
      if (id == null) {
        id = UUID.randomUUID();
        mMonitor.put(aSID, id);
      }
    }

    mListenerRegistry.registerListener(id, aObserver);
  }

  /**
   * Registration is idempotent: a second call for a known SID only updates the name, and only when
   * the new name is valid. For example, after registering an id with "Clock", a call with null or
   * "" keeps "Clock", while "Timer" replaces it.
   */
  @Override
  public void registerService(IId aSID, String aName)
      throws CException {
    String action = "registerService";

    checkSID(aSID, action);

    CServiceEntry entry = getServiceEntry(aSID);
    if (entry != null) {
      // Only a valid name replaces the current one
      if (CUtilString.isValid(aName)) {
        entry.setName(aName);
      }
    } else {
      // The entry is built outside the lock. putIfAbsent then decides who wins, so if two callers
      // race, the losing one only updates the name and sends no notification.
      entry = new CServiceEntry(mCookie, aSID, aName);
      synchronized (mServices) {
        CServiceEntry existing = mServices.putIfAbsent(aSID, entry);
        if (existing != null) {
          // Only a valid name replaces the current one
          if (CUtilString.isValid(aName)) {
            existing.setName(aName);
          }
          return;
        }
      }

      // Notifications and the signal are sent after the lock is released, so handlers they reach
      // cannot block this map.
      LOG.debug("    Register service <{}> in Namespace <{}>",
          getServiceString(entry), mNID);

      triggerMonitor(entry, null, CRecordNotifyServiceRegistered.ID);
      triggerListener(entry, null, CRecordNotifyServiceRegistered.ID);

      mCookie.signal(CWellknownSignalIds.SERVICE_REGISTERED, aSID,
          entry.getName());
    }
  }

  /**
   * Requires an existing service (code 107 otherwise) and leaves the entry itself registered.
   */
  @Override
  public void removeAllObserver(IId aSID)
      throws CException {
    String action = "removeAllObserver";

    checkSID(aSID, action);

    CServiceEntry se = getServiceEntryEx(aSID);

    se.removeAllObserver();
  }

  /**
   * An unknown SID throws code 107; removing an observer never creates an entry.
   */
  @Override
  public void removeObserver(IId aSID, ITargetAddress aObserver)
      throws CException {
    String action = "removeObserver";

    checkSID(aSID, action);

    CServiceEntry se = getServiceEntryEx(aSID);

    se.removeObserver(aObserver);
  }

  /**
   * Visits every service, and both notifications are sent for each entry whether or not the
   * observer was attached to it. This all happens while the map lock is held.
   */
  @Override
  public void removeObservers(ITargetAddress aObserver) throws CException {
    synchronized (mServices) {
      for (CServiceEntry element : mServices.values()) {
        element.removeObserver(aObserver);

        triggerMonitor(element, aObserver,
            CRecordNotifyServiceObserverDeregistered.ID);
        triggerListener(element, aObserver,
            CRecordNotifyServiceObserverDeregistered.ID);
      }
    }
  }

  /**
   * The count is read under the map lock.
   */
  @Override
  public int size() {
    synchronized (mServices) {
      return mServices.size();
    }
  }

  /**
   * The initial capacity of 70 only sizes the buffer and does not limit the text.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(70);
    sb.append("ServiceRegistry[");
    sb.append("services=").append(mServices.size());
    sb.append("][observer=").append(getObserverCount());
    sb.append("]");
    return sb.toString();
  }

  /**
   * The listener count is checked first, so no notification record is built when nobody is
   * subscribed to the all-services group.
   */
  private void triggerListener(CServiceEntry aService,
      ITargetAddress aObserver, IId aNotification)
      throws CException {

    int number = mListenerRegistry.getListenerNumber(LISTENER_ID);

    if (number > 0) {
      CMessage msg = createNotification(aService, aObserver, aNotification);

      if (msg != null) {
        mListenerRegistry.sendNotification(LISTENER_ID, msg);
      }
    }
  }

  /**
   * Sends only when a monitor UUID exists for this service and at least one listener is still
   * attached to it.
   */
  private void triggerMonitor(CServiceEntry aService,
      ITargetAddress aObserver, IId aNotification)
      throws CException {
    UUID id;
    synchronized (mMonitor) {
      id = mMonitor.get(aService.getID());
    }

    if (id != null) {
      int number = mListenerRegistry.getListenerNumber(id);

      if (number > 0) {
        CMessage msg = createNotification(aService, aObserver, aNotification);
        if (msg != null) {
          mListenerRegistry.sendNotification(id, msg);
        }
      }
    }
  }

  /**
   * The SID must be valid, and a missing service is created first. The template message is handed
   * to the entry, which sends it to its observers.
   */
  @Override
  public void triggerObserver(IId aSID, CMessage aTemplate)
      throws CException {
    String action = "triggerObserver";

    checkSID(aSID, action);

    CServiceEntry se = ensureSid(aSID);

    se.triggerObserver(aTemplate);
  }
}
