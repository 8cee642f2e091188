package de.lannovik.d1.job;

import de.lannovik.d1.target.ITarget;

import java.util.UUID;

/**
 * A job that runs as a target. Its scheduler calls prepareJob, registers it in the namespace, and
 * deregisters it on jobDone.
 */
public interface ITargetJob extends ITarget {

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
  @Override
  String getName();

  /**
   * Prepare the job before it gets registered as target in the namespace of
   * the scheduler.
   * 
   * @param aScheduler
   *          The current scheduler.
   */
  void prepareJob(ITargetJobScheduler aScheduler);

}
