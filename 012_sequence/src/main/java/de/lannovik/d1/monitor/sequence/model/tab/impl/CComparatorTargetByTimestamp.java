/*
 * Orders tab target records by ascending timestamp. On a tie, the string forms of their addresses
 * decide in lexicographic order.
 */
package de.lannovik.d1.monitor.sequence.model.tab.impl;

import java.util.Comparator;

class CComparatorTargetByTimestamp implements Comparator<CTabTargetRecord> {

  /**
   * Compare based on timestamp and, when needed, based on address compareTo
   */
  @Override
  public int compare(CTabTargetRecord aRec1, CTabTargetRecord aRec2) {
    long t1 = aRec1.getTimestamp();
    long t2 = aRec2.getTimestamp();
    int result = Long.compare( t1, t2 );
    if ( result == 0 )  {
      // Breaking a tie needs a non-null address on both records, since toString is called on each
      // one.
      String string1 = aRec1.getAddress().toString();
      String string2 = aRec2.getAddress().toString();
      result = string1.compareTo( string2 );
      }
    return result;
    }

  }// class
