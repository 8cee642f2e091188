/*
 * Orders logger records by their display text "name - level", so the name decides first. Two
 * records with the same name and level compare as equal, and a TreeSet keeps only one of them.
 */
package de.lannovik.d1.monitor.log.impl;

import java.util.Comparator;

/**
 * Compare two records.
 * 
 * 
 */
public class CLoggerComparator implements Comparator<CLoggerRecord> {

   @Override
   public int compare( CLoggerRecord aRecord1, CLoggerRecord aRecord2 ) {
      String s1 = aRecord1.toString();
      String s2 = aRecord2.toString();
      return s1.compareTo( s2 );
   }
}
