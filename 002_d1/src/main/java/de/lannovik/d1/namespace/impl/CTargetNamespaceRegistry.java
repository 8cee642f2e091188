/*
 * Turns namespace registry request records into calls on the CNamespaceRegistry it wraps, and
 * sends namespace notifications out to listener targets. The constructor installs one handler per
 * record ID. The start handler publishes the target's name and subscribes it to the four registry
 * records, which route create, delete, register-listener and deregister-listener requests to the
 * matching handlers. Each handler reads its parameters from the record, calls the registry, writes
 * any reply data back into the same record and stores a result on the envelope, where null stands
 * for success. The two package-private send methods push registered or deregistered notices to one
 * listener.
 */
package de.lannovik.d1.namespace.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordCreateNamespace;
import de.lannovik.d1.kernel.CRecordDeleteNamespace;
import de.lannovik.d1.kernel.CRecordDeregisterNamespaceListener;
import de.lannovik.d1.kernel.CRecordNotifyNamespaceDeregistered;
import de.lannovik.d1.kernel.CRecordNotifyNamespaceRegistered;
import de.lannovik.d1.kernel.CRecordRegisterNamespaceListener;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/////////////////////////////////////////////////////////////////////////////
/// <summary>
/// Provides the Namespace Registry Target, which handles the registry
/// messages and forwards them to the Namespace Registry
/// </summary>
/////////////////////////////////////////////////////////////////////////////
final class CTargetNamespaceRegistry extends CTarget
{

  private static final Logger LOG = LoggerFactory.getLogger("d1.namespace");

  private final CNamespaceRegistry mNamespaceRegistry;

  CTargetNamespaceRegistry(CNamespaceRegistry aNamespaceRegistry)
  {
    super();
    mNamespaceRegistry = aNamespaceRegistry;
    // Runs on CRecordStartTarget; the observer subscriptions made here are what route the four
    // registry records to this target.
    addMessageHandler(CRecordStartTarget.ID, new IMessageHandler()
    {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
      {
        // Registriere den Namen des Targets
        ITargetAddress address = getAddress();
        // Publishes the fixed name NamespaceReg for this target's address in the kernel's target
        // name database.
        getKernel().getNameDb().getTargetNameDb().putName(address, "NamespaceReg");

        // Registriere Registry Nachrichten
        CRecordRegisterNamespaceListener.addObserver(CTargetNamespaceRegistry.this);
        CRecordDeregisterNamespaceListener.addObserver(CTargetNamespaceRegistry.this);
        CRecordCreateNamespace.addObserver(CTargetNamespaceRegistry.this);
        CRecordDeleteNamespace.addObserver(CTargetNamespaceRegistry.this);
        // Start-up reports success with no result object.
        aEnvelope.setResult(null);
        return true;
      }
    });
    addMessageHandler(CRecordCreateNamespace.ID, new IMessageHandler()
    {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
      {
        // The wanted NID defaults to null when the record carries none, and is handed to the
        // registry unchanged.
        IId wantedNid = CRecordCreateNamespace.getParamWantedNid(aRecord, null);

        IId nid = mNamespaceRegistry.createAndRegisterNamespace(wantedNid);
        // A valid NID means the registry created the namespace; it is written back into the record
        // so the requester learns the NID actually assigned.
        if (CIdFactory.isValid(nid))
        {
          CRecordCreateNamespace.setParamCreatedNid(aRecord, nid);
          aEnvelope.setResult(null);
        }
        else
        {
          // On failure the created-NID parameter is cleared to null, and the registry's last
          // result, read right after the failed call, becomes the envelope result.
          CRecordCreateNamespace.setParamCreatedNid(aRecord, null);
          aEnvelope.setResult(mNamespaceRegistry.getLastResult());
        }
        return true;
      }
    });
    addMessageHandler(CRecordDeleteNamespace.ID, new IMessageHandler()
    {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
      {
        IId nid = CRecordDeleteNamespace.getParamNid(aRecord, null);
        // A missing or empty NID is rejected here with code 1000 and logged, without consulting
        // the registry.
        if (CIdFactory.isEmpty(nid)) 
        {
          CResult r = new CResult(1000, "Invalid NID");
          LOG.error(r.toString());
          aEnvelope.setResult(r);
        }
        else
        {
          // Whatever CResult removeNamespace returns is passed through unchanged as the envelope
          // result.
          CResult r = mNamespaceRegistry.removeNamespace(nid);
          aEnvelope.setResult(r);
        }
        return true;
      }
    });
    addMessageHandler(CRecordRegisterNamespaceListener.ID, new IMessageHandler()
    {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
      {
        // The listener is taken from the envelope's sender, not from the record, so a target can
        // only register or deregister itself.
        ITargetAddress listener = aEnvelope.getSender();
        // The IDs returned by addListener are set as the record's namespaces parameter, so the
        // reply carries them back to the new listener.
        IId[] ids = mNamespaceRegistry.addListener(listener);
        CRecordRegisterNamespaceListener.setParamNamespaces(aRecord, ids);
        aEnvelope.setResult(null);
        return true;
      }
    });
    addMessageHandler(CRecordDeregisterNamespaceListener.ID, new IMessageHandler()
    {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception
      {
        ITargetAddress listener = aEnvelope.getSender();
        mNamespaceRegistry.removeListener(listener);
        aEnvelope.setResult(null);
        return true;
      }
    });
  }

  /**
   * Builds a fresh notification record for each call, addressed to the one listener given.
   */
  void sendNotifyNamespaceDeregistered(ITargetAddress aListener, IId aNID)
  {
    // While this target is not registered, the notice is dropped without logging.
    if (isTargetRegistered())
    {
      try
      {
        CEnvelope env = new CEnvelope(aListener);
        CRecord rec = CRecordNotifyNamespaceDeregistered.create();
        CRecordNotifyNamespaceDeregistered.setParamNamespace(rec, aNID);
        sendNotification(env, rec);
      }
      catch (CException e)
      {
        // A CException while building or sending is logged and swallowed, so callers never see an
        // error.
        LOG.error("Error sending CRecordNotifyNamespaceDeregistered: ", e);
      }
    }
  }

  /**
   * Same flow as sendNotifyNamespaceDeregistered, but with a CRecordNotifyNamespaceRegistered
   * record.
   */
  void sendNotifyNamespaceRegistered(ITargetAddress aListener, IId aId)
  {
    if (isTargetRegistered())
    {
      try
      {
        CEnvelope env = new CEnvelope(aListener);
        CRecord rec = CRecordNotifyNamespaceRegistered.create();
        CRecordNotifyNamespaceRegistered.setParamNamespace(rec, aId);
        sendNotification(env, rec);
      }
      catch (CException e)
      {
        LOG.error("Error sending CRecordNotifyNamespaceRegistered: ", e);
      }
    }
  }  
}
