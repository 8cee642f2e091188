package de.lannovik.d1.job;

import de.lannovik.d1.basics.IDismissible;
import de.lannovik.d1.exception.CException;

/**
 * An IJobScheduler manages {@link IJob}.
 *
 */
public interface IJobScheduler extends IDismissible {

  /**
   * Add the job to the list of jobs.
   * 
   * @param aJob
   *          The new job.
   */
  void add(IJob aJob);

  /**
   * Pause the execution of the scheduler. The currently executed job will be
   * finished, but no new job gets started.
   */
  void pause();

  /**
   * Remove the given job from this scheduler.
   * 
   * @param aJob
   *          The job to be removed.
   * @return <code>true</code>, if the job existed.
   */
  boolean remove(IJob aJob);

  /**
   * Resume the execution of jobs.
   * 
   * @throws CException
   *           The errors from the kernel.
   */
  void resume() throws CException;

  /**
   * Start the execution of jobs.
   */
  void start();

}
