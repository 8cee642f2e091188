/*
 * A plug-in that registers one target in the SYSTEM namespace. When the target gets the
 * start-target message it subscribes itself to remote-node-registered notifications. From then on,
 * each notification is logged as "Registered <node>" and its node is added to a static queue.
 */
package de.lannovik.d1.network;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.kernel.CRecordNotifyRemoteNodeIdRegistered;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.plugin.IPlugIn;
import de.lannovik.d1.target.impl.CTarget;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Test plug-in: a target in SYSTEM logs "Registered <node>" for every
 * CRecordNotifyRemoteNodeIdRegistered and keeps the node (for the kernel in the test JVM).
 */
public final class CRegisteredPlugIn implements IPlugIn {

  /**
   * The queue is static and so exists once per JVM. Only the kernel running in the test JVM fills
   * the queue the test reads; child nodes show up only through their logs.
   */
  static final BlockingQueue<INodeID> REGISTERED = new LinkedBlockingQueue<>();
  private static final Logger LOG = LoggerFactory.getLogger("test.registered");

  @Override
  public void startPlugin(final URL aUrl, final URLClassLoader aLoader, final IKernel aKernel) throws CException {
    final CTarget target = new CTarget();
    target.addMessageHandler(CRecordStartTarget.ID, (aEnv, aRec) -> {
      // The subscription is made when the target starts, not in startPlugin.
      CRecordNotifyRemoteNodeIdRegistered.addObserver(target);
      aEnv.setResult(null);
      return true;
    });
    target.addMessageHandler(CRecordNotifyRemoteNodeIdRegistered.ID, (aEnv, aRec) -> {
      final INodeID node = CRecordNotifyRemoteNodeIdRegistered.getParamRemoteNodeid(aRec, null);
      LOG.info("Registered {}", node);
      REGISTERED.add(node);
      aEnv.setResult(null);
      return true;
    });
    aKernel.getNamespaceRegistry().getNamespace(CWellKnownNID.SYSTEM).getTargetRegistry().registerTarget(target);
  }
}
