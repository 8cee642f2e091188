package de.lannovik.d1.log.catcher;

import ch.qos.logback.classic.spi.ILoggingEvent;

import de.lannovik.d1.exception.CException;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each caught logback event to its registered listeners. It can also keep the most recent
 * events as CLoggingRecord objects.
 */
public final class CLogCatcher implements ILogListener {

   private final List<ILogListener> mListeners;

   private boolean mHookStarted = false;

   private CLogbackAppender mAppender = null;

   private final List<CLoggingRecord> mEvents;

   private int mMaximumSavedLogs = 0;

   public CLogCatcher() {
      mListeners = new ArrayList<ILogListener>();
      mEvents = new ArrayList<CLoggingRecord>();
   }

   public void addListener(ILogListener aListener) {
      // Installs the appender on first use and keeps the current number of saved records
      // unchanged.
      start(mMaximumSavedLogs);

      synchronized (mListeners) {
         // A listener that is already registered is not added a second time.
         if ( mListeners.contains(aListener)) {
            return;
         }

         mListeners.add(aListener);
      }
   }

   /**
    * Return a CLoggingRecord with the given index.<br/>
    * Note that these records will only be returned if start(maxElements > 0) has been called.<br/>
    * This will return null if:
    * <ul>
    * <li>no records have been saved because start(0)</li>
    * <li>aIndex < 0</li>
    * <li>aIndex >= maxElements supplied on start(maxElements)</li>
    * </ul>
    */
   public CLoggingRecord getLoggingRecord(int aIndex) {
      // Index 0 is the oldest saved record, because older records are removed from the front.
      synchronized (mEvents) {
         if ( ( aIndex < 0 ) || ( aIndex >= mEvents.size() ) ) {
            return null;
         }

         return mEvents.get(aIndex);
      }
   }

   public String getPattern() {
      if ( mAppender != null ) {
         return mAppender.getPattern();
      }
      return null;
   }

   @Override
   public void notifyLog(ILoggingEvent aEvent, String aFormattedMessage) throws CException {
      // Listeners run under the list lock in the order they were added. An exception from one
      // listener skips the remaining listeners and the saving below.
      synchronized (mListeners) {
         for (ILogListener ll : mListeners) {
            ll.notifyLog(aEvent, aFormattedMessage);
         }
      }

      if ( mMaximumSavedLogs > 0 ) {
         synchronized (mEvents) {
            // This is a loop, not a single removal, so that lowering the limit through start trims
            // the list. With a limit of 3, a fourth event drops index 0.
            while ( mEvents.size() >= mMaximumSavedLogs) {
               mEvents.remove(0);
            }
            CLoggingRecord r = new CLoggingRecord(aEvent, aFormattedMessage);
            mEvents.add(r);
         }
      }
   }

   public void removeListener(ILogListener aListener) {
      synchronized (mListeners) {
         mListeners.remove(aListener);
      }
   }

   public void setPattern(String aPattern) {
      if ( mAppender != null ) {
         mAppender.setPattern(aPattern);
      }
   }

   /**
    * Start to catch messages.
    * 
    * @param aMaximumSavedLogs
    *           number of records to save. These will be available by getLoggingRecord(int)
    * @see getLoggingRecord(int)
    */
   public synchronized void start(int aMaximumSavedLogs) {
      // A negative value counts as 0. That stops further saving but keeps the records already
      // saved.
      mMaximumSavedLogs = Math.max(0, aMaximumSavedLogs);

      // Only the first call creates and starts an appender; later calls only change the limit.
      if ( !mHookStarted) {
         mHookStarted = true;
         mAppender = new CLogbackAppender(this);
         mAppender.start();
      }
   }

   public synchronized void stop() {
      if ( mHookStarted) {
         mHookStarted = false;
         mAppender.stop();
      }

   }

}
