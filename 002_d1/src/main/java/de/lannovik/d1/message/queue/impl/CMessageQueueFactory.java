/*
 * Static entry point that checks the collaborators of a namespace's queue registry and builds a
 * CMessageQueueRegistry, and that dismisses a registry again. A missing signal registry only logs
 * a warning, since it can be supplied later through setSignalRegistry, and the sender is not
 * checked at all. A missing namespace id, deliverer, send-back channel or listener registry fails
 * with code 1000.
 */
package de.lannovik.d1.message.queue.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.IMessageDeliverer;
import de.lannovik.d1.message.IMessageSender;
import de.lannovik.d1.message.ISendBack;
import de.lannovik.d1.message.queue.IMessageQueueRegistry;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.target.listener.IListenerRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CMessageQueueFactory
{
  // A T T R I B U T E S

  private static final Logger LOG = LoggerFactory.getLogger("d1.message.queue");

  // C O N S T R U C T O R

  private CMessageQueueFactory()
  {
    // Empty private constructor. This is a static factory class.
  }

  // M E T H O D S

  public static IMessageQueueRegistry createRegistry(final ISignalRegistry aSignalRegistry, final IId aNID,
      final IMessageDeliverer aCaller, final IMessageSender aSend, final ISendBack aSendBack,
      final IListenerRegistry aListenerRegistry) throws CException
  {
    if (aSignalRegistry == null) {
      LOG.warn("MessageQueueRegistry has no SignalRegistry. No Signals will be generated.");
    }

    if (aNID == null) {
      // The namespace id is checked first, so each later error message names a namespace that is
      // present.
      throw new CException(1000).append("Namespace ").append(aNID)
          .append(": Cannot create queue registry without Namespace.");
    }
    if (aCaller == null) {
      throw new CException(1000).append("Namespace ").append(aNID)
          .append(": Cannot create queue registry without Caller.");
    }

    if (aSendBack == null) {
      throw new CException(1000).append("Namespace ").append(aNID)
          .append(": Cannot create queue registry without SendBack.");
    }

    if (aListenerRegistry == null) {
      throw new CException(1000).append("Namespace ").append(aNID)
          .append(": Cannot create queue registry without ListenerRegistry.");
    }

    return new CMessageQueueRegistry(aSignalRegistry, aNID, aCaller, aSend, aSendBack, aListenerRegistry);
  }

  public static void freeRegistry(final IMessageQueueRegistry aMessageQueueRegistry)
  {
    // A null registry is accepted and nothing happens; otherwise dismiss stops every queue it
    // holds.
    if (aMessageQueueRegistry != null)
    {
      aMessageQueueRegistry.dismiss();
    }
  }
}
