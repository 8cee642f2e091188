/*
 * Holds one caught logback event together with the text the appender's pattern encoder made of it,
 * as kept in the catcher's history.
 */
package de.lannovik.d1.log.catcher;

import ch.qos.logback.classic.spi.ILoggingEvent;

public final class CLoggingRecord {

   private final ILoggingEvent mEvent;
   private final String mFormattedMessage;

   public CLoggingRecord(ILoggingEvent aEvent, String aFormattedMessage) {
      super();
      mEvent = aEvent;
      mFormattedMessage = aFormattedMessage;
   }

   public ILoggingEvent getEvent() {
      return mEvent;
   }

   public String getFormattedMessage() {
      return mFormattedMessage;
   }

}
