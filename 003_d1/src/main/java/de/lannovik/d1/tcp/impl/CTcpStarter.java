/*
 * Reads TCP autostart and autoconnect entries from the datapool and turns them into jobs or
 * targets in the connect namespace, doing nothing when that namespace is absent. Server entries
 * with a positive port queue a start-server job. Client entries with a positive port and a
 * non-empty TcpAddress either register a reconnecting target (Retry above 0) or queue a single
 * connect job. The scheduler is started only after every entry has been read.
 */
package de.lannovik.d1.tcp.impl;

import de.lannovik.d1.datapool.CDatapoolHelper;
import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.job.ITargetJobScheduler;
import de.lannovik.d1.job.impl.CJobFactory;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.tcp.CConstants;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CTcpStarter {
    private static final Logger LOG = LoggerFactory.getLogger("tcp.starter");

    public static void analyseDatapool(IKernel aKernel) {
        final INamespace ns = aKernel.getNamespaceRegistry().getNamespace(CConstants.NAMESPACE_CONNECT);
        if (ns != null) {
            try {
                final IDatapool dp = aKernel.getDatapool();
                final ITargetJobScheduler scheduler = CJobFactory.createTargetJobScheduler(aKernel, CConstants.NAMESPACE_CONNECT);
    
                // SERVER
                Collection<String> subDirectories = dp.getSubDirectories("plugin/D1Tcp/autostart");
                for (final String sub : subDirectories) {
                    StringBuilder sb = new StringBuilder();
                    // Each entry's path is the base path, the datapool delimiter and the
                    // subdirectory name, for example "plugin/D1Tcp/autostart/main" with delimiter
                    // "/" and subdirectory "main".
                    sb.append("plugin/D1Tcp/autostart");
                    sb.append(dp.getPathDelimiter());
                    sb.append(sub);
                    final String path = sb.toString();
                    final int port = CDatapoolHelper.getInteger(dp, path, "Port");
                    final boolean useSsl = CDatapoolHelper.getBoolean(dp, path, "UseSsl");
                    // Entries with a port of 0 or below are skipped without any log message.
                    if (port > 0) {
                        scheduler.add(new CJobStartServer(port, useSsl));
                    }
                }
                
                // CLIENT
                subDirectories = dp.getSubDirectories("plugin/D1Tcp/autoconnect");
                for (final String sub : subDirectories) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("plugin/D1Tcp/autoconnect");
                    sb.append(dp.getPathDelimiter());
                    sb.append(sub);
                    final String path = sb.toString();
                    final long retry = CDatapoolHelper.getLong(dp, path, "Retry");
                    final int port = CDatapoolHelper.getInteger(dp, path, "Port");
                    final boolean useSsl = CDatapoolHelper.getBoolean(dp, path, "UseSsl");
                    // Costs defaults to 1 when the entry does not set it.
                    final int costs = CDatapoolHelper.getInteger(dp, path, "Costs", 1);
                    if (port > 0) {
                        final String address = dp.getValue(path, "TcpAddress");
                        // An entry with an empty address is logged and skipped, and the remaining
                        // entries are still processed.
                        if (address.isEmpty()) {
                            LOG.error("Cannot connect TCP server {} because there is no valid address.", sub);
                            continue;
                        }
                        final CClientRecord clientRecord = new CClientRecord(address, port, useSsl, "MESSAGING", retry, costs);
                        // Reconnecting clients are registered as targets right away rather than
                        // queued, so they do not depend on the scheduler being started.
                        if (retry > 0) { // automatic retry
                            CTargetClientAutoConnect tgt = new CTargetClientAutoConnect(clientRecord);
                            ns.getTargetRegistry().registerTarget(tgt);
                        } else { // single connect
                            scheduler.add(new CJobConnectServer(address, port, useSsl, costs));
                        }
                    }
                }
                scheduler.start();
    
            } catch (CException e) {
                LOG.error("Could not start server/connection because of this exception:", e);
            }
        }
    }

    /**
     * Only the static analyseDatapool is meant to be used, so no instances are created.
     */
    private CTcpStarter() {
        // Do not instantiate this class.
    }

}
