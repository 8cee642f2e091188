package de.lannovik.d1.message.logger.impl;

import de.lannovik.d1.address.CNodeIDFactory;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.hsm.IHsmState;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.logger.IMessageLogger;
import de.lannovik.d1.namedb.INameDb;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.target.ITarget;
import de.lannovik.d1.util.CUtilString;
import de.lannovik.d1.util.CUtilUuid;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of a message logger using a real logger.
 * 
 */
final class CMessageLogger implements IMessageLogger {

   /**
    * Logger.
    */
   private final Logger               mLogger;
   /**
    * The factory containing the NameDb.
    */
   private final CMessageLoggerFactory mFactory;

   /**
    * Number of logged messages.
    */
   private int                        mNumber = 0;

   /**
    * Constructor.
    * 
    * @param aFactory
    *           The factory containing the NameDb.
    * @param aOwner
    *           Either the logger to be used or the owner used to create one.
    */
   CMessageLogger(final CMessageLoggerFactory aFactory, final Object aOwner) {
      super();

      mFactory = aFactory;

      // A Logger passed in is used as is, so other output on it lines up with the message log. Any
      // other object gets a new logger named after its class.
      if ((aOwner != null) && (aOwner instanceof Logger)) {
         mLogger = (Logger) aOwner;
      } else {
         mLogger = LoggerFactory.getLogger(aOwner.getClass());
      }
   }

   /**
    * @return the used logger.
    */
   @Override
   public Logger getLogger() {
      return mLogger;
   }

   /**
    * @return the next number for a message.
    */
   private int getNextNo() {
      // The counter is incremented before it is returned, so the first number is 1.
      mNumber++;
      return mNumber;
   }

   /**
    * @param aRecord
    *           The record.
    * @return the Name for the RecordId in the Record.
    */
   @Override
   public String getRecordIdName(final CRecord aRecord) {
      IId id = aRecord.getId();
      // A record without an id logs as "null". Without a name database the raw id text is used.
      if (id == null) {
         return "null";
      }

      INameDb nameDb = mFactory.getNameDb();
      if (nameDb == null) {
         return id.toString();
      }

      return nameDb.getMessageNameDb().getName(id);
   }

   /**
    * @return true if logger has trace logging level for message logging, otherwise false.
    */
   @Override
   public boolean isTraceEnabled() {
      return mLogger.isTraceEnabled();
   }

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
   @Override
   public String logAfter(final CEnvelope aEnvelope, final CRecord aRecord, final boolean aHandled) {

      StringBuilder sb = new StringBuilder(120);

      sb.append("<<< ");

      String name = getRecordIdName(aRecord);

      sb.append(name);

      sb.append(' ');
      // The counter is read without incrementing it, so the number shown is the one most recently
      // assigned by logBefore.
      sb.append(mNumber);

      // Result code and text are appended only for non-answer envelopes. A code of 0 and text that
      // is not valid are left out.
      if (!aEnvelope.isAnswer()) {

         if (!aHandled) {
            sb.append(" not handled");
         }

         int resultCode = aEnvelope.getResultCode();
         if (resultCode != 0) {
            sb.append(", ResultCode=").append(resultCode);
         }
         String resultText = aEnvelope.getResultText();
         if (CUtilString.isValid(resultText)) {
            sb.append(", ResultText=").append(resultText);
         }
      }

      return sb.toString();
   }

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
   @Override
   public String logBefore(final ITarget aTarget, final IHsmState aState, final String aHandler, final CEnvelope aEnvelope, final CRecord aRecord) {

      StringBuilder sb = new StringBuilder(400);
      sb.append(">>> ");

      // Basic message data.
      sb.append(logMessageHeader(aEnvelope, aRecord));

      sb.append(" handled in");

      // Target and state are optional. The handler is always appended, even if it is null.
      if (aTarget != null) {
         sb.append(" Target=");
         sb.append(aTarget.getName());
      }
      if (aState != null) {
         sb.append(" HSM=");
         sb.append(aState.getHSM().getHsmName());
         sb.append(" State=");
         sb.append(aState.getStateName());
      }
      sb.append(" Handler=");
      sb.append(aHandler);
      sb.append(" No=");
      // Each logBefore uses up a new number, which the matching logAfter then reports.
      sb.append(getNextNo());

      return sb.toString();
   }

