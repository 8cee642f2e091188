/*
 * Gives one tab its own view of a node. It copies the node's targets and message IDs into per-tab
 * lists, builds the filtered message list from them, and then subscribes to node and model signals
 * to keep everything current. Hiding or showing an ID, a target or a namespace rebuilds the
 * filtered list from all node messages, then raises change signals on this tab's registry, the
 * model's, or both. filter decides which messages the tab keeps, and it reads the ID and target
 * lists, so those lists must exist before the filtered list is built.
 */
package de.lannovik.d1.monitor.sequence.model.tab.impl;

import de.lannovik.d1.address.INamespaceAddress;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.monitor.sequence.constants.impl.CConstantsSignals;
import de.lannovik.d1.monitor.sequence.model.impl.CMessageIdRecord;
import de.lannovik.d1.monitor.sequence.model.impl.CMessageRecord;
import de.lannovik.d1.monitor.sequence.model.impl.CModel;
import de.lannovik.d1.monitor.sequence.model.impl.CNodeRecord;
import de.lannovik.d1.monitor.sequence.model.impl.CTargetRecord;
import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.signal.impl.CSignalFactory;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public final class CTabRecord implements ISignalListener {

  private final CNodeRecord mNode;
  private final UUID mUuid;// id of this tab
  private final CModel mModel;
  
  private final String mName;// display name of this tab
  private final Set<INamespaceAddress> mHiddenNamespaces;// hidden namespaces
  private final CTabMessageIdRecordList mMessageIdList;// list of message IDs
  private final CFilteredMessageList mFilteredMessageList;
  private final CTabTargetRecordList mTargetList;// list of targets
  
  private final ISignalRegistry mSignalRegistry;

  public CTabRecord( CNodeRecord aNode, CModel aModel )  {
    super();
    
    // Each tab owns a registry for signals about its own lists, separate from the model's and the
    // node's.
    mSignalRegistry = CSignalFactory.createSignalRegistry();
    mNode = aNode;
    mModel = aModel;
    // A random UUID is the key in CTabRecordList, so two tabs of the same node stay distinct.
    mUuid = UUID.randomUUID();
    
    mName = mNode.createTabName();
    mHiddenNamespaces = new HashSet<>();

    mTargetList = new CTabTargetRecordList( this );
    mTargetList.addAll( mNode.getTargets() );

    mMessageIdList = new CTabMessageIdRecordList();
    mMessageIdList.addAll( mNode.getMessageIdList() );
    
    // The update below calls back into filter, which reads mMessageIdList and mTargetList, so both
    // must be assigned before this point.
    mFilteredMessageList = new CFilteredMessageList( this );
    mFilteredMessageList.update();

    // Registration comes only after every list is built, because incomingSignal works on those
    // lists.
    ISignalRegistry modelRegistry = mModel.getSignalRegistry();
    modelRegistry.add( CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED, this, false );

    ISignalRegistry nodeRegistry = mNode.getSignalRegistry();
    nodeRegistry.add( CConstantsSignals.SIGNAL_UPDATE, this, false );
    nodeRegistry.add( CConstantsSignals.SIGNAL_NOTIFY_NODE_MESSAGE_ADDED, this, false );
    nodeRegistry.add( CConstantsSignals.SIGNAL_NOTIFY_NODE_MESSAGE_ID_ADDED, this, false );
    nodeRegistry.add( CConstantsSignals.SIGNAL_NOTIFY_NODE_TARGET_ADDED, this, false );
    }// constr
  
  /**
   * A message is shown unless its chain's first ID, its receiver or its sender, or the namespace of
   * either, is hidden; IDs or targets the tab does not know count as shown.
   */
  boolean filter( CMessage aMsg ) {
    CEnvelope env = aMsg.getEnvelope();
    
    // All messages whose first record has the same ID are hidden or shown together.
    IId id = aMsg.getFirstRecord().getId();
    if ( isMessageIdHidden( id ) )  {
      return false;
      }

  ITargetAddress receiver = env.getReceiver();
    if ( isTargetHidden( receiver ) )  {
      return false;
      }

    ITargetAddress sender = env.getSender();
    if ( isTargetHidden( sender ) )  {
      return false;
      }

    // Namespaces are checked last. A hidden namespace whose matchNH accepts either the receiver or
    // the sender drops the message.
    for ( INamespaceAddress ns : mHiddenNamespaces )  {
      if ( ns.matchNH( receiver ) || ns.matchNH( sender ) )  {
        return false;
        }
      }

    return true;
    }// filter
  
  /**
   * Rebuilds the filtered list from the node's full message list rather than patching it.
   */
  private void filterMessages() {
    mFilteredMessageList.update();
    }// filterMessages
  
  public CFilteredMessageList getFilteredMessageList() {
    return mFilteredMessageList;
    }// getFilteredMessageList
  
  public CTabMessageIdRecordList getMessageIdList()  {
    return mMessageIdList;
    }
  
  public String getName() {
    return mName;
    }
  
  public CNodeRecord getNode()  {
    return mNode;
    }
  
  public ISignalRegistry getSignalRegistry() {
    return mSignalRegistry;
    }// getSignalRegistry

  public CTabTargetRecordList getTargetList()  {
    return mTargetList;
    }
  
  UUID getUuid() {
    return mUuid;
    }
  
  public void hideNamespace( INamespaceAddress aNamespaceAddress ) {
    // Set.add returns false for a namespace that is already hidden, so a repeat neither refilters
    // nor signals.
    boolean added = mHiddenNamespaces.add( aNamespaceAddress );
    if ( added )  {
      filterMessages();
      // Only the model registry is told here, not this tab's own.
      mModel.getSignalRegistry().signal( CConstantsSignals.SIGNAL_NOTIFY_TAB_NAMESPACE_LIST_CHANGED );
      }
    }// hideNamespace
  
  @Override
  public void incomingSignal( ISignal aSignal ) throws Exception {
    UUID id = aSignal.getID();
    
    // Tab-selected and tab-created signals are ignored; any other signal matching none of the four
    // branches below also does nothing.
    if ( ( ! CConstantsSignals.SIGNAL_NOTIFY_TAB_SELECTED.equals( id ) ) &&
         ( ! CConstantsSignals.SIGNAL_NOTIFY_TAB_CREATED.equals( id ) ) )  {
      if ( CConstantsSignals.SIGNAL_UPDATE.equals( id ) )  {
        // delete all messages
        mMessageIdList.clear();
        // An update empties all three lists, and nothing is refilled here.
        mTargetList.clear();
        mFilteredMessageList.clear();
        // signal to GUI (tab tables) to clear their content
        mModel.getSignalRegistry().signal( CConstantsSignals.SIGNAL_NOTIFY_TAB_MESSAGEID_LIST_CHANGED );
        mModel.getSignalRegistry().signal( CConstantsSignals.SIGNAL_NOTIFY_TAB_TARGET_LIST_CHANGED );
        // A target-list change goes to both registries, but a message-ID change reaches only the
        // model's.
        mSignalRegistry.signal( CConstantsSignals.SIGNAL_NOTIFY_TAB_TARGET_LIST_CHANGED );
        }
      else if ( CConstantsSignals.SIGNAL_NOTIFY_NODE_MESSAGE_ADDED.equals( id ) )  {
        // The signal data must be a CMessageRecord; any other type throws ClassCastException out
        // of this method.
        CMessageRecord msg = (CMessageRecord) aSignal.getData();
        // add runs filter on the new message, so a hidden one is dropped and no signal is raised.
        boolean altered = mFilteredMessageList.add( msg );
        if ( altered )  {
          mSignalRegistry.signal( CConstantsSignals.SIGNAL_NOTIFY_TAB_MESSAGE_LIST_CHANGED );
          }
        }
      else if ( CConstantsSignals.SIGNAL_NOTIFY_NODE_MESSAGE_ID_ADDED.equals( id ) )  {
        CMessageIdRecord messageId = (CMessageIdRecord) aSignal.getData();
        // A known ID is not added again, so repeats raise no signal.
        boolean altered = mMessageIdList.add( messageId );
        if ( altered )  {
          mModel.getSignalRegistry().signal( CConstantsSignals.SIGNAL_NOTIFY_TAB_MESSAGEID_LIST_CHANGED );
          }
        }// SIGNAL_NOTIFY_NODE_MESSAGE_ID_ADDED
      else if ( CConstantsSignals.SIGNAL_NOTIFY_NODE_TARGET_ADDED.equals( id ) )  {
        CTargetRecord record = (CTargetRecord) aSignal.getData();
        boolean changed = mTargetList.add( record );
        if ( changed )  {
          // Target additions reach both registries, unlike message-ID additions, which reach only
          // the model's.
          mSignalRegistry.signal( CConstantsSignals.SIGNAL_NOTIFY_TAB_TARGET_LIST_CHANGED );
          mModel.getSignalRegistry().signal( CConstantsSignals.SIGNAL_NOTIFY_TAB_TARGET_LIST_CHANGED );
          }
        }
      }
    }// incomingSignal
  
  public boolean isMessageIdHidden( IId aId )  {
    boolean result = false;
    CTabMessageIdRecord record = mMessageIdList.get( aId );
    if ( record != null )  {
      result = record.isHidden();
      }
    return result;
    }
  
  public boolean isNamespaceHidden( INamespaceAddress aNamespaceAddress )  {
    return mHiddenNamespaces.contains( aNamespaceAddress );
    }
  
  public boolean isTargetHidden( ITargetAddress aTargetAddress )  {
    boolean result = false;
    CTabTargetRecord target = mTargetList.get( aTargetAddress );
    if ( target != null )  {
      result = target.isHidden();
      }
    return result;
    }

  public boolean setMessageIdVisibility( IId aMessageId, boolean aIsVisible )  {
    // Only a real flip refilters; for example, hiding an ID that is already hidden returns false
    // and signals nothing.
    boolean altered = mMessageIdList.setVisibility( aMessageId, aIsVisible );
    if ( altered )  {
      filterMessages();
      mSignalRegistry.signal( CConstantsSignals.SIGNAL_NOTIFY_TAB_MESSAGEID_LIST_CHANGED );
      // Anzeige im Node-Panel updaten
      mModel.getSignalRegistry().signal( CConstantsSignals.SIGNAL_NOTIFY_TAB_MESSAGEID_LIST_CHANGED );
      }
    return altered;
    }
  
  public boolean setTargetVisibility( ITargetAddress aTargetAddress , boolean aIsVisible )  {
    boolean altered = mTargetList.setVisibility( aTargetAddress, aIsVisible );
    if ( altered )  {
      filterMessages();
      mSignalRegistry.signal( CConstantsSignals.SIGNAL_NOTIFY_TAB_TARGET_LIST_CHANGED );
      // Anzeige im Node-Panel updaten
      mModel.getSignalRegistry().signal( CConstantsSignals.SIGNAL_NOTIFY_TAB_TARGET_LIST_CHANGED );
      }
    return altered;
    }// setTargetVisibility
  
  public void showNamespace( INamespaceAddress aNamespaceAddress ) {
    // Removing a namespace that was not hidden changes nothing and raises no signal.
    boolean removed = mHiddenNamespaces.remove( aNamespaceAddress );
    if ( removed )  {
      filterMessages();
      mModel.getSignalRegistry().signal( CConstantsSignals.SIGNAL_NOTIFY_TAB_NAMESPACE_LIST_CHANGED );
      }
    }// showNamespace
  
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append( "TabRecord" );
    sb.append( ' ' );
    sb.append( mName );
    return sb.toString();
    }
  
  }
