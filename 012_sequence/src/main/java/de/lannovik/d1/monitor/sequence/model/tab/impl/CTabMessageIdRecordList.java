/*
 * Keeps a tab's message-ID records in two collections: a hash map by ID for lookups and a tree set
 * sorted by timestamp, then name, for iteration. Records enter only through add, which wraps each
 * new ID once. clear empties both collections together, so they stay in step.
 */
package de.lannovik.d1.monitor.sequence.model.tab.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.monitor.sequence.model.impl.CMessageIdRecord;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

public final class CTabMessageIdRecordList {
  
  private final TreeSet<CTabMessageIdRecord> mTree;
  private final Map<IId,CTabMessageIdRecord> mMap;
  
  CTabMessageIdRecordList()  {
    super();
    mTree = new TreeSet<>( new CComparatorMessageIdByTime() );
    mMap = new HashMap<>();
    }// constr
  
  boolean add( CMessageIdRecord aRecord ) {
    boolean changed = false;
    IId id = aRecord.getId();
    // An ID already present is skipped, and the existing wrapper keeps its visibility.
    if ( mMap.get( id ) == null )  {
      CTabMessageIdRecord record = new CTabMessageIdRecord( aRecord );
      mMap.put( id, record );
      mTree.add( record );
      changed = true;
      }
    return changed;
    }// add
  
  boolean addAll( Collection<CMessageIdRecord> aList ) {
    boolean changed = false;
    for ( CMessageIdRecord nodeRecord : aList ) {
      // The or keeps true once any single add succeeds; for example, adding a known ID and a new
      // one returns true.
      changed |= add( nodeRecord );
      }
    return changed;
    }
  
  void clear()  {
    mMap.clear();
    mTree.clear();
    }// clear
  
  public CTabMessageIdRecord get( IId aId )  {
    CTabMessageIdRecord record = mMap.get( aId );
    return record;
    }// get
  
  public boolean isVisible( IId aId ) {
    // An ID with no record counts as visible.
    boolean result = true;
    CTabMessageIdRecord rec = mMap.get( aId );
    if ( rec != null )  {
      result = rec.isVisible();
      }
    return result;
    }// isVisible
  
  public Iterator<CTabMessageIdRecord> iterator()  {
    return mTree.iterator();
    }
  
  // package private
  boolean setVisibility( IId aMessageId, boolean aIsVisible ) {
    boolean altered = false;
    CTabMessageIdRecord record = get( aMessageId );
    if ( record != null )  {
      // An unknown ID changes nothing and yields false.
      altered = record.setVisibility( aIsVisible );
      }
    return altered;
    }

  int size() {
    return mTree.size();
    }// size
  
  }// class
