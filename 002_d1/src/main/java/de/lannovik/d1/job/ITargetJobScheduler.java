package de.lannovik.d1.job;

import de.lannovik.d1.basics.IDismissible;
import de.lannovik.d1.exception.CException;

/**
 * An ITargetJobScheduler manages {@link ITargetJob}.
 *
 */
public interface ITargetJobScheduler extends IDismissible {

  /**
   * Add the job to the list of jobs.
   * 
   * @param aJob
   *          The new job.
   */
  void add(ITargetJob aJob);

  /**
   * Mark the job as done. This removes the current job and executes the next
   * job if necessary.
   * 
   * @param aJob
   *          The job what is done now.
   * @throws CException
   *           The errors from the kernel.
   */
  void jobDone(ITargetJob aJob) throws CException;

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
  boolean remove(ITargetJob aJob);

  /**
   * Resume the execution of jobs.
   * 
   * @throws CException
   *           The errors from the kernel.
   */
  void resume() throws CException;

  /**
   * Start the execution of jobs.
   * @throws CException 
   *          Errors on sending the notification.
   */
  void start() throws CException;

}
