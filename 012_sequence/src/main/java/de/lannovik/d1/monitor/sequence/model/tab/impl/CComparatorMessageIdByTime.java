/*
 * Orders tab message-ID records by ascending timestamp. Equal timestamps are ordered by name, but
 * only when both names are non-null; otherwise the records compare as equal.
 */
package de.lannovik.d1.monitor.sequence.model.tab.impl;

import java.util.Comparator;

class CComparatorMessageIdByTime implements Comparator<CTabMessageIdRecord> {

  @Override
  public int compare(CTabMessageIdRecord aRec1, CTabMessageIdRecord aRec2) {
    long t1 = aRec1.getTimestamp();
    long t2 = aRec2.getTimestamp();
    int result = Long.compare( t1, t2 );
    if ( result == 0 )  {
      String name1 = aRec1.getName();
      String name2 = aRec2.getName();
      if ( ( name1 != null ) && ( name2 != null ) )  {
        result = name1.compareTo( name2 );
        }
      }
    return result;
    }
  
  }
