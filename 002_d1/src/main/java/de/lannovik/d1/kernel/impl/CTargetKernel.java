/*
 * Runs the kernel's life cycle as a hierarchical state machine with the states RUNNING, SHUTDOWN
 * and DOWN under TOP. The target start moves it to RUNNING, where it serves plug-in list requests.
 * A shutdown request moves it to SHUTDOWN, whose start handler registers a CShutdownTarget that
 * shuts the namespaces down one by one. That target's done notification leads to DOWN, which
 * dismisses the kernel and shuts it down hard; its aborted notification returns to RUNNING. Every
 * incoming message is passed to the machine, so behaviour depends on the current state.
 */
package de.lannovik.d1.kernel.impl;

import de.lannovik.d1.hsm.CRecordStartHsmState;
import de.lannovik.d1.hsm.IHsm;
import de.lannovik.d1.hsm.IHsmMessageHandler;
import de.lannovik.d1.hsm.IHsmState;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.plugin.impl.CPlugInList;
import de.lannovik.d1.plugin.impl.CRecordGetPlugInList;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.impl.CTarget;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CTargetKernel extends CTarget
{
    private static final Logger LOG = LoggerFactory.getLogger( "d1.kernel" );
    /**
     * Created once when the class loads. Each shutdown attempt registers its new CShutdownTarget
     * under this ID, and that target deregisters itself when it finishes or aborts.
     */
    private static final IId    TID_SHUTDOWN = CIdFactory.create( EIdType.INT );
    
    private final CKernel   mKernel;
    private       IHsm      mHsm;
    private       IHsmState mTop;
    private       IHsmState mRunning;
    private       IHsmState mShutDown;
    private       IHsmState mDown;
    
    CTargetKernel( CKernel aKernel )
    {
        mKernel = aKernel;

        // -- init HSM states --
        mHsm       = mKernel.getHsmFactory().create( "KernelHSM", this );
        mTop       = mHsm.addTopState( "TOP" );
        mRunning   = mHsm.addChildState( "RUNNING", mTop );
        mShutDown  = mHsm.addChildState( "SHUTDOWN", mTop );
        mDown      = mHsm.addChildState( "DOWN", mTop );
        
        // -- TOP message handlers --
        mTop.addMessageHandler( CRecordStartHsmState.ID, new IHsmMessageHandler()
        {
            public boolean handleMessage( IHsm aHsm, IHsmState aState, CEnvelope aEnvelope, CRecord aRecord ) throws Exception
            {
                LOG.debug( "HSM Kernel started." );
                
                aEnvelope.setResult( null );
                
                return true;
            }
        } );
        
        mTop.addMessageHandler( CRecordStartTarget.ID, new IHsmMessageHandler()
        {
            @Override
            public boolean handleMessage( IHsm aHsm, IHsmState aState, CEnvelope aEnvelope, CRecord aRecord ) throws Exception
            {
                LOG.info( "Kernel Target started: {}", getAddress() );
                aHsm.transitionToState( mRunning );

                aEnvelope.setResult( null );

                return true;
            }
        } );

        mTop.addMessageHandler( CRecordGetPlugInList.ID, new IHsmMessageHandler()
                                    {
                                        public boolean handleMessage(IHsm aHsm,
                                                                     IHsmState aState,
                                                                     CEnvelope aEnvelope,
                                                                     CRecord aRecord) throws Exception {
                                            // Only requests are served; an answer with this ID
                                            // returns false, meaning this handler did not handle
                                            // it.
                                            if( !aEnvelope.isAnswer() ) {
                                                CPlugInList plugInList = mKernel.getPlugIns();
                                                if( plugInList == null ) {
                                                    // A null plug-in list is reported as result code 2
                                                    // with a text, not as an empty list.
                                                    aEnvelope.setResult( 2, "PlugInList is empty." );
                                                }
                                                else {
                                                    // loadedOnly defaults to false when the request
                                                    // carries no such parameter.
                                                    boolean loadedOnly = CRecordGetPlugInList.getParamLoadedOnly( aRecord, false );

                                                    CRecord result = plugInList.createRecord( loadedOnly );
                                                    // The list record is stored in the incoming request
                                                    // record itself, and the null result then marks
                                                    // success.
                                                    CRecordGetPlugInList.setParamPlugInList( aRecord, result);
                                                    aEnvelope.setResult( null );
                                                }

                                                return true;
                                            }

                                            return false;
                                        }
                                    } );
        
        // -- RUNNING message handlers --
        mRunning.addMessageHandler( CRecordStartHsmState.ID, new IHsmMessageHandler()
        {
            public boolean handleMessage( IHsm aHsm, IHsmState aState, CEnvelope aEnvelope, CRecord aRecord ) throws Exception
            {
                // Register for GetPlugInList message
                CRecordGetPlugInList.addObserver( CTargetKernel.this );

                aEnvelope.setResult( null );
                return true;
            }
        } );
        
        mRunning.addMessageHandler( CRecordShutdown.ID, new IHsmMessageHandler()
        {
            public boolean handleMessage( IHsm aHsm, IHsmState aState, CEnvelope aEnvelope, CRecord aRecord ) throws Exception
            {
                // This is the only handler for CRecordShutdown in the machine, so a shutdown
                // request is acted on only while RUNNING.
                aHsm.transitionToState( mShutDown );
                aEnvelope.setResult( null );
                return true;
            }
        } );

        // -- SHUTDOWN message handlers --
        mShutDown.addMessageHandler( CRecordStartHsmState.ID, new IHsmMessageHandler()
        {
            public boolean handleMessage( IHsm aHsm, IHsmState aState, CEnvelope aEnvelope, CRecord aRecord ) throws Exception
            {
                // Passing the kernel's namespace registry lets the shutdown target remove each
                // namespace after it answers successfully.
                CShutdownTarget tgt = new CShutdownTarget( getKernel().getNamespaceRegistry() );
                getNamespace().getTargetRegistry().registerTarget( tgt, TID_SHUTDOWN );
                
                aEnvelope.setResult( null );
                return true;
            }
        } );
        
        mShutDown.addMessageHandler( CRecordShutdownNamespacesDone.ID, new IHsmMessageHandler()
        {
            public boolean handleMessage( IHsm aHsm, IHsmState aState, CEnvelope aEnvelope, CRecord aRecord ) throws Exception
            {
                aHsm.transitionToState( mDown );
                
                aEnvelope.setResult( null );
                
                return true;
            }
        } );
        
        mShutDown.addMessageHandler( CRecordShutdownNamespacesAborted.ID, new IHsmMessageHandler()
        {
            public boolean handleMessage( IHsm aHsm, IHsmState aState, CEnvelope aEnvelope, CRecord aRecord ) throws Exception
            {
                // Returning to RUNNING leaves the namespaces already shut down removed; a later
                // shutdown request starts over with whatever the registry then holds.
                aHsm.transitionToState( mRunning );
                
                aEnvelope.setResult( null );
                
                return true;
            }
        } );

        // -- DOWN message handlers --
        mDown.addMessageHandler( CRecordStartHsmState.ID, new IHsmMessageHandler()
        {
            public boolean handleMessage( IHsm aHsm, IHsmState aState, CEnvelope aEnvelope, CRecord aRecord ) throws Exception
            {
                LOG.info( "Dismiss Kernel." );
                
                // The kernel is dismissed first and then shut down hard; DOWN has no outgoing
                // transition, so it is the last state of the machine.
                mKernel.dismiss();
                mKernel.shutDownHard();
                
                return true;
            }
        } );

        // -- start HSM --
        mHsm.startHSM( mTop );
    }
    
    @Override
    public void handleMessage( CMessage aMsg ) throws Exception
    {
        // Overrides the target's dispatch so that every message goes to the state machine and is
        // handled by the handlers registered on its states.
        mHsm.handleHsmMessage( aMsg );
    }
}
