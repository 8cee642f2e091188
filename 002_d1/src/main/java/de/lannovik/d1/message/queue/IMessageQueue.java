package de.lannovik.d1.message.queue;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CMessage;

/**
 * Queue of messages; offer enqueues one and start begins delivering them.
 */
public interface IMessageQueue
{
  // M E T H O D S

  void dismiss();

  /**
   * Get name of queue, only for debugging.
   * @return Name of queue
   */
  String getDescription();

  /**
   * Get the queue id.
   * @return Queue ID
   */
  IId getId();

  int getSize();

  Thread getThread();

  void offer(CMessage aMsg);

  void start();
}
