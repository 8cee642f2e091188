package de.lannovik.d1.message.logger;

/**
 * A factory to create IMessageLogger instances.
 * 
 * The instance must already contain all needed data like the real logger for the CMessageLogger, e.g. passed in the
 * constructor of the instance.
 * 
 */
public interface IMessageLoggerFactory {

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
   public IMessageLogger createLogger(Object aOwnerOrLogger);

}
