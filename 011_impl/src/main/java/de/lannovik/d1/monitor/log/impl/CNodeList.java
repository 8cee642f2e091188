/*
 * Keeps one node record per node ID, each with a reference counter. add creates a record on first
 * use and returns the existing one after that. increaseReference and decreaseReference change a
 * counter and log a debug dump of all counters. shallSend answers true only for a known node whose
 * counter is zero. An unknown ID is logged as an error and otherwise ignored, and shallSend then
 * answers false.
 */
package de.lannovik.d1.monitor.log.impl;

import de.lannovik.d1.address.INodeID;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CNodeList {

   private static final Logger LOG = LoggerFactory.getLogger( "monitor.log" );

   private static final int STRING_BUILDER_SIZE = 200;

   private final CModel mModel;
   private final Map<INodeID, CNodeRecord> mNodes;


   CNodeList( CModel aModel ) {
      mModel = aModel;
      mNodes = new HashMap<INodeID, CNodeRecord>();
   }


   /**
    * Add a new node to the list.
    * 
    * @param aNodeID
    * @return
    */
   CNodeRecord add( INodeID aNodeID ) {
      // Repeated adds return the same record and leave its reference counter unchanged.
      CNodeRecord node = mNodes.get( aNodeID );
      if( !mNodes.containsKey( aNodeID ) ) {
         node = new CNodeRecord( aNodeID, mModel );
         mNodes.put( aNodeID, node );
      }

      return node;
   }


   /**
    * Reduce reference count of node.
    * 
    * @param aNodeID
    *           ID of node.
    */
   void decreaseReference( INodeID aNodeID ) {
      final CNodeRecord node = mNodes.get( aNodeID );
      if( node == null ) {
         LOG.error( "decreaseReference: Node {} not found.", aNodeID );
      }
      else {
         node.decreaseReference();
         dump( "decrease ", aNodeID );
      }
   }


   /**
    * Produces text such as "increase  N1, known node IDs are now N1(1), N2(0)", with two spaces
    * because callers pass a trailing space. Entries follow HashMap iteration order, which is
    * unspecified.
    */
   private void dump( String aText, INodeID aNodeID ) {

      final StringBuilder sb = new StringBuilder( STRING_BUILDER_SIZE );
      sb.append( aText );
      sb.append( " " );
      sb.append( aNodeID );
      sb.append( ", known node IDs are now " );
      // Suppresses the separator before the first entry only.
      boolean skipSC = true;
      for( INodeID nodeID : mNodes.keySet() ) {
         final CNodeRecord node = mNodes.get( nodeID );
         if( !skipSC ) {
            sb.append( ", " );
         }
         else {
            skipSC = false;
         }

         sb.append( nodeID );
         sb.append( "(" );
         sb.append( node.getReferenceCounter() );
         sb.append( ")" );
      }

      // The string is built even when debug logging is off.
      LOG.debug( sb.toString() );

   }


   /**
    * Get node with given ID.
    * 
    * @param aNodeID
    * @return
    */
   CNodeRecord get( INodeID aNodeID ) {
      return mNodes.get( aNodeID );
   }


   /**
    * Increase reference counter of node.
    * 
    * @param aNodeID
    */
   void increaseReference( INodeID aNodeID ) {
      final CNodeRecord node = mNodes.get( aNodeID );
      if( node == null ) {
         LOG.error( "increaseReference: Node {} not found.", aNodeID );
      }
      else {
         node.increaseReference();
         dump( "increase ", aNodeID );
      }
   }


   /**
    * Should the node send data?
    * 
    * @param aNodeID
    *           we query.
    * @return
    */
   boolean shallSend( INodeID aNodeID ) {
      final CNodeRecord node = mNodes.get( aNodeID );
      if( node == null ) {
         LOG.error( "shallSend: Node {} not found.", aNodeID );
         return false;
      }
      else {
         // Any counter of 1 or more means the node should not send.
         return node.getReferenceCounter() == 0;
      }
   }
}
