/*
 * Wraps a target record with a drawing rectangle, a fixed color and a visibility flag; address,
 * name and timestamp come from the wrapped record. The rectangle is returned by reference, so
 * whoever holds it sets its bounds, and getX and inRect then read them.
 */
package de.lannovik.d1.monitor.sequence.model.tab.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.monitor.sequence.model.impl.CTargetRecord;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;

public final class CTabTargetRecord {

  private final CTargetRecord mRecord;
  private final Rectangle mRectangle;
  private boolean mIsVisible;
  private final Color mColor;// color for message drawings of this target
  
  CTabTargetRecord( CTargetRecord aRecord, Color aColor )  {
    super();
    mRecord = aRecord;
    mRectangle = new Rectangle();
    mIsVisible = true;
    mColor = aColor;
    }// constr

  public ITargetAddress getAddress()  {
    return mRecord.getAddress();
    }
  
  public String getName()  {
    return mRecord.getName();
    }
  
  public Rectangle getRectangle()  {
    return mRectangle;
    }
  
  public Color getTargetColor()  {
    return mColor;
    }
  
  long getTimestamp()  {
    return mRecord.getTimestamp();
    }
  
  /**
   * Get x-coord of the target on the GUI
   * @return x-koord
   */
  public int getX()  {
    // Center of the rectangle; for example, x=100 and width=31 give 115, because integer division
    // drops the half.
    return ( mRectangle.x + ( mRectangle.width / 2 ) );
    }
  
  boolean inRect( Point aPoint ) {
    // Rectangle.contains excludes the right and bottom edges, so points lying on them count as
    // outside.
    if ( mRectangle.contains( aPoint ) )  {
      return true;
      }
    return false;
    }// inRect
  
  public boolean isHidden()  {
    return ( ! mIsVisible );
    }
  
  public boolean isVisible()  {
    return mIsVisible;
    }
  
  public boolean setVisibility( boolean aIsVisible )  {
    // Returns true only when the flag changes; setting the current value does nothing.
    boolean changed = false;
    if ( aIsVisible )  {
      if ( ! mIsVisible )  {
        mIsVisible = true;
        changed = true;
        }
      }
    else  {
      if ( mIsVisible )  {
        mIsVisible = false;
        changed = true;
        }
      }
    return changed;
    }// setVisibility
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append( mRecord.toString() );
    if ( ! mIsVisible )  {
      sb.append( " (hidden)" );
      }
    return sb.toString();
    }
  
  }
