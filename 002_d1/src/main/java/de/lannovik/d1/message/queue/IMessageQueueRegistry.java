/*
 * Declares the per-namespace registry of message queues: creating and starting asynchronous queues
 * with a description and thread priority, finding and deleting them by id, filling a queue-info
 * record, subscribing listeners to queue changes and attaching a signal registry once.
 */
package de.lannovik.d1.message.queue;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.signal.ISignalRegistry;

public interface IMessageQueueRegistry
{
  // M E T H O D S

  IMessageQueue createAndStartAsyncQueue(final String aDesc, final int aPriority) throws CException;

  void deleteQueue(IId aQueue) throws CException;

  void deregisterQueueListener(ITargetAddress aListenerAddr);

  void dismiss();

  IMessageQueue getFirstQueue();

  IId getNamespaceId();

  IMessageQueue getQueue(IId aQID);

  IMessageQueue getQueueEx(IId aQID) throws CException;

  IId[] getQueueIdArray();

  void getQueueInfo(IId aQID, CRecord aRec) throws CException;

  IId[] registerQueueListener(ITargetAddress aListenerAddr);

  void setSignalRegistry(ISignalRegistry aSignalRegistry) throws CException;
}
