/*
 * Wraps a message-ID record with a visibility flag of its own, which starts as visible. ID, name
 * and timestamp are read through from the wrapped record.
 */
package de.lannovik.d1.monitor.sequence.model.tab.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.monitor.sequence.model.impl.CMessageIdRecord;

public final class CTabMessageIdRecord {

  private final CMessageIdRecord mRecord;
  private boolean mIsVisible;
  
  CTabMessageIdRecord( CMessageIdRecord aRecord ) {
    super();
    mRecord = aRecord;
    mIsVisible = true;
    }// constr
  
  public IId getId()  {
    return mRecord.getId();
    }
  
  String getName()  {
    return mRecord.getName();
    }
  
  long getTimestamp()  {
    return mRecord.getTimestamp();
    }
  
  boolean isHidden()  {
    return ! mIsVisible;
    }
  
  public boolean isVisible()  {
    return mIsVisible;
    }
  
  /**
   * Returns true only when the flag actually flips, so callers refilter and signal only on a real
   * change; passing the current value does nothing.
   */
  boolean setVisibility( boolean aIsVisible )  {
    boolean altered = false;
    if ( mIsVisible != aIsVisible )  {
      mIsVisible = aIsVisible;
      altered = true;
      }
    return altered;
    }// setVisibility
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append( mRecord.toString() );
    // Hidden records carry a marker in their text form.
    if ( ! mIsVisible )  {
      sb.append( " (hidden)" );
      }
    return sb.toString();
    }
  
  }
