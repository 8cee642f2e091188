/*
 * Forwards captured log events to remote listeners and lets those listeners change logging
 * settings. On the start message, the target registers its observers, announces that it is
 * available, takes a snapshot of the loggers, starts a repeating rescan timer and attaches itself
 * as a live log listener. A new observer is first fed the stored backlog in batches, with at most
 * one request outstanding per address. Each successful answer triggers the next batch, and once
 * the backlog is exhausted the observer is registered for the live notifications sent by
 * notifyLog. checkLogger tracks logger names and levels and broadcasts an update whenever they
 * change.
 */
package de.lannovik.d1.log.catcher.target.impl;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.spi.ILoggingEvent;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordAddLogObserver;
import de.lannovik.d1.kernel.CRecordLog;
import de.lannovik.d1.kernel.CRecordLogCatcherAvailable;
import de.lannovik.d1.kernel.CRecordNotifyLogCatched;
import de.lannovik.d1.kernel.CRecordRemoveLogObserver;
import de.lannovik.d1.kernel.CRecordSetLogLevel;
import de.lannovik.d1.kernel.CRecordSetLogPattern;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.CRecordUpdateLogVars;
import de.lannovik.d1.log.catcher.CLogCatcher;
import de.lannovik.d1.log.catcher.CLoggingRecord;
import de.lannovik.d1.log.catcher.ILogListener;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.EPriority;
import de.lannovik.d1.namedb.IMessageNameDb;
import de.lannovik.d1.namedb.INameDb;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.target.listener.IListenerRegistry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

import org.slf4j.LoggerFactory;

final class CTargetLogCatcher extends CTarget implements ILogListener {

  /**
   * Logger names matched exactly. notifyLog marks their events only-local, and sendPending
   * includes them only for listeners on this node.
   */
  private static final String[] IGNORE_LOGGER = new String[] { "connection.protocol", "connection.packet",
      "connection.bytes", "d1.sensitive", "d1.onlylocal", "d1.record.from.stream"
  };

  /**
   * The level names sent to listeners as the known levels, in this order.
   */
  private static final String[] LEVELS = new String[] { Level.TRACE.toString(), Level.DEBUG.toString(), Level.INFO.toString(),
      Level.WARN.toString(), Level.ERROR.toString(), Level.OFF.toString()
  };

  private static final Logger LOG = (Logger)LoggerFactory.getLogger(CTargetLogCatcher.class);

  /**
   * Interval passed to the repeating rescan timer that start creates.
   */
  private static final long TIMEOUT_LOGGER_NAMES = 10000L;

  /**
   * Message id delivered by that timer. The start handler also stores a readable name for it in
   * the message name DB when one exists.
   */
  private static final IId TIMER_LOGGER_NAMES = CIdFactory.create(EIdType.STRING, "TimerLoggerNames");

  /**
   * Number of backlog entries read per batch. Entries that are filtered out still count toward it.
   */
  private static final long MAX_PENDING = 50;

  /**
   * Random id under which this target registers listeners and sends notifications in the kernel
   * listener registry.
   */
  private final UUID mListenerId;

  /**
   * The level last recorded per logger name. checkLogger compares against it to detect changes.
   */
  private final Map<String, Level> mLoggerLevel;

  /**
   * Every logger name seen so far. Names are only ever added, never removed.
   */
  private final Set<String> mLoggerNames;

  /**
   * Observers still being fed the backlog, kept in arrival order.
   */
  private final List<CPendingListener> mPendingListeners;

  /**
   * Addresses that have a batch sent but not yet answered. sendPending skips them, so each address
   * has at most one batch in flight.
   */
  private final Set<ITargetAddress> mAwaitingAnswer;

  /**
   * Handle returned by startTimer, used by the level handler to retrigger the timer.
   */
  private long mTimerHandleLoggerNames;

