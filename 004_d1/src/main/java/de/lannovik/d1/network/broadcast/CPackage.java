/*
 * Creates the broadcast target over the given connection registry and registers it in the
 * namespace's target registry under the well-known broadcast target ID. Any CException from
 * registration propagates to the caller of init.
 */
package de.lannovik.d1.network.broadcast;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.common.CWellKnownTID;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.network.impl.IConnectionRegistry;
import de.lannovik.d1.target.ITarget;

public final class CPackage
{
    public static void init(final IKernel aKernel,
                            final INamespace aNamespace,
                            final IConnectionRegistry aConnReg)
        throws CException
    {
        final ITarget tgt = new CBroadcastTarget(aConnReg);
        aNamespace.getTargetRegistry().registerTarget(tgt, CWellKnownTID.BROADCAST);
    }

    private CPackage()
    {
        // private constructor
    }
}
