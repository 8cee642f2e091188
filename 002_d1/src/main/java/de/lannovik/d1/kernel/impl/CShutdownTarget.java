/*
 * Shuts down all namespaces one after another. On its start message it takes the registry's
 * namespace IDs and sorts them into a list with CShutDownNamespaceComparator: other namespaces
 * come first, then Transport and Monitor, and System comes last. It sends a shutdown request to
 * the head of the list and waits for the answer. Each successful answer removes that namespace
 * from the registry and from the list, then the next request goes out, so only one namespace is
 * being dismissed at a time. A failed answer, or reaching System or an empty list, ends the run: a
 * notification goes to the kernel target and this target deregisters itself.
 */
package de.lannovik.d1.kernel.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.namespace.INamespaceRegistry;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CShutdownTarget extends CTarget
{
    private static final Logger           LOG = LoggerFactory.getLogger( CShutdownTarget.class );
    private final INamespaceRegistry      mNamespaceRegistry;
    /**
     * Assigned only by the start handler and shared with the answer handler and nextNamespace; its
     * head is the namespace whose answer is awaited.
     */
    private       List<IId>               mNamespaceIdList;
    

    CShutdownTarget( INamespaceRegistry aNamespaceRegistry )
    {
        mNamespaceRegistry = aNamespaceRegistry;
        
        addMessageHandler( CRecordStartTarget.ID, new IMessageHandler()
        {
            @Override
            public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
            {
                LOG.info( "Kernel ShutdownTarget started: {}", getAddress() );
                
                // -- prepare sorted namespace id list --
                IKernel kernel = getKernel();
                
                IId[] nids = kernel.getNamespaceRegistry().getNamespaceIDs();
                
                // The TreeSet orders by the comparator and also drops IDs the comparator rates
                // equal, meaning the same rank and the same toString text. Example: {A, System,
                // Monitor} becomes [A, Monitor, System].
                TreeSet<IId> set = new TreeSet<IId>( new CShutDownNamespaceComparator() );
                set.addAll( Arrays.asList( nids ) );
                
                // Copied into an ArrayList so the head can be read by index and answered
                // namespaces can be removed by value.
                mNamespaceIdList = new ArrayList<IId>( set );
                
                // -- print pending namespaces to log --
                printPendingNamespaces();
                
                // -- send shutdown to first namespace in list --
                nextNamespace();
                
                // -- answer message --
                aEnvelope.setResult( null );
                return true;
            }
        } );
        
        addMessageHandler( CMessageShutdown.ID, new IMessageHandler() {

            @Override
            public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
            {
                // Only answers are acted on; a non-answer with this ID is ignored but still
                // reported as handled.
                if( aEnvelope.isAnswer() )
                {
                    IId nid = aEnvelope.getSender().getNID();
                    
                    // Any non-zero result code stops the whole run: no later namespace is asked,
                    // and namespaces already shut down stay removed.
                    if( aEnvelope.getResultCode() != 0 )
                    {
                        LOG.info( "    Shutdown aborted by namespace {}.", nid );
                        
                        sendShutdownNamespacesAborted( nid );
                        // Deregistering ends this run; after the kernel returns to RUNNING, a new
                        // shutdown request creates a fresh CShutdownTarget.
                        deregisterTarget();
                    }
                    else
                    {
                        // The sender's NID, not the list head, decides which namespace is removed
                        // from the registry and from the list.
                        mNamespaceRegistry.removeNamespace( nid );
                        LOG.info( "    Shutdown of namespace {} was successful.", nid );
                        
                        mNamespaceIdList.remove( nid );
                        
                        printPendingNamespaces();
                        
                        nextNamespace();
                    }
                }
                
                // -- handled --
                return true;
            }
        } );
    }

    private void nextNamespace() throws CException
    {
        // System is never dismissed here. With the list [A, Transport, Monitor, System], A,
        // Transport and Monitor are asked in turn; when only System is left, the done notification
        // goes out instead. Because System sorts last, reaching it means every earlier namespace
        // was removed after a successful answer.
        IId nid = mNamespaceIdList.isEmpty() ? null : mNamespaceIdList.get( 0 );
        if( nid != null && ! CWellKnownNID.SYSTEM.equals( nid )  )
        {
            sendDismiss( nid );
        }
        else
        {
            sendShutdownNamespacesDone();
            deregisterTarget();
        }
    }

    private void printPendingNamespaces() 
    {
        LOG.info( "    Shutdown running. {} namespaces left.", mNamespaceIdList.size() );
        
        int i=0;
        for( IId id : mNamespaceIdList )
        {
            LOG.info( "        {}. ID={}", ++i, id.toString() );
        }
    }
    
    /**
     * Sent as a request to the well-known namespace target of aNID on this node, so its answer
     * returns to the CMessageShutdown handler with isAnswer set.
     */
    private void sendDismiss( IId aNID ) throws CException
    {
        LOG.info( "    Dismiss namespace {}.", aNID );
        
        CEnvelope env = new CEnvelope( CWellKnownTID.NAMESPACE, aNID, getAddress().getNodeID() );
        CRecord   rec = new CRecord( CMessageShutdown.ID );
        
        sendRequest( env, rec );
    }

    private void sendShutdownNamespacesAborted( IId aCause ) throws CException
    {
        // "User" appears only when aCause is null; the caller here passes the NID of the answering
        // sender.
        String cause = (aCause == null) ? "User" : ("Namespace " + aCause.toString());
        
        LOG.info( "    Abort namespace ShutDown. Cause={}", cause );
        
        ITargetAddress address = getAddress();
        
        // Addressed to the kernel target in this target's own namespace and node, where
        // CTargetKernel's SHUTDOWN state handles the notification.
        CEnvelope env = new CEnvelope( CWellKnownTID.KERNEL, address.getNID(), address.getNodeID() );
        CRecord   rec = new CRecord( CRecordShutdownNamespacesAborted.ID );
        
        sendNotification( env, rec );
    }
    
    private void sendShutdownNamespacesDone() throws CException
    {
        LOG.info( "    ShutDown namespaces done." );
        
        ITargetAddress address = getAddress();
        
        // Uses the same kernel address as the abort notification; CTargetKernel reacts by moving
        // to DOWN.
        CEnvelope env = new CEnvelope( CWellKnownTID.KERNEL, address.getNID(), address.getNodeID() );
        CRecord   rec = new CRecord( CRecordShutdownNamespacesDone.ID );
        
        sendNotification( env, rec );
    }
}
