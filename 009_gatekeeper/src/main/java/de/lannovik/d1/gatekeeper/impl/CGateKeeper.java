package de.lannovik.d1.gatekeeper.impl;

import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.network.CRecordAddGateKeeper;
import de.lannovik.d1.network.CRecordRemoveGateKeeper;
import de.lannovik.d1.network.IGateKeeper;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gate keeper target in the TRANSPORT namespace. On start it hands itself to the connection
 * registry, which then lets it check every record arriving from another node; it accepts each
 * record and logs the check.
 */
public final class CGateKeeper extends CTarget implements IGateKeeper {

  /** The logger. */
  private static final Logger LOG = LoggerFactory.getLogger("gatekeeper");
  /** The kernel. */
  private final IKernel mKernel;

  /**
   * Constructor.
   *
   * @param aKernel the kernel
   */
  public CGateKeeper(final IKernel aKernel) {
    super();
    mKernel = aKernel;
    addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
        mKernel.getNameDb().getTargetNameDb().putName(getAddress(), "GateKeeper");
        final CRecord rec = CRecordAddGateKeeper.create();
        CRecordAddGateKeeper.setParamGateKeeper(rec, CGateKeeper.this);
        sendNotification(new CEnvelope(CRecordAddGateKeeper.getNID()), rec);
        aEnvelope.setResult(null);
        return true;
      }
    });
  }

  /**
   * Takes the gate keeper back from the connection registry.
   */
  @Override
  public void notifyTargetWillBeDeregistered() throws Exception {
    super.notifyTargetWillBeDeregistered();
    final CRecord rec = CRecordRemoveGateKeeper.create();
    CRecordRemoveGateKeeper.setParamGateKeeper(rec, this);
    sendNotification(new CEnvelope(CRecordRemoveGateKeeper.getNID()), rec);
  }

  /**
   * Checks a record that arrived from another node: it is accepted and logged.
   *
   * @param aConnectionId the local port of the connection
   * @param aEnv the envelope
   * @param aRec the record
   * @return null (accepted)
   */
  @Override
  public CResult checkMessage(final int aConnectionId, final CEnvelope aEnv, final CRecord aRec) {
    LOG.info("Accepted on port {} from node {}: {}", aConnectionId, aEnv.getSender().getNodeID(), aRec);
    return null;
  }
}
