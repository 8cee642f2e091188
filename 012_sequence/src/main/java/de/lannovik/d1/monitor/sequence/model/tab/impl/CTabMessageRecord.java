package de.lannovik.d1.monitor.sequence.model.tab.impl;

import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.monitor.sequence.model.impl.CMessageRecord;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * <p>Draw data for one message
 */
public final class CTabMessageRecord {

  private final CMessageRecord mRecord;
  
  /**
   * Handed out by getRectangle and filled in by callers; inRect reads it.
   */
  private final Rectangle mRectangle;// position on screen, also used for clicking
  private int mSenderX;// x position of sender
  private int mReceiverX;// x position of receiver
  private boolean mExpanded;
  private int mTextX;
  
  CTabMessageRecord( CMessageRecord aRecord )  {
    super();
    mRecord = aRecord;
    mRectangle = new Rectangle();
    }// constr

  /**
   * Midpoint between sender and receiver in either direction. Sender 100 and receiver 40 give 40 +
   * 30 = 70; odd gaps round down, so 10 and 15 give 12.
   */
  private void calcTextX()  {
    if ( mReceiverX > mSenderX )  {
      mTextX = mSenderX + ( ( mReceiverX - mSenderX ) / 2 );
      }
    else  {
      mTextX = mReceiverX + ( ( mSenderX - mReceiverX ) / 2 );
      }
    }
  
  /**
   * Expand this message
   * @return <code>true</code> if expanded anything, <code>false</code> if expansion was already active
   */
  public boolean expand()  {
    boolean changed = false;
    if ( ! mExpanded )  {
      mExpanded = true;
      changed = true;
      }
    return changed;
    }
  
  /**
   * Expand or shrink this message
   */
  public void expandOrNot()  {
    mExpanded = ! mExpanded;
    }

  public CMessage getMessage() {
    return mRecord.getMessage();
    }
  
  public String getName()  {
    return mRecord.getName();
    }
  
  /**
   * Gets the x position of the receiver
   * @return x position of receiver
   */
  public int getReceiverX()  {
    return mReceiverX;
    }
  
  public Rectangle getRectangle() {
    return mRectangle;
    }// getRectangle
  
  /**
   * Gets the x position of the sender
   * @return x position of sender
   */
  public int getSenderX()  {
    return mSenderX;
    }
  
  /**
   * Get position of text
   * @return position
   */
  public int getTextX()  {
    return mTextX;
    }
  
  /**
   * Both edges count as inside, and the x coordinate is ignored.
   */
  boolean inRect( Point aPoint )  {
    return ( ( ( mRectangle.y <= aPoint.y ) && ( ( mRectangle.y + mRectangle.height ) >= aPoint.y ) ) ? true : false );
    }
  
  /**
   * Is message expanded?
   * @return <code>true</code> message is expanded
   */
  public boolean isExpanded()  {
    return mExpanded;
    }
  
  /**
   * Each setter recomputes the text position, so either may be called first.
   */
  public void setReceiverX( int aPos )  {
    mReceiverX = aPos;
    calcTextX();
    }
  
  public void setSenderX( int aPos )  {
    mSenderX = aPos;
    calcTextX();
    }
  
  /**
 * Shrink this message
 */
  public boolean shrink()  {
    boolean changed = false;
    if ( mExpanded )  {
      mExpanded = false;
      changed = true;
      }
    return changed;
    }
  
  }// class
