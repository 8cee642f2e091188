package de.lannovik.d1.log.catcher;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import org.slf4j.LoggerFactory;

/**
 * This is the appender which is called from logback. It will be called for every log which is written, since
 * the appender configured using LoggerContext is added to any loggers automatically by logback (they inherit
 * the appenders defined in the root logger unless they define their own appenders).
 */
final class CLogbackAppender extends AppenderBase<ILoggingEvent> {

   /**
    * The pattern which is used to get the log message() from logback. Note that this is only used for generic
    * display; we can also access all Information of ILoggingEvent.
    */
   private static final String PATTERN = "%8.8relative %-32.32logger{31} %-5.5level #%msg";
   
   private final ILogListener mLogListener;
   
   private final String mPattern; // the default pattern..

   private static final Logger LOG = (Logger)LoggerFactory.getLogger(CLogbackAppender.class);

   private PatternLayoutEncoder mEncoder = null;
   
   /**
    * The appender attaches itself to the root logger but does not start itself. Events reach it
    * only after start() is called.
    */
   CLogbackAppender(ILogListener aLogCatcher) {
      mPattern = PATTERN;
      mLogListener = aLogCatcher;
      LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();

      // Configure this appender
      setName("Test Appender");
      setContext(context);
      // The encoder is created here, so append always has one to use.
      setPattern(PATTERN);

      // Add the appender to the root logger (this will also apply
      // configuration to this logger)
      Logger log = context.getLogger("root");
      log.addAppender(this);
   }

   /**
    * Called whenever logback presents a log message to us.
    */
   @Override
   protected void append(ILoggingEvent aEvent) {
      // Any exception is logged here and not passed on to logback. This includes a CException
      // thrown by a listener.
      try {
         if (mEncoder != null) {
            byte[] encode = mEncoder.encode(aEvent);
            // The encoded bytes are turned into a String using the platform default charset.
            String line = new String(encode);
            mLogListener.notifyLog(aEvent, line);
         }
      } catch (Exception e) {
         // Should never happen..
         LOG.error("Error decoding logging event", e);
      }
   }

   String getPattern() {
      return mEncoder != null ? mEncoder.getPattern() : mPattern;
   }

   void setPattern(String aPattern) {
      String p = aPattern;
      // A null or empty pattern falls back to PATTERN.
      if ( p == null || p.isEmpty()) {
         p = PATTERN;
      } 
      
      LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
      // Each call replaces the whole encoder. The new encoder gets the logback context before
      // start() is called.
      mEncoder = new PatternLayoutEncoder();
      mEncoder.setContext(context);
      mEncoder.setPattern(p);
      mEncoder.start();
   }

   void startLogging() {
      start();
   }
}
