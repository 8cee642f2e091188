package de.lannovik.d1.message.logger;

import de.lannovik.d1.hsm.IHsmState;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.ITarget;

import org.slf4j.Logger;

/**
 * Specifies a logger for messages and other data.
 * 
 * Specifies methods for logging messages and records and targets.
 * 
 */
public interface IMessageLogger {

   /**
    * @return the used logger.
    */
   public Logger getLogger();

   /**
    * @param aRecord
    *           The record.
    * @return the Name for the RecordId in the Record.
    */
   public String getRecordIdName(final CRecord aRecord);

   /**
    * @return true if logger has trace logging level for message logging, otherwise false.
    */
   public boolean isTraceEnabled();

   /**
    * Log message after processing.
    * 
    * @param aEnvelope
    *           the message to be logged.
    * @param aRecord
    *           The record with the message.
    * @param aHandled
    *           true if message handled by a state.
    * @return the logged text.
    */
   public String logAfter(final CEnvelope aEnvelope, final CRecord aRecord, final boolean aHandled);

   /**
    * Log message on before processing but with handler available.
    * 
    * @param aTarget
    *           The target where the message is handled or null.
    * @param aState
    *           The HSM state where the message is processed or null.
    * @param aHandler
    *           The handler where the message is processed.
    * @param aEnvelope
    *           the message to be logged.
    * @param aRecord
    *           The record with the message.
    * @return the logged text.
    */
   public String logBefore(final ITarget aTarget, final IHsmState aState, final String aHandler, final CEnvelope aEnvelope, final CRecord aRecord);

   /**
    * Log the message.
    * 
    * @param aEnvelope
    *           The message to be logged.
    * @param aRecord
    *           The record in the message.
    * @return the logged text.
    */
   public String logMessage(final CEnvelope aEnvelope, final CRecord aRecord);

   /**
    * Log message without known handler to be processed.
    * 
    * @param aEnvelope
    *           The message to be logged.
    * @param aRecord
    *           The record in the message.
    * @return the logged text.
    */
   public String logMessageHeader(final CEnvelope aEnvelope, final CRecord aRecord);

   /**
    * Log message on before processing but WITHOUT handler known.
    * 
    * @param aTarget
    *           The target where the message is handled or null.
    * @param aState
    *           The HSM state where the message is processed or null.
    * @param aEnvelope
    *           the message to be logged.
    * @param aRecord
    *           The record with the message.
    * @return the logged text.
    */
   public String logNotHandled(final ITarget aTarget, final IHsmState aState, final CEnvelope aEnvelope, final CRecord aRecord);

   /**
    * Log a record.
    * 
    * @param aRecord
    *           the Record that should be logged.
    * @return the logged text.
    */
   public String logRecord(final CRecord aRecord);

}
