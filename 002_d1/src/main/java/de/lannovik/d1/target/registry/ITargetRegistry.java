/*
 * Declares the operations of a registry of targets keyed by IId. It covers registration and
 * deregistration by ID, by target or by address, with an optional queue ID. It also handles
 * per-target monitors, registry-wide target listeners, messages held as pending, queue and target
 * lookup, target info, and listing target IDs in total or for one aNID. The registry is iterable
 * over IIds.
 */
package de.lannovik.d1.target.registry;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.queue.IMessageQueue;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.ITarget;

public interface ITargetRegistry extends Iterable<IId> {
    public void addPendingMessage(CMessage aMessage);
    public void deregisterTarget(IId aTID) throws CException;
    public void deregisterTarget(ITarget aTarget) throws CException;
    public void deregisterTarget(ITargetAddress aAddress) throws CException;
    public void deregisterTargetListener(ITargetAddress aListener);
    public void deregisterTargetMonitor(IId aTID, ITargetAddress aMonitor);
    public IMessageQueue getQueue(IId aTID);
    public IId getQueueId(IId aTID);
    public ITarget getTarget(IId aTID);
    public void getTargetInfo(IId aTID, CRecord aInfo) throws CException;
    public IId[] getTIDs();
    public IId[] getTIDs(IId aNID);
    public boolean isTargetRegistered(IId aTID);
    public void notifyQueueDeregistered(IId aQID);
    public void registerTarget(ITarget aTarget) throws CException;
    public void registerTarget(ITarget aTarget, IId aQID) throws CException;
    public void registerTarget(ITarget aTarget, IId aTID, IId aQID) throws CException;
    public ITargetAddress[] registerTargetListener(ITargetAddress aListener);
    public void registerTargetMonitor(IId aTID, ITargetAddress aMonitor) throws CException;
    public int size();
}
