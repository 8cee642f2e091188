/*
 * Receives each caught logback event with its pattern-formatted text; may throw CException.
 */
package de.lannovik.d1.log.catcher;

import ch.qos.logback.classic.spi.ILoggingEvent;

import de.lannovik.d1.exception.CException;

public interface ILogListener {

   void notifyLog(ILoggingEvent aEvent, String aFormattedMessage) throws CException;

}
