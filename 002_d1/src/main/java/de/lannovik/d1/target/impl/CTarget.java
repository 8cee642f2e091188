/*
 * Base target that keeps its address, namespace and queue id from the registration callbacks. It
 * passes handler registration and incoming messages to its CMessageHandlerRegistry, and sends
 * messages through the namespace's dispatcher. Every send path requires registration, that is a
 * non-null namespace. send, sendRequest and sendNotification stamp this target's address as sender
 * and fill a missing receiver namespace id. The sendBack methods pass the message on unchanged.
 * Subclasses can override the lifecycle callbacks and the name methods.
 */
package de.lannovik.d1.target.impl;

import de.lannovik.d1.address.INamespaceAddress;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.address.impl.CTargetAddressFactory;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordPing;
import de.lannovik.d1.kernel.CRecordRegisterTarget;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.slot.ISlotFactory;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.ITarget;
import de.lannovik.d1.timer.ITimerManager;

public class CTarget implements ITarget {

  /**
   * Holds the invalid address until notifyTargetRegistered builds the real one.
   */
  private ITargetAddress mAddress = CTargetAddressFactory.getInvalidAddress();
  private final CMessageHandlerRegistry mMessageHandlerRegistry;
  private INamespace mNamespace;

  /**
   * Invalid until registration supplies the queue id.
   */
  private IId mQueueId = IId.INVALID;

  public CTarget() {
    mMessageHandlerRegistry = new CMessageHandlerRegistry(this);
  }

  @Override
  public final void addMessageHandler(IId aMID, IMessageHandler aHandler) {
    mMessageHandlerRegistry.addMessageHandler(aMID, aHandler);
  }

  /**
   * A receiver whose namespace id is empty gets this target's namespace id, so the message is
   * addressed within this target's own namespace.
   */
  private void completeReceiver(CEnvelope aEnvelope) {
    ITargetAddress receiver = aEnvelope.getReceiver();
    IId nid = receiver.getNID();

    if (CIdFactory.isEmpty(nid)) {
      nid = mAddress.getNID();
      aEnvelope.setReceiverNID(nid);
    }
  }

  /**
   * Asks the namespace's target registry to deregister this address, and does nothing when the
   * target is not registered.
   */
  @Override
  public final void deregisterTarget() throws CException {

    if (mNamespace != null) {
      mNamespace.getTargetRegistry().deregisterTarget(mAddress);
    }
  }

  @Override
  public final ITargetAddress getAddress() {
    return mAddress;
  }

  @Override
  public String getCurrentName() {
    return getClass().getSimpleName();
  }

  @Override
  public final IKernel getKernel() {
    return (mNamespace == null) ? null : mNamespace.getKernel();
  }

  @Override
  public String getName() {
    return getClass().getSimpleName();
  }

  @Override
  public final INamespace getNamespace() {
    return mNamespace;
  }

  @Override
  public final IId getQueueId() {
    return mQueueId;
  }

  /**
   * Returns null before registration; afterwards it is the kernel's slot factory.
   */
  @Override
  public ISlotFactory getSlotFactory() {
    return (mNamespace == null) ? null : mNamespace.getKernel().getSlotFactory();
  }

  /**
   * Goes through getKernel, so the target must be registered.
   */
  @Override
  public ITimerManager getTimerManager() {
    return getKernel().getTimerManager();
  }

  @Override
  public void handleMessage(CMessage aMsg) throws Exception {
    mMessageHandlerRegistry.handleMessage(aMsg);
  }

  /**
   * Without a namespace no address counts as local.
   */
  @Override
  public boolean isLocal(INamespaceAddress aAddress) {
    if (mNamespace != null) {
      return mNamespace.getDispatcher().isLocal(aAddress);
    }

    return false;
  }

  @Override
  public final boolean isTargetRegistered() {
    return mNamespace != null;
  }

  @Override
  public final boolean isVerbose() {
    return mMessageHandlerRegistry.isVerbose();
  }

  @Override
  public void notifyTargetDeregistered() throws Exception {
    // The address and namespace are reset. The queue id keeps its value.
    mAddress = CTargetAddressFactory.getInvalidAddress();
    mNamespace = null;
  }

  /**
   * mNamespace is set before the registry is notified, because the registry's logger comes from
   * mNamespace.getKernel(); the later order is needed.
   */
  @Override
  public void notifyTargetRegistered(INamespace aNamespace, IId aTID, IId aQID) throws Exception {
    mAddress = CTargetAddressFactory.createFromNamespace(aTID, aNamespace.getAddress());
    mNamespace = aNamespace;
    mQueueId = aQID;

    mMessageHandlerRegistry.notifyTargetRegistered(mNamespace.getKernel());
  }

