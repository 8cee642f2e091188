/*
 * Combines handler registration and message sending with the lifecycle of a target inside a
 * namespace. The notify methods report registration, imminent deregistration and deregistration;
 * registration supplies the namespace, the target id and the queue id behind getAddress,
 * getNamespace and getQueueId.
 */
package de.lannovik.d1.target;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.IMessageSender;
import de.lannovik.d1.namespace.IMessageHandlerRegistry;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.slot.ISlotFactory;
import de.lannovik.d1.timer.ITimerManager;

public interface ITarget extends IMessageHandlerRegistry, IMessageSender {

  void deregisterTarget() throws CException;

  ITargetAddress getAddress();

  String getCurrentName();

  IKernel getKernel();

  String getName();

  INamespace getNamespace();

  IId getQueueId();

  ISlotFactory getSlotFactory();

  ITimerManager getTimerManager();

  boolean isTargetRegistered();

  void notifyTargetDeregistered() throws Exception;

  void notifyTargetRegistered(INamespace aNamespace, IId aTID, IId aQID) throws Exception;

  void notifyTargetWillBeDeregistered() throws Exception;

}