   /**
    * Log the message.
    * 
    * @param aEnvelope
    *           The message to be logged.
    * @param aRecord
    *           The record in the message.
    * @return the logged text.
    */
   @Override
   public String logMessage(final CEnvelope aEnvelope, final CRecord aRecord) {

      // Without a name database, only the record's own toString is returned, and no envelope data
      // is logged.
      INameDb nameDb = mFactory.getNameDb();
      if (nameDb == null) {
         return aRecord.toString();
      }

      StringBuilder sb = new StringBuilder(500);

      if (aEnvelope.isAnswer()) {
         sb.append("Answer");
      } else {
         sb.append("Msg");
      }

      sb.append(" ENVID=");
      sb.append(aEnvelope.getEnvId());

      sb.append(" from ");
      ITargetAddress sender = aEnvelope.getSender();
      sb.append(sender.toString());
      // The readable name is added in parentheses only when the name database knows the address.
      String nameSender = nameDb.getTargetNameDb().getNameOrNull(sender);
      if (nameSender != null) {
         sb.append("(");
         sb.append(nameSender);
         sb.append(")");
      }

      sb.append(" to ");
      // The receiver counts as "self" only when TID, NID and node ID all equal the sender's. In
      // that case its address and name are not printed.
      boolean self = true;
      ITargetAddress receiver = aEnvelope.getReceiver();
      IId rtid = receiver.getTID();
      IId rnid = receiver.getNID();
      INodeID rNodeId = receiver.getNodeID();
      if (!CIdFactory.equals(sender.getTID(), rtid)) {
         self = false;
      }
      if (!CIdFactory.equals(sender.getNID(), rnid)) {
         self = false;
      }
      if (!CNodeIDFactory.equals(sender.getNodeID(), rNodeId)) {
         self = false;
      }

      if (self) {
         sb.append("self");
      } else {
         sb.append(receiver.toString());

         String nameReceiver = nameDb.getTargetNameDb().getNameOrNull(receiver);
         if (nameReceiver != null) {
            sb.append("(");
            sb.append(nameReceiver);
            sb.append(")");
         }
      }

      sb.append(' ');
      String recordString = logRecord(aRecord);
      sb.append(recordString);

      if (aEnvelope.isBlocked()) {
         sb.append(" Blocked");
      }

      if (aEnvelope.wantAnswer()) {
         sb.append(" WantAnswer");
      }

      if (aEnvelope.isAnswer()) {
         sb.append(" Answer");
         if (aEnvelope.hasBeenHandled()) {
            sb.append(" Handled");
         }

         sb.append(" RC=");
         sb.append(aEnvelope.getResultCode());
         sb.append(" RT=");
         sb.append(aEnvelope.getResultText());
      }

      UUID transactionId = aEnvelope.getTransactionId();
      if (transactionId != null) {
         sb.append(" TAID=");
         sb.append(CUtilUuid.toString(transactionId));
      }

      sb.append(" INSTANCE_ID=");
      sb.append(aEnvelope.getInstanceId());

      return sb.toString();
   }

   /**
    * Log message without known handler to be processed.
    * 
    * @param aEnvelope
    *           The message to be logged.
    * @param aRecord
    *           The record in the message.
    * @return the logged text.
    */
   @Override
   public String logMessageHeader(final CEnvelope aEnvelope, final CRecord aRecord) {

      INameDb nameDb = mFactory.getNameDb();

      StringBuilder sb = new StringBuilder(50);

      if (aEnvelope.isAnswer()) {
         sb.append("Answer ");
      }

      // Get the message ID name.
      IId id = aRecord.getId();
      // Without a name database the id is appended directly. StringBuilder writes a null id as
      // "null".
      if ((nameDb == null) || (id == null)) {
         sb.append(id);
      } else {
         sb.append(nameDb.getMessageNameDb().getName(id));
      }

      return sb.toString();
   }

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
   @Override
   public String logNotHandled(final ITarget aTarget, final IHsmState aState, final CEnvelope aEnvelope, final CRecord aRecord) {

      StringBuilder sb = new StringBuilder(400);
      // ">.<" marks a message that was not handled, in contrast to ">>>" before handling and "<<<"
      // after.
      sb.append(">.< ");

      // Basic message data.
      sb.append(logMessageHeader(aEnvelope, aRecord));

      sb.append(" NOT handled");

      if (aTarget != null) {
         sb.append(" Target=");
         sb.append(aTarget.getName());
      }
      if (aState != null) {
         sb.append(" in HSM=");
         sb.append(aState.getHSM().getHsmName());
         sb.append(" State=");
         sb.append(aState.getStateName());
      }

      return sb.toString();
   }

   /**
    * Log a record.
    * 
    * @param aRecord
    *           the Record that should be logged.
    * @return the logged text.
    */
   @Override
   public String logRecord(final CRecord aRecord) {

      INameDb nameDb = mFactory.getNameDb();
      // Without a name database, the record's own toString is used instead of the detailed form.
      if (nameDb == null) {
         return aRecord.toString();
      }

      // Real logging implemented here.
      StringBuilder sb = new StringBuilder(500);
      sb.append("Record:");

      IId id = aRecord.getId();
      sb.append(" ID=");
      sb.append(id);
      String idName = (id == null) ? null : nameDb.getMessageNameDb().getNameOrNull(id);
      if (idName != null) {
         sb.append("(");
         sb.append(idName);
         sb.append(")");
      }

      Map<ISlotKey, ISlot> slots = aRecord.getSlots();
      sb.append(" Slots=");
      int size = slots.size();
      sb.append(size);
      if (size > 0) {
         sb.append(": ");

         // Get all elements
         Set<Entry<ISlotKey, ISlot>> entries = slots.entrySet();

         for (Entry<ISlotKey, ISlot> entry : entries) {

            ISlotKey key = entry.getKey();
            sb.append(key.toString());
            // A slot name is looked up by the record id together with the key, not by the key
            // alone.
            String keyName = nameDb.getMessageSlotNameDb().getNameOrNull(id, key);
            if (keyName != null) {
               sb.append("(");
               sb.append(keyName);
               sb.append(")");
            }

            sb.append('=');

            ISlot slot = entry.getValue();
            // A null slot is printed as "null", without a type.
            if (slot == null) {
               sb.append("null");
            } else {

               // Get the slot type.
               sb.append(slot.getType().getName());

               sb.append('(');
               sb.append(slot.toString());
               sb.append(')');
            }

            // Every entry is followed by a space, so a record with slots ends with a trailing
            // space.
            sb.append(' ');
         }
      }

      return sb.toString();
   }

}
