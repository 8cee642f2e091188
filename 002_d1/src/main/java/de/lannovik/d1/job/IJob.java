package de.lannovik.d1.job;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.IKernel;

import java.util.UUID;

/**
 * The IJob represents a background job. The job will be executed on a job
 * scheduler.
 *
 */
public interface IJob {

  /**
   * Gets the ID of this job.
   *
   * @return The ID.
   */
  UUID getId();

  /**
   * Get the name of this job.
   * 
   * @return The name.
   */
  String getName();

  /**
   * Do the job.
   * 
   * @param aKernel
   *          The current kernel.
   * @param aScheduler
   *          The scheduler.
   * @return <code>true</code>, if the job wants to be performed again.
   * @throws CException
   *           Errors from the kernel.
   */
  boolean perform(IKernel aKernel, IJobScheduler aScheduler) throws CException;

}
