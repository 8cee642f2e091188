/*
 * Holds one record per logger name for a node, keyed by that name. update merges parallel name and
 * level arrays into the map: it creates records for new names and sets the level on existing ones.
 * filterList hands the UI a sorted snapshot of the records whose display text contains the search
 * string.
 */
package de.lannovik.d1.monitor.log.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class CLoggerList {

   private final CModel mModel;
   private final Map<String, CLoggerRecord> mRecords;


   /**
    * Create the data model.
    * 
    * @param aModel
    */
   CLoggerList( CModel aModel ) {
      mModel = aModel;
      mRecords = new HashMap<String, CLoggerRecord>();
   }


   /**
    * The match is a case-sensitive substring test on "name - level", so text such as " - " or a
    * level name also matches. An empty filter keeps every record. The sorted set is copied into a
    * new list, so the returned iterator does not walk the live map.
    */
   public Iterator<CLoggerRecord> filterList( String aSearchFilter ) {
      // tree set to sort values
      final TreeSet<CLoggerRecord> tree = new TreeSet<CLoggerRecord>( new CLoggerComparator() );

      final Iterator<CLoggerRecord> it = mRecords.values().iterator();
      while( it.hasNext() ) {
         final CLoggerRecord record = it.next();
         final String name = record.toString();
         if( aSearchFilter.isEmpty() || name.indexOf( aSearchFilter ) >= 0 ) {
            tree.add( record );
         }
      }

      // convert to iterator
      final List<CLoggerRecord> list = new ArrayList<CLoggerRecord>();
      list.addAll( tree );

      return list.iterator();
   }


   Iterator<CLoggerRecord> iterator() {
      return mRecords.values().iterator();
   }


   /**
    * Update mapping of names and levels.
    * 
    * @param aNames
    * @param aLevels
    */
   void update( String[] aNames, String[] aLevels ) {
      // Names and levels are paired by index, so aLevels must be at least as long as aNames.
      // Existing records keep their identity, and setLevel signals a level change only when the
      // level really differs. The logger-added signal fires once per call, even when no name was
      // new.
      for( int i = 0; i < aNames.length; i++ ) {
         final String name = aNames[ i ];
         final String level = aLevels[ i ];

         // search for the record
         CLoggerRecord record = mRecords.get( name );
         if( record == null ) {
            // not found -> create
            record = new CLoggerRecord( mModel, name, level );
            mRecords.put( name, record );
         }
         else {
            // found -> update
            record.setLevel( level );
         }
      }

      // fire event
      mModel.getSignalRegistry().signal( CConstantsSignals.SIGNAL_NOTIFY_LOGGER_ADDED );
   }

}
