/*
 * Lets a datapool entry switch envelope debugging on and off at runtime. On start, the target
 * registers the name "DPMonitor" for itself and listens to the "kernel"/"DebugEnvelope" entry.
 * Each change notification for that path and key sets the shared static CEnvelope.DEBUG flag from
 * the new value.
 */
package de.lannovik.d1.kernel.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.kernel.CRecordNotifyDatapoolValueChanged;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

final class CTargetDatapoolMonitor extends CTarget
{
    CTargetDatapoolMonitor()
    {
        addMessageHandler( CRecordStartTarget.ID, new IMessageHandler()
        {
            @Override
            public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
            {
                IKernel        kernel  = getKernel();
                ITargetAddress address = getAddress();
                
                kernel.getNameDb().getTargetNameDb().putName( address, "DPMonitor" );
                kernel.getDatapool().addListener( "kernel", "DebugEnvelope", address, true );
                
                aEnvelope.setResult( null );
                return true;
            }
        } );
        
        addMessageHandler( CRecordNotifyDatapoolValueChanged.ID, new IMessageHandler()
        {
            @Override
            public boolean handleMessage( CEnvelope aEnvelope, CRecord aRecord ) throws Exception
            {
                String path = CRecordNotifyDatapoolValueChanged.getParamPath(aRecord, null);
                String key = CRecordNotifyDatapoolValueChanged.getParamKey(aRecord, null);
                // Each parameter defaults to null when it is absent, which is why the comparisons
                // below put the constant first and so avoid a NullPointerException.
                String value = CRecordNotifyDatapoolValueChanged.getParamValue(aRecord, null);
                
                if( "kernel".equals(path) )
                {
                    if( "DebugEnvelope".equals(key) )
                    {
                        // Boolean.parseBoolean yields true only for "true" in any letter case;
                        // null or any other text turns debugging off.
                        boolean debug = Boolean.parseBoolean( value );
                        CEnvelope.DEBUG.set( debug );
                    }
                }
                
                // Notifications for other paths or keys are still answered and reported as
                // handled.
                aEnvelope.setResult( null );
                return true;
            }
        } );
    }
}
