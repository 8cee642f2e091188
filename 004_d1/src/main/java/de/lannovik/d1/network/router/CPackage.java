package de.lannovik.d1.network.router;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.network.nodes.INodeManager;

public final class CPackage
{
    /**
     * Create a router, hook it to the namespace and return a reference to the router.
     * 
     * @param aKernel
     * @param aNamespace
     * @param aNodeManager
     * @return the IRouter of the created CRouter.
     * @throws CException
     */
    public static IRouter init( final IKernel aKernel, final INamespace aNamespace, final INodeManager aNodeManager )
            throws CException
    {
        // init router
        final CRouter router = new CRouter( aNodeManager );
        // Makes the router addressable as a message target under the well-known router ID. A
        // registration failure propagates as CException, and then no router is returned.
        aNamespace.getTargetRegistry().registerTarget( router, CWellKnownTID.ROUTER );

        return router;
    }

    private CPackage()
    {
    }
}
