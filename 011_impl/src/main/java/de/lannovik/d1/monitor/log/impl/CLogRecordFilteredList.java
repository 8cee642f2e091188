/*
 * Keeps the log records whose message passes a case-insensitive substring test. A record passes if
 * its message contains at least one positive filter, or the positive list is empty, and contains
 * none of the negative filters. filterRecord both decides and appends, so records fed one by one
 * grow the list step by step. refresh clears the list, zeroes every filter counter and replays a
 * whole source list, so the counters then describe exactly that list.
 */
package de.lannovik.d1.monitor.log.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Filtered list of records.
 * 
 * 
 */
final class CLogRecordFilteredList {

   private final List<CLogRecord> mList = new ArrayList<CLogRecord>();


   void clear() {
      mList.clear();
   }


   /**
    * Returns true only when the record was appended, and a record with a null message is never
    * kept. Every matching positive filter is counted, not just the first: for the message "Disk
    * Error" with positive filters "disk" and "error", both counters rise by one. Negative filters
    * are counted only for records that passed the positive step.
    */
   boolean filterRecord( CLogRecord aRecord, CFilterList aPosFilterList, CFilterList aNegFilterList ) {
      boolean show = false;
      String text = aRecord.getMessage();
      if( text != null ) {

         // make lower case for check
         text = text.toLowerCase();

         // check positive list
         if( aPosFilterList.size() == 0 ) {
            show = true;
         }
         else {
            Iterator<CFilterRecord> it = aPosFilterList.iterator();
            while( it.hasNext() ) {
               final CFilterRecord record = it.next();
               final String filter = record.getFilter().toLowerCase();
               if( text.indexOf( filter ) >= 0 ) {
                  show = true;
                  record.incCounter();
               }
            }
         }

         // filter negative list
         if( show ) {
            // The loop does not stop at the first hit, so each matching negative filter gets its
            // own count even after show is already false.
            Iterator<CFilterRecord> it = aNegFilterList.iterator();
            while( it.hasNext() ) {
               final CFilterRecord record = it.next();
               final String filter = record.getFilter().toLowerCase();
               if( text.indexOf( filter ) >= 0 ) {
                  record.incCounter();
                  show = false;
               }
            }
         }

         // add record if ok
         if( show ) {
            mList.add( aRecord );
         }
      }

      return show;

   }


   Iterator<CLogRecord> iterator() {
      return mList.iterator();
   }


   void refresh( List<CLogRecord> aOrigList, CFilterList aPosList, CFilterList aNegList ) {
      // Clearing before the replay stops a record from appearing twice, and resetting the counters
      // stops old matches from adding to new ones.
      mList.clear();

      // reset counter
      aPosList.resetCounter();
      aNegList.resetCounter();

      for( CLogRecord record : aOrigList ) {
         filterRecord( record, aPosList, aNegList );
      }
   }


   /**
    * Only records currently in the filtered list are reset, and hidden records keep their line
    * length.
    */
   void resetLineLength() {
      for( CLogRecord record : mList ) {
         record.setLineLength( 0 );
      }
   }


   int size() {
      return mList.size();
   }

}
