/*
 * Builds the three job schedulers. The async and target variants first look up the namespace for
 * the given ID. If it is missing they throw CException(106); otherwise they are registered as
 * targets in it. The sync variant only wraps the kernel.
 */
package de.lannovik.d1.job.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.job.IJobScheduler;
import de.lannovik.d1.job.ITargetJobScheduler;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.namespace.INamespace;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The CJobFactory supports the creation of job schedulers.
 *
 */
public final class CJobFactory {

  private static final Logger LOG = LoggerFactory.getLogger(CJobFactory.class);

  public static IJobScheduler createAsyncJobScheduler(IKernel aKernel, IId aNID) throws CException {
    CAsyncJobScheduler s = null;

    INamespace ns = aKernel.getNamespaceRegistry().getNamespace(aNID);
    if (ns == null) {
      // Namespace not found
      LOG.error("Could not find namespace {}.", aNID);
      throw new CException(106);
    }

    s = new CAsyncJobScheduler();

    // The scheduler is created paused and runs no job until start() or resume() is called on it.
    ns.getTargetRegistry().registerTarget(s);
    return s;
  }

  public static IJobScheduler createSyncJobScheduler(IKernel aKernel) {
    // No namespace or registration is needed, because this scheduler runs its jobs on the thread
    // that calls start().
    return new CSyncJobScheduler(aKernel);
  }
  
  public static ITargetJobScheduler createTargetJobScheduler(IKernel aKernel, IId aNID) throws CException {
    CTargetJobScheduler s = null;

    INamespace ns = aKernel.getNamespaceRegistry().getNamespace(aNID);
    if (ns == null) {
      // Namespace not found
      LOG.error("Could not find namespace {}.", aNID);
      throw new CException(106);
    }

    s = new CTargetJobScheduler();

    ns.getTargetRegistry().registerTarget(s);
    return s;
  }

  private CJobFactory() {
    // Empty
  }

}
