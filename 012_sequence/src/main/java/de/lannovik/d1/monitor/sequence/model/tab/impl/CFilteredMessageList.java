package de.lannovik.d1.monitor.sequence.model.tab.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsPublic;
import de.lannovik.d1.monitor.sequence.model.impl.CMessageList;
import de.lannovik.d1.monitor.sequence.model.impl.CMessageRecord;
import de.lannovik.d1.monitor.sequence.model.impl.CNodeRecord;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Holds filtered messages for the tab
 */
public final class CFilteredMessageList {
  
    /**
     * Upper bound on message entries written by toString, so large lists give a short log line.
     */
    private static final int MAX_DUMP = 100;
    
  private final CTabRecord mTab;

  /**
   * Entries are rebuilt on update(), so expand/shrink state does not survive a refilter; new
   * records start shrunk.
   */
  private final List<CTabMessageRecord> mMessages;// list of messages filtered according to the configuration of the owning tab
  
  CFilteredMessageList(CTabRecord aTab)  {
    super();
    mTab = aTab;
    mMessages = new ArrayList<>();
    }// constr
  
  /**
   * Add node message to list if it is not filtered out
   * @param aNodeMessage
   * @return true if node message has been added
   */
  boolean add( CMessageRecord aNodeMessage ) {
    boolean result = false;
    
    // The owning tab decides; hidden message IDs, senders or receivers are left out.
    if ( mTab.filter( aNodeMessage.getMessage() ) )  {
      CTabMessageRecord tabMessage = new CTabMessageRecord( aNodeMessage );
      mMessages.add( tabMessage );
      result = true;
      }
       
    return result;
    }// add
  
  /**
   * Logs only when there was something to clear.
   */
  void clear()  {
    if ( ! mMessages.isEmpty() )  {
      CConstantsPublic.LOG.trace( "Clear filtered message list." );
      mMessages.clear();
      }
    }
  
  /**
 * Expand all messages
 */
  public boolean expandAll()  {
    boolean changed = false;
    for ( CTabMessageRecord record : mMessages )  {
      // Use |= rather than ||, so expand() runs on every record even after one already reported a
      // change.
      changed |= record.expand();
      }
    return changed;
    }
  
  /**
   * Expand all message of a message chain
   * @param aMessageId ID of message chain to expand
   */
public boolean expandAll( IId aMessageId )  {
    boolean changed = false;
    for ( CTabMessageRecord record : mMessages )  {
      IId id = record.getMessage().getFirstRecord().getId();
      if ( id.equals( aMessageId ) )  {
        changed |= record.expand();
        }
      }
    return changed;
    }
  
  /**
   * Same test as add(), without the result; used only while rebuilding.
   */
  private void filter( CMessageRecord aMsgRec ) {
    CMessage msg = aMsgRec.getMessage();
    if ( mTab.filter( msg ) )  {
      CTabMessageRecord record = new CTabMessageRecord( aMsgRec );
      mMessages.add( record );
      }
    }// filter
  
  /**
   * Get {@link de.lannovik.d1.monitor.sequence.model.tab.impl.CTabMessageRecord} by giving the click position
   * @param aPoint point on GUI of the click
   * @return TabMessageRecord or null if no message is at click position
   */
  public CTabMessageRecord getByPoint( Point aPoint )  {
    CTabMessageRecord result = null;
    for ( CTabMessageRecord record : mMessages )  {
      // inRect checks only the vertical band, so the x of the click does not matter.
      if ( record.inRect( aPoint ) )  {
        result = record;
        break;
        }
      }
    return result;
    }// getByPoint
  
  /**
   * Get message record
   * @param aIndex [0..k]
   * @return message record or null
   */
public CTabMessageRecord getMessageByIndex( int aIndex )  {
    CTabMessageRecord result = null;
    if ( aIndex >= 0 && aIndex < size() )  {
      result = mMessages.get( aIndex );
      }
    return result;
    }// getMessageByIndex
  
  /**
   * Shrink all messages
   */
  public boolean shrinkAll()  {
    boolean changed = false;
    for ( CTabMessageRecord record : mMessages )  {
      changed |= record.shrink();
      }
    return changed;
    }
  
  public boolean shrinkAll( IId aMessageId )  {
    boolean changed = false;
    for ( CTabMessageRecord record : mMessages )  {
      IId id = record.getMessage().getFirstRecord().getId();
      if ( id.equals( aMessageId ) )  {
        changed |= record.shrink();
        }
      }
    return changed;
    }
  
  int size() {
    return mMessages.size();
    }// size
  
  /**
   * With three messages this yields "3 Messages: a-b-c-", with a trailing dash and at most
   * MAX_DUMP IDs.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append( mMessages.size() );
    sb.append( " Messages: " );
    int i = 0;
    for ( CTabMessageRecord rec : mMessages )  {
      sb.append( rec.getMessage().getEnvelope().getInstanceId() );
      sb.append( '-' );
      ++i;
      if ( i == MAX_DUMP )  {
        break;
        }
      }
    return sb.toString();
    }
  
  /**
   * Rebuilds from the node's full message list in its order, applying the tab's current filter;
   * call after any visibility change.
   */
  void update()  {
    mMessages.clear();
    CNodeRecord node = mTab.getNode();
    CMessageList messageList = node.getMessageList();
    Iterator<CMessageRecord> it = messageList.iterator();
    while ( it.hasNext() )  {
      CMessageRecord record = it.next();
      filter( record );
      }
    }
  
  }// class
