/*
 * Test plug-in for node A that registers one target in the SYSTEM namespace whose handlers chain
 * the setup. The start message subscribes the target to SendAllowed notifications; each
 * SendAllowed registers the ECHO network service with the target as observer; an ECHO request
 * removes that observer and logs a running count. A later request thus reaches no observer here
 * unless another SendAllowed registers it again.
 */
package de.lannovik.d1.network.services.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.network.services.api.CNetworkServiceHelperFactory;
import de.lannovik.d1.network.services.api.CRecordNotifyNetworkServiceSendAllowed;
import de.lannovik.d1.plugin.IPlugIn;
import de.lannovik.d1.target.impl.CTarget;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test plug-in for node A: once a register is known, a target offers the network service ECHO;
 * it answers a request, removing itself as observer first.
 */
public final class CEchoPlugIn implements IPlugIn {

    /** The service (record) ID. */
    static final IId ECHO = CIdFactory.create("ECHO");
    /**
     * Tests wait for this logger's lines through waitForLog.
     */
    private static final Logger LOG = LoggerFactory.getLogger("echo");

    @Override
    public void startPlugin(final URL aUrl, final URLClassLoader aLoader, final IKernel aKernel) throws CException {
        final CTarget echo = new CTarget();
        // Counts ECHO requests; the logged number lets a test tell the first request from a
        // second.
        final AtomicInteger count = new AtomicInteger();
        echo.addMessageHandler(CRecordStartTarget.ID, (aEnv, aRec) -> {
            CRecordNotifyNetworkServiceSendAllowed.addObserver(echo);
            aEnv.setResult(null);
            return true;
        });
        echo.addMessageHandler(CRecordNotifyNetworkServiceSendAllowed.ID, (aEnv, aRec) -> {
            LOG.info("SendAllowed {}", CRecordNotifyNetworkServiceSendAllowed.getParamNodeId(aRec, null));
            CNetworkServiceHelperFactory.getHelper().registerNetworkServiceAndObserver(ECHO, "Echo", echo.getAddress());
            aEnv.setResult(null);
            return true;
        });
        echo.addMessageHandler(ECHO, (aEnv, aRec) -> {
            // The observer is removed before the count is logged, so once the log line appears the
            // removal has already been requested.
            CNetworkServiceHelperFactory.getHelper().removeObserver(ECHO, echo.getAddress());
            LOG.info("Echo received {}", count.incrementAndGet());
            aEnv.setResult(null);
            return true;
        });
        aKernel.getNamespaceRegistry().getNamespace(CWellKnownNID.SYSTEM).getTargetRegistry().registerTarget(echo);
    }
}