  CTargetLogCatcher() {
    super();
    mListenerId = UUID.randomUUID();
    mLoggerLevel = new HashMap<>();
    mLoggerNames = new CopyOnWriteArraySet<>();
    mPendingListeners = new ArrayList<>();
    mAwaitingAnswer = new HashSet<>();
    addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {

      @Override
      public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
        // Without a name DB, only the naming of the timer id is skipped.
        INameDb nameDb = getKernel().getNameDb();
        if (nameDb != null) {
          IMessageNameDb mdb = nameDb.getMessageNameDb();
          mdb.putName(TIMER_LOGGER_NAMES, "TimerLogger");
        }
        CRecordAddLogObserver.addObserver(CTargetLogCatcher.this);
        CRecordRemoveLogObserver.addObserver(CTargetLogCatcher.this);
        CRecordSetLogPattern.addObserver(CTargetLogCatcher.this);
        CRecordSetLogLevel.addObserver(CTargetLogCatcher.this);

        // Availability is announced first; the logger snapshot and live capture follow.
        sendLogCatcherAvailable(true);

        checkLogger();
        start();

        aEnvelope.setResult(null);
        return true;
      }
    });
    addMessageHandler(CRecordAddLogObserver.ID, new IMessageHandler() {

      @Override
      public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
        // The sender becomes a pending listener at index 0, and its first batch goes out
        // immediately unless the address is already awaiting an answer.
        CPendingListener pl = new CPendingListener(aEnvelope.getSender());
        mPendingListeners.add(pl);

        sendPending();

        aEnvelope.setResult(null);
        return true;
      }
    });
    addMessageHandler(CRecordNotifyLogCatched.ID, new IMessageHandler() {

      @Override
      public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
        // Only answers to this target's batch requests are handled here. Any other message returns
        // false.
        if (aEnvelope.isAnswer()) {
          int resultCode = aEnvelope.getResultCode();
          // The sender leaves the waiting set whatever the result. A result code of 0 sends the
          // next batch, while an error only logs; the listener stays pending and continues the
          // next time sendPending runs.
          mAwaitingAnswer.remove(aEnvelope.getSender());
          if (resultCode == 0) {
            if (!mPendingListeners.isEmpty()) {
              sendPending();
            }
          } else {
            LOG.error("Error sending pending messages to listener.");
          }

          return true;
        }

        return false;
      }
    });
    addMessageHandler(CRecordRemoveLogObserver.ID, new IMessageHandler() {

      @Override
      public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
        // The live registration and an entry still receiving the backlog are both removed.
        IListenerRegistry lr = getKernel().getListenerRegistry();
        lr.deregisterListener(mListenerId, aEnvelope.getSender());
        mPendingListeners.removeIf(pl -> pl.getAddress().equals(aEnvelope.getSender()));

        aEnvelope.setResult(null);
        return true;
      }
    });
    addMessageHandler(CRecordSetLogPattern.ID, new IMessageHandler() {

      @Override
      public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
        // The pattern read from the record is passed unchanged to the kernel's log catcher.
        String pattern = CRecordSetLogPattern.getParamPattern(aRecord, null);

        getKernel().getLogCatcher().setPattern(pattern);
        aEnvelope.setResult(null);

        return true;
      }
    });
    addMessageHandler(CRecordSetLogLevel.ID, new IMessageHandler() {

      @Override
      public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
        // Missing names, missing levels or arrays of unequal length are each answered with code
        // 1000, and no level is changed in those cases.
        String[] names = CRecordSetLogLevel.getParamLoggerName(aRecord, null);
        if (names == null) {
          aEnvelope.setResult(1000, "Names are null.");
          return true;
        }
        String[] levels = CRecordSetLogLevel.getParamLevel(aRecord, null);
        if (levels == null) {
          aEnvelope.setResult(1000, "Levels are null.");
          return true;
        }

        if (levels.length != names.length) {
          aEnvelope.setResult(1000,
              "Names array length must be the same like level array length.");
          return true;
        }

        // Names and levels are paired by position, so names {"a","b"} with levels {"DEBUG","WARN"}
        // sets a to DEBUG and b to WARN. setLevel ignores level strings it does not recognise.
        for (int i = 0; i < names.length; i++) {
          setLevel(names[i], levels[i]);
        }

        // The rescan broadcasts the new levels to live listeners straight away.
        checkLogger();

        getKernel().getTimerManager().retrigger(mTimerHandleLoggerNames);

        aEnvelope.setResult(null);
        return true;
      }
    });
    addMessageHandler(TIMER_LOGGER_NAMES, new IMessageHandler() {

      @Override
      public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord) throws Exception {
        // The periodic rescan picks up loggers created since the previous scan.
        checkLogger();
        aEnvelope.setResult(null);
        return true;
      }
    });
  }

  protected void checkLogger() throws CException {
    boolean update = false;

    // A logger without a level of its own is recorded with the root level seen so far, which is
    // INFO until a ROOT logger with an explicit level has been processed.
    Level rootLevel = Level.INFO;

    LoggerContext lc = (LoggerContext)LoggerFactory.getILoggerFactory();
    for (Logger log : lc.getLoggerList()) {
      Level level = log.getLevel();
      String name = log.getName();

      if ("ROOT".equals(name)) {
        if (level != null) {
          rootLevel = level;
        }
      }

      if (level == null) {
        level = rootLevel;
      }

      // Either a new name or a changed level marks the snapshot dirty, and a single broadcast
      // follows the loop.
      if (!mLoggerNames.contains(name)) {
        mLoggerNames.add(name);
        update = true;
      }
      Level oldLevel = mLoggerLevel.get(name);
      if (oldLevel == null || !oldLevel.equals(level)) {
        mLoggerLevel.put(name, level);
        update = true;
      }
    }

    if (update) {
      updateLoggerVars();
    }
  }

  /**
   * Builds a record holding the current pattern, the known levels, and parallel arrays of logger
   * names and their levels in the same order. checkLogger always adds a name and its level
   * together, so every name has a level here.
   */
  private CMessage createUpdateLoggerVars() throws CException {
    CRecord rec = new CRecord(CRecordUpdateLogVars.ID);

    String pattern = getKernel().getLogCatcher().getPattern();
    CRecordUpdateLogVars.setParamPattern(rec, pattern);
    CRecordUpdateLogVars.setParamKnownLevels(rec, LEVELS);
    String[] arr = new String[mLoggerNames.size()];
    arr = mLoggerNames.toArray(arr);
    CRecordUpdateLogVars.setParamLoggerNames(rec, arr);
    String[] arrLevel = new String[arr.length];
    for (int i = 0; i < arr.length; i++) {
      Level level = mLoggerLevel.get(arr[i]);
      arrLevel[i] = level.toString();
    }
    CRecordUpdateLogVars.setParamLoggerLevel(rec, arrLevel);

    return new CMessage(rec);
  }

  /**
   * Uses an exact, case-sensitive match, so a child such as "connection.protocol.x" is allowed.
   */
  private boolean isLoggerAllowed(final String aLogger) {
    for (String logger : IGNORE_LOGGER) {
      if (logger.equals(aLogger)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Runs for each live event once start has attached this target. The event is sent as a
   * one-record, low-priority notification to every listener registered under mListenerId.
   */
  @Override
  public void notifyLog(final ILoggingEvent aEvent, final String aFormattedMessage) throws CException {
    CEnvelope env = new CEnvelope();
    env.disableLog();
    env.setPriority(EPriority.LOW);
    boolean isAllowed = isLoggerAllowed(aEvent.getLoggerName());
    if (!isAllowed) {
      env.setOnlyLocal();
    }
    CRecord notifyRecord = CRecordNotifyLogCatched.create();
    CRecord[] arr = new CRecord[1];
    arr[0] = toRecord(aEvent, aFormattedMessage);
    CRecordNotifyLogCatched.setParamLogRecords(notifyRecord, arr);
    CMessage msg = new CMessage(env, notifyRecord);
    IListenerRegistry lr = getKernel().getListenerRegistry();
    lr.sendNotification(mListenerId, msg);
  }

  /**
   * Sends one backlog batch as an addressed request. Its answer comes back to the
   * CRecordNotifyLogCatched handler, which releases the address for the next batch.
   */
  private void sendLog(final ITargetAddress aAddress, final CRecord[] aRecords) throws CException {
    CEnvelope env = new CEnvelope(aAddress);
    env.disableLog();
    env.setPriority(EPriority.LOW);
    CRecord notifyRecord = CRecordNotifyLogCatched.create();
    CRecordNotifyLogCatched.setParamLogRecords(notifyRecord, aRecords);
    sendRequest(env, notifyRecord);
  }

  /**
   * Broadcasts an unaddressed availability notification. In this class it is called only with
   * true.
   */
  protected void sendLogCatcherAvailable(final boolean aAvailable) throws CException {
    CEnvelope env = new CEnvelope();
    CRecord rec = new CRecord(CRecordLogCatcherAvailable.ID);
    CRecordLogCatcherAvailable.setParamAvailable(rec, aAvailable);
    sendNotification(env, rec);
  }

  /**
   * For each pending listener that is not awaiting an answer, reads the backlog from the
   * listener's saved index. For example, with 120 stored entries the calls send entries 0–49, then
   * 50–99, then 100–119. The third call reaches the end at index 120, which switches the listener
   * to live notifications.
   */
  protected void sendPending() throws CException {
    CLogCatcher logCatcher = getKernel().getLogCatcher();

    for (Iterator<CPendingListener> pendingIt = mPendingListeners.iterator(); pendingIt.hasNext();) {
      CPendingListener pl = pendingIt.next();
      ITargetAddress address = pl.getAddress();
      if (mAwaitingAnswer.contains(address)) {
        continue;
      }
      int index = pl.getIndex();
      INodeID myNodeID = getAddress().getNodeID();
      INodeID hisNodeID = address.getNodeID();
      boolean isLocal = false;
      // A listener counts as local when its node id is invalid or equals this target's own node
      // id.
      if (!CNodeIDFactory.isValid(hisNodeID) || myNodeID.equals(hisNodeID)) {
        isLocal = true;
      }

      List<CRecord> records = new ArrayList<>();

      int i = 0;
      for (; i < MAX_PENDING;) {
        // A null entry marks the end of the stored backlog.
        CLoggingRecord logEntry = logCatcher.getLoggingRecord(index++);
        if (logEntry != null) {
          ILoggingEvent event = logEntry.getEvent();

          boolean isAllowed = isLoggerAllowed(event.getLoggerName());
          if (isAllowed || isLocal) {
            String formattedMessage = logEntry.getFormattedMessage();
            CRecord rec = toRecord(event, formattedMessage);
            records.add(rec);
          }
          i++;
        } else {
          // backlog fully sent: switch the listener over to live notifications
          index = -1;
          pendingIt.remove();
          IListenerRegistry lr = getKernel().getListenerRegistry();
          lr.registerListener(mListenerId, pl.getAddress());

          // The listener that was just switched over receives the current logger names and levels
          // along with the other live listeners.
          updateLoggerVars();
          break;
        }
      }

      // A final partial batch is still sent even after the listener has moved to live delivery.
      if (!records.isEmpty()) {
        CRecord arr[] = new CRecord[records.size()];
        arr = records.toArray(arr);
        sendLog(address, arr);
        mAwaitingAnswer.add(address);
      }

      // -1 marks a listener already removed from the list, so no index is saved for it.
      if (index != -1) {
        pl.setIndex(index);
      }
    }
  }

  /**
   * Level.toLevel with a null default yields null for unknown names, so such input changes
   * nothing. Both a successful change and a level that did not take effect are reported at INFO.
   */
  protected void setLevel(final String aName, final String aLevel) {
    LoggerContext lc = (LoggerContext)LoggerFactory.getILoggerFactory();
    Logger logger = lc.getLogger(aName);
    if (logger != null) {
      Level level = Level.toLevel(aLevel, null);
      if (level != null) {
        Level oldLevel = logger.getLevel();
        if (!level.equals(oldLevel)) {
          logger.setLevel(level);

          oldLevel = logger.getLevel();
          if (!oldLevel.equals(level)) {
            LOG.info("Error changing LogLevel for {} to {}.", aName, aLevel);
          } else {
            LOG.info("LogLevel for {} changed to {}.", aName, aLevel);
          }
        }
      }
    }
  }

  protected void start() {
    // The name rescan timer starts when start runs and repeats.
    mTimerHandleLoggerNames = getKernel().getTimerManager().startTimer(TIMER_LOGGER_NAMES, getAddress(),
        TIMEOUT_LOGGER_NAMES, true, null);

    CLogCatcher logCatcher = getKernel().getLogCatcher();
    // Attaching to the kernel's log catcher is what makes notifyLog receive live events.
    logCatcher.addListener(this);
  }

  /**
   * Converts one event into a log record. For example, "12:00 x#raw text" gives the formatted
   * message "12:00 x" and the message "raw text", and only the first '#' splits.
   */
  private CRecord toRecord(final ILoggingEvent aEvent, final String aFormattedMessage) throws CException {
    CRecord rec = new CRecord(CRecordLog.ID);

    // text after the first '#' is taken as the raw message
    int posHash = aFormattedMessage.indexOf('#');
    if (posHash >= 0) {
      CRecordLog.setParamFormattedMessage(rec, aFormattedMessage.substring(0, posHash));
      CRecordLog.setParamMessage(rec, aFormattedMessage.substring(posHash + 1));
    } else {
      CRecordLog.setParamFormattedMessage(rec, aFormattedMessage);
      CRecordLog.setParamMessage(rec, aEvent.getMessage());
    }

    // Level, logger name, thread name and timestamp are copied directly from the event.
    CRecordLog.setParamLevel(rec, aEvent.getLevel().toString());
    CRecordLog.setParamLoggerName(rec, aEvent.getLoggerName());
    CRecordLog.setParamThreadName(rec, aEvent.getThreadName());

    CRecordLog.setParamTimeStamp(rec, aEvent.getTimeStamp());

    return rec;
  }

  /**
   * Broadcasts the current logger names and levels at low priority to every listener registered
   * under mListenerId.
   */
  private void updateLoggerVars() throws CException {
    IListenerRegistry lr = getKernel().getListenerRegistry();

    CMessage msg = createUpdateLoggerVars();
    msg.getEnvelope().setPriority(EPriority.LOW);
    if (msg != null) {
      lr.sendNotification(mListenerId, msg);
    }
  }
}