  @Override
  public void notifyTargetWillBeDeregistered() throws Exception {
    // use in derived class
  }

  /**
   * Sends a ping request with a loop parameter of 1 to aReceiver; a target that is not registered
   * fails with code 17.
   */
  public final void ping(ITargetAddress aReceiver) throws CException {
    CEnvelope env = new CEnvelope(aReceiver);
    CRecord rec = new CRecord(CRecordPing.ID);
    CRecordPing.setParamLoop(rec, 1);

    sendRequest(env, rec);
  }

  @Override
  public final void removeMessageHandler(IId aMID) {
    mMessageHandlerRegistry.removeMessageHandler(aMID);
  }

  @Override
  public void send(CEnvelope aEnvelope, CRecord aRecord) throws CException {
    // The sender is always overwritten with this target's address. Like sendBack, send fails with
    // code 17 when the target is not registered.
    if (mNamespace == null) {
      throw new CException(17).append("Target not registered."); //$NON-NLS-1$
    }
    aEnvelope.setSender(mAddress);
    // The receiver is completed only after the sender is set, and both happen before dispatch.
    completeReceiver(aEnvelope);
    mNamespace.getDispatcher().send(aEnvelope, aRecord);
  }

  @Override
  public void send(CMessage aMsg) throws CException {

    if (mNamespace == null) {
      throw new CException(17).append("Target not registered."); //$NON-NLS-1$
    }
    // The message's own envelope is changed in place, so the caller sees the new sender and
    // receiver namespace id.
    CEnvelope env = aMsg.getEnvelope();
    env.setSender(mAddress);
    completeReceiver(env);
    mNamespace.getDispatcher().send(aMsg);
  }

  @Override
  public void sendBack(CEnvelope aEnvelope, CRecord aRecord) throws CException {
    // sendBack sets neither sender nor receiver.
    if (mNamespace == null) {
      throw new CException(17).append("Target not registered."); //$NON-NLS-1$
    }

    mNamespace.getDispatcher().sendBack(aEnvelope, aRecord);
  }

  @Override
  public void sendBack(CMessage aMsg) throws CException {

    if (mNamespace == null) {
      throw new CException(17).append("Target not registered."); //$NON-NLS-1$
    }

    mNamespace.getDispatcher().sendBack(aMsg);
  }

  /**
   * The want-answer flag is cleared even when the following send throws because the target is not
   * registered.
   */
  @Override
  public void sendNotification(CEnvelope aEnvelope, CRecord aRecord) throws CException {
    aEnvelope.setWantAnswer(false);
    send(aEnvelope, aRecord);
  }

  @Override
  public void sendNotification(CMessage aMsg) throws CException {
    aMsg.getEnvelope().setWantAnswer(false);
    send(aMsg);
  }

  /**
   * Same as sendNotification, except that the envelope asks for an answer.
   */
  @Override
  public void sendRequest(CEnvelope aEnvelope, CRecord aRecord) throws CException {
    aEnvelope.setWantAnswer(true);
    send(aEnvelope, aRecord);
  }

  @Override
  public void sendRequest(CMessage aMsg) throws CException {
    aMsg.getEnvelope().setWantAnswer(true);
    send(aMsg);
  }

  /**
   * Sends a notification carrying aTgt and aName in a register-target record.
   */
  protected void sendStartTarget(ITarget aTgt, IId aTid, String aName) throws CException {
    // The envelope has no explicit receiver, so completeReceiver may fill only the namespace id.
    CEnvelope env = new CEnvelope();
    CRecord rec = CRecordRegisterTarget.create();
    CRecordRegisterTarget.setParamTarget(rec, aTgt);
    CRecordRegisterTarget.setParamName(rec, aName);

    sendNotification(env, rec);
  }

  @Override
  public void setVerbose(boolean aVerbose) {
    mMessageHandlerRegistry.setVerbose(aVerbose);
  }

  /**
   * Builds the simple class name followed by the current address, for example the invalid address
   * before registration.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder(50);
    String name = super.getClass().getSimpleName();

    sb.append(name);

    if (mAddress == null) {
      sb.append(" is not registered"); //$NON-NLS-1$
    } else {
      sb.append(' ');
      sb.append(mAddress);
    }

    return sb.toString();
  }

  /**
   * Sends a record with id aMID to this target's own address through the dispatcher, so it arrives
   * like any other message.
   */
  public final void triggerThisTarget(IId aMID) throws CException {
    CEnvelope env = new CEnvelope(mAddress);
    CRecord rec = new CRecord(aMID);
    send(env, rec);
  }

}
