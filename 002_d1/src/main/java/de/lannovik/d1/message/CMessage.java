/*
 * Bundles one envelope with an ordered list of records and moves both through data streams.
 * toStream writes the envelope headers, then the record count, then each record, and
 * createFromStream reads them back in that same order, so the two must change together. The copy
 * constructor copies the envelope and each record; toString summarises them with a length cap.
 */
package de.lannovik.d1.message;

import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.util.CIntegerInStream;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CMessage implements Iterable<CRecord> {

   public static CMessage createFromStream(DataInputStream aStream) throws IOException {
      // an envelope is part of every message
      final CEnvelope env = CEnvelope.createFromStream(aStream);

      final CMessage msg = new CMessage(env);

      // Zero yields a message with an envelope and no records.
      final int recordCount = CIntegerInStream.fromStream(aStream);

      for (int i = 0; i < recordCount; ++i) {
         final CRecord record = CRecord.createFromStream(aStream);
         msg.addRecord(record);
      }
      return msg;
   }

   /**
    * SB1 is the guessed length per record and SB2 spare room, used to size the builder in
    * toString.
    */
   private static final int SB1 = 100;

   private static final int SB2 = 20;

   /**
    * Length after which toString stops adding records.
    */
   private static final int SB3 = 1000;

   private final CEnvelope mEnvelope;
   private final List<CRecord> mRecords;

   public CMessage() {
      super();
      mEnvelope = new CEnvelope();
      mRecords = new ArrayList<CRecord>();
   }

   public CMessage(CEnvelope aEnvelope) {
      super();
      mEnvelope = aEnvelope;
      mRecords = new ArrayList<CRecord>();
   }

   public CMessage(CEnvelope aEnvelope, CRecord aRecord) {
      super();
      mEnvelope = aEnvelope;
      mRecords = new ArrayList<CRecord>();
      mRecords.add(aRecord);
   }

   /**
    * Creates a copy of the given message; the envelope and every record are copied as well.
    */
   public CMessage(CMessage aTemplate) {
      super();
      // The envelope copy keeps the transport id but gets a new instance id.
      mEnvelope = new CEnvelope(aTemplate.mEnvelope);
      mRecords = new ArrayList<CRecord>();
      final Iterator<CRecord> iterator = aTemplate.iterator();
      while (iterator.hasNext()) {
         final CRecord r1 = iterator.next();
         final CRecord r2 = new CRecord(r1);
         addRecord(r2);
      }
   }

   public CMessage(CRecord aRecord) {
      super();
      mEnvelope = new CEnvelope();
      mRecords = new ArrayList<CRecord>();
      mRecords.add(aRecord);
   }

   public void addRecord(CRecord aRecord) {
      // Null records are dropped without error.
      if (aRecord != null) {
         mRecords.add(aRecord);
      }
   }

   public CEnvelope getEnvelope() {
      return mEnvelope;
   }

   public CRecord getFirstRecord() {
      // Null when the message has no records.
      if (mRecords.size() > 0) {
         return mRecords.get(0);
      }
      return null;
   }

   @Override
   public Iterator<CRecord> iterator() {
      // Iterates the live list, so removing through the iterator changes this message.
      return mRecords.iterator();
   }

   /** @return number of records in this message */
   public int size() {
      return mRecords.size();
   }

   public void toStream(DataOutputStream aStream) throws IOException {
      // the envelope is part of every message
      mEnvelope.toStream(aStream);

      final int size = mRecords.size();
      CIntegerInStream.toStream(aStream, size);

      for (final CRecord rec : mRecords) {
         rec.toStream(aStream);
      }
   }

   @Override
   public String toString() {
      final String s1 = mEnvelope.toString();
      final int size = mRecords.size();

      final StringBuilder sb = new StringBuilder(s1.length() + size * SB1 + SB2);

      sb.append(s1);

      sb.append(" - ");

      if (size != 0) {
         sb.append(size);
         sb.append(" Records: ");
         for (final CRecord r : mRecords) {
            sb.append(" - ");
            sb.append(r.toString());
            // Checked after appending, so the text can exceed SB3 by a whole record plus the dots;
            // at 990 characters, " - " and a 50-character record are still added, reaching 1043
            // before the dots.
            if (sb.length() > SB3) {
               sb.append("...");
               break;
            }
         }
      } else {
         sb.append("NO RECORD");
      }
      return sb.toString();
   }
}
