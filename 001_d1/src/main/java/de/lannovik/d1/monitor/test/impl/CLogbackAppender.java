/*
 * Routes events from the logback logger named "test" into the main panel. The constructor builds a
 * pattern encoder and attaches itself to that logger at DEBUG level. Each event is then encoded to
 * a text line and passed to CPanelMain.incomingLog. The appender stays inert until startLogging,
 * because logback's AppenderBase drops events while it is not started.
 */
package de.lannovik.d1.monitor.test.impl;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

import org.slf4j.LoggerFactory;

final class CLogbackAppender extends AppenderBase<ILoggingEvent>
  {
    private final CPanelMain mTests;

    private PatternLayoutEncoder mEncoder = null;

    CLogbackAppender( final CPanelMain aTests )
      {
        mTests = aTests;

        final LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();

        mEncoder = new PatternLayoutEncoder();
        mEncoder.setContext( context );
        // Each line holds the milliseconds since the logging context started, padded or cut to 12
        // characters, then the level padded to 5, then the message and a line break.
        mEncoder.setPattern( "%-12.12relative %-5level - %msg%n" );
        mEncoder.start();

        setName( "Test Appender" );
        setContext( context );

        final Logger log = context.getLogger( "test" );
        log.setLevel( Level.DEBUG );
        log.addAppender( this );
      } // CLogbackAppender()

    @Override
    protected void append( final ILoggingEvent aEvent )
      {
        if( mEncoder != null )
          {
            final byte[] encode = mEncoder.encode( aEvent );
            final String line = new String( encode );

            mTests.incomingLog( line );
          }
        else
          {
            mTests.incomingLog( aEvent.getMessage() );
          }
      } // append()
    
    void startLogging()
      {
        start();
        
        // Logged after start so this message itself reaches the panel; stopLogging logs before
        // stop for the same reason.
        LoggerFactory.getLogger( "test" ).info( "Logger started." );        
      } // startLogging()
    
    void stopLogging()
      {
        LoggerFactory.getLogger( "test" ).info( "Stop Logger." );  
        
        stop();
      } // stopLogging()
  } // CLogbackAppender
