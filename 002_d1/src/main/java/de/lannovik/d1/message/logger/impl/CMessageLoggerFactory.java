package de.lannovik.d1.message.logger.impl;

import de.lannovik.d1.message.logger.IMessageLogger;
import de.lannovik.d1.message.logger.IMessageLoggerFactory;
import de.lannovik.d1.namedb.INameDb;

/**
 * Implementation of a Factory for MessageLogger.
 * 
 */
public final class CMessageLoggerFactory implements IMessageLoggerFactory {

   /**
    * Name database to get the names for messages, ...
    */
   private INameDb mNameDb = null;

   /**
    * Constructor taking a initializing NameDb.
    * 
    * @param aNameDb
    *           name database.
    */
   public CMessageLoggerFactory(final INameDb aNameDb) {
      super();
      // The name database may be null. Loggers then fall back to raw ids and the record's
      // toString.
      mNameDb = aNameDb;
   }

   /**
    * Create an IMessageLogger instance.
    * 
    * If the OwnerOrLogger is a Logger it MUST be used as Logger in the IMessageLogger instance and additional messages
    * can be logged in proper correlation to the logged messages.
    * 
    * If the OwnerOrLogger is no Logger the owner should be used to create an additional logger for own logging.
    * 
    * @param aOwnerOrLogger
    *           Either the real logger to be used or the owner of the MessageLogger instance.
    * @return the new IMessageLogger instance.
    */
   @Override
   public IMessageLogger createLogger(final Object aOwnerOrLogger) {

      // Each call makes a new logger with its own message counter. All of them share this
      // factory's name database.
      return new CMessageLogger(this, aOwnerOrLogger);
   }

   /**
    * Read by CMessageLogger on every logging call, and the result may be null.
    */
   INameDb getNameDb() {
      return mNameDb;
   }

}
