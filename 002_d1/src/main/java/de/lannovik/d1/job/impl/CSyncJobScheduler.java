/*
 * Runs queued jobs directly on the thread that calls start(), looping until the queue is empty or
 * dismiss() has set the stop flag. A job whose perform returns true goes back to the tail, and one
 * that throws is logged and dropped. pause and resume do nothing.
 */
package de.lannovik.d1.job.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.job.IJob;
import de.lannovik.d1.job.IJobScheduler;
import de.lannovik.d1.kernel.IKernel;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CSyncJobScheduler implements IJobScheduler {

  private static final Logger LOG = LoggerFactory.getLogger(CSyncJobScheduler.class);

  private final Queue<IJob> mJobs;
  /**
   * Atomic, so a dismiss() from another thread is seen by the loop in start().
   */
  private final AtomicBoolean mStop;
  private final IKernel mKernel;

  CSyncJobScheduler(IKernel aKernel) {
    mStop = new AtomicBoolean(false);
    mKernel = aKernel;
    mJobs = new ConcurrentLinkedQueue<>();
  }

  @Override
  public void add(IJob aJob) {
    mJobs.add(aJob);
  }

  @Override
  public void dismiss() {
    // Set before clearing, so a running loop exits after the current job even if that job
    // re-queues itself.
    mStop.set(true);
    mJobs.clear();
  }

  @Override
  public void pause() {
    // Nothing to do here.
  }

  @Override
  public boolean remove(IJob aJob) {
    boolean removed = mJobs.remove(aJob);
    return removed;
  }

  @Override
  public void resume() throws CException {
    // Nothing to do here.
  }

  @Override
  public void start() {
    // With one job that always returns true, this loop only ends when dismiss() is called, from
    // perform or from another thread.
    while (!mStop.get() && !mJobs.isEmpty()) {
      IJob job = mJobs.poll();
      if (job != null) {
        // Perform this job now!
        LOG.trace("Perform Job {}, ID = {}.", job.getName(), job.getId());
        try {
          boolean callMeAgain = job.perform(mKernel, CSyncJobScheduler.this);
          if (callMeAgain) {
            // Register the job again to perform it, if possible
            mJobs.add(job);
          }
        } catch (Exception e) {
          // Error by performing
          LOG.error("Error on performing Job {}, ID = {}.", job.getName(),
              job.getId(), e);
        }
      }
    }
  }

}
