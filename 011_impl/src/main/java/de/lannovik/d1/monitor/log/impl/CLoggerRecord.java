package de.lannovik.d1.monitor.log.impl;

import de.lannovik.d1.util.CUtilString;

/**
 * Logger name and its level.
 * 
 * 
 */
final class CLoggerRecord {

   /**
    * The model is used only to send the level-changed signal.
    */
   private final CModel mModel;
   private final String mLoggerName;
   private String mLoggerLevel;


   /**
    * Create a new logger record.
    * 
    * @param aModel
    * @param aLoggerName
    * @param aLoggerLevel
    */
   CLoggerRecord( CModel aModel, String aLoggerName, String aLoggerLevel ) {
      mModel = aModel;
      mLoggerName = aLoggerName;
      mLoggerLevel = aLoggerLevel;
   }


   /**
    * Only the name takes part in equality, so a level change never changes equality or the hash
    * code of a record in a set or map.
    */
   @Override
   public boolean equals( Object obj ) {
      if( this == obj )
         return true;
      if( obj == null )
         return false;
      if( getClass() != obj.getClass() )
         return false;

      // only compare the name
      CLoggerRecord other = (CLoggerRecord) obj;
      if( !mLoggerName.equals( other.mLoggerName ) )
         return false;

      return true;
   }


   /**
    * Return current level.
    * 
    * @return
    */
   String getLevel() {
      return mLoggerLevel;
   }


   /**
    * Return name.
    * 
    * @return
    */
   String getName() {
      return mLoggerName;
   }


   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // Uses the name only, to match equals.
      result = prime * result + mLoggerName.hashCode();
      return result;
   }


   /**
    * Update current level.
    * 
    * @param aLevel
    */
   void setLevel( String aLevel ) {
      // The signal fires only when the level really differs, so setting the same level again is
      // silent.
      if( CUtilString.compareTo( mLoggerLevel, aLevel ) != 0 ) {
         mLoggerLevel = aLevel;

         // notify UI that level changed
         mModel.getSignalRegistry().signal( CConstantsSignals.SIGNAL_NOTIFY_LOGGER_LEVEL_CHANGED, this, null );
      }
   }


   @Override
   public String toString() {
      // The "name - level" text is what the list shows, sorts by and filters on.
      final StringBuilder sb = new StringBuilder( 100 );
      sb.append( mLoggerName );
      sb.append( " - " );
      sb.append( mLoggerLevel );
      return sb.toString();
   }
}
