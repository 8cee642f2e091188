/*
 * Dispatches each record of an incoming message to the handlers registered for the record's id. A
 * fallback handler is used when no handler is registered for that id. Each record gets its own
 * envelope, on which it is marked as handled or given result code 1. Trace logging runs only after
 * notifyTargetRegistered has supplied a message logger and the envelope and registry both allow
 * it.
 */
package de.lannovik.d1.target.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.logger.IMessageLogger;
import de.lannovik.d1.namespace.IMessageHandlerRegistry;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.ITarget;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CMessageHandlerRegistry implements IMessageHandlerRegistry {

  /**
   * Each id maps to an array that is replaced, never modified in place, when a handler is added.
   */
  private final Map<IId, IMessageHandler[]> mHandlerMap;
  /**
   * Fallback for records whose id has no entry in mHandlerMap.
   */
  private IMessageHandler mNullMessageHandler = null;
  /**
   * Master switch for logging; when false, isVerbose(CEnvelope) is false for every envelope.
   */
  private boolean mVerbose = true;

  private final ITarget mTarget;
  /**
   * Stays null until notifyTargetRegistered, so no logging happens before registration.
   */
  private IMessageLogger mMessageLogger;

  public CMessageHandlerRegistry(ITarget aTarget) {
    mTarget = aTarget;
    mHandlerMap = new HashMap<IId, IMessageHandler[]>();
  }

  /**
   * A null or invalid id replaces the single fallback handler instead of adding to a list.
   */
  @Override
  public final void addMessageHandler(IId aId, IMessageHandler aHandler) {
    if ((aId == null) || (!aId.isValid())) {
      mNullMessageHandler = aHandler;
    } else {
      IMessageHandler[] handlers = mHandlerMap.get(aId);
      IMessageHandler[] newHandlers;

      if (handlers == null) {
        newHandlers = new IMessageHandler[1];
        newHandlers[0] = aHandler;
      } else {
        // The same handler added twice is kept twice and is called twice per record.
        newHandlers = new IMessageHandler[handlers.length + 1];
        System.arraycopy(handlers, 0, newHandlers, 0, handlers.length);
        newHandlers[newHandlers.length - 1] = aHandler;
      }

      mHandlerMap.put(aId, newHandlers);
    }
  }

  /**
   * Every record is handled on its own envelope. All but the last get a copy of the message
   * envelope, so one record's result doesn't leak into another. For three records, the first two
   * get copies and the third gets the original.
   */
  @Override
  public final void handleMessage(CMessage aMsg) throws Exception {

    for (Iterator<CRecord> iterator = aMsg.iterator(); iterator.hasNext();) {
      boolean handled = false;
      CRecord record = iterator.next();
      CEnvelope env;

      if (iterator.hasNext()) {
        env = aMsg.getEnvelope().getCopy();
      } else {
        env = aMsg.getEnvelope();
      }

      boolean verbose = isVerbose(env);

      IId id = record.getId();
      // Removing an id's handlers makes its records fall through to the fallback handler.
      IMessageHandler[] handler = mHandlerMap.get(id);

      // With neither a handler nor a fallback, handled stays false and the record ends with result
      // code 1.
      if (handler == null) {
        if (mNullMessageHandler != null) {
          handled = handleMessage(mNullMessageHandler, env, record, verbose);
        } else if (verbose && (mMessageLogger != null)) {
          String notHandledText = mMessageLogger.logNotHandled(mTarget, null, env, record);

          String messageText = mMessageLogger.logMessage(env, record);

          mMessageLogger.getLogger().trace("{} ------> {}", notHandledText, messageText);
        }
      } else {
        for (IMessageHandler h : handler) {
          // The non-short-circuit | runs every handler, even after one has returned true.
          handled = handled | handleMessage(h, env, record, verbose);
        }
      }

      // A record counts as handled when any of its handlers returned true.
      if (handled) {
        env.setHandled();
      } else {
        env.setResult(1, "Not handled."); //$NON-NLS-1$
      }

      int resultCode = env.getResultCode();

      // A non-zero result can also come from a handler that set a result itself, not only from
      // "Not handled.".
      if (resultCode != 0) {
        if (verbose && (mMessageLogger != null)) {

          mMessageLogger.getLogger().warn("ResultCode={} ResultText={} MsgInstance={}", resultCode, env.getResultText(),
              env.getInstanceId());

        }
      }
    }
  }

  /**
   * Calls one handler, with trace lines before and after it when aVerbose is true and a logger
   * exists. Exceptions from the handler propagate, and the remaining handlers and records are not
   * processed.
   */
  private boolean handleMessage(IMessageHandler aHandler, CEnvelope aEnvelope, CRecord aRecord, boolean aVerbose)
      throws Exception {
    boolean handled = false;

    if (aVerbose && (mMessageLogger != null)) {
      String beforeText = mMessageLogger.logBefore(mTarget, null, "---", aEnvelope, aRecord); //$NON-NLS-1$

      String messageText = mMessageLogger.logMessage(aEnvelope, aRecord);

      mMessageLogger.getLogger().trace("{} ------> {}", beforeText, messageText);
    }

    handled = aHandler.handleMessage(aEnvelope, aRecord);

    if (aVerbose && (mMessageLogger != null)) {
      String afterText = mMessageLogger.logAfter(aEnvelope, aRecord, handled);

      mMessageLogger.getLogger().trace(afterText);
    }

    return handled;
  }

  @Override
  public final boolean isVerbose() {
    return mVerbose;
  }

  /**
   * True only when the registry is verbose, the envelope allows logging, a logger exists and that
   * logger has trace enabled.
   */
  private boolean isVerbose(CEnvelope aEnvelope) {
    boolean logEnabled = false;
    boolean traceEnabled = false;

    if (mVerbose) {
      logEnabled = aEnvelope.isLogEnabled();

      if (logEnabled && (mMessageLogger != null)) {
        traceEnabled = mMessageLogger.isTraceEnabled();

        if (traceEnabled) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Creates the message logger from the kernel's factory, keyed by the target's class.
   */
  public void notifyTargetRegistered(IKernel aKernel) {
    mMessageLogger = aKernel.getMessageLoggerFactory().createLogger(mTarget.getClass());
  }

  /**
   * Removes all handlers for the id at once; the fallback handler is untouched.
   */
  @Override
  public final void removeMessageHandler(IId aMID) {
    mHandlerMap.remove(aMID);
  }

  @Override
  public final void setVerbose(boolean aVerbose) {
    mVerbose = aVerbose;
  }

}
