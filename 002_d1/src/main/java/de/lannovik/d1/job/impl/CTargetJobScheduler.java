package de.lannovik.d1.job.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.job.ITargetJob;
import de.lannovik.d1.job.ITargetJobScheduler;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.namedb.IMessageNameDb;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one target job at a time. A job stays current from its registration as a target until
 * jobDone() is called for it.
 */
final class CTargetJobScheduler extends CTarget implements ITargetJobScheduler {

  private static final Logger LOG = LoggerFactory.getLogger(CTargetJobScheduler.class);

  // The ID of the next job message
  private final IId mNextJobMID;
  private final Queue<ITargetJob> mJobs;

  // The flags.
  private boolean mPaused;
  private boolean mDismissed;
  private boolean mNextTriggered;
  /**
   * Non-null while a job is registered, which blocks further NextJob handling.
   */
  private ITargetJob mCurrentJob;

  CTargetJobScheduler() {
    mNextJobMID = CIdFactory.create(EIdType.UUID);
    mJobs = new ConcurrentLinkedQueue<>();
    mPaused = true;
    mDismissed = false;
    mNextTriggered = false;
    mCurrentJob = null;

    // Add the standard message handlers
    addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
      
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
        // Add the name for the NextJob ID.
        IMessageNameDb db = getKernel().getNameDb().getMessageNameDb();
        db.putName(mNextJobMID, "NextJob");

        // Send the result.
        aEnvelope.setResult(null);
        return true;
      }
    });

    // Handle the "NextJob" message
    addMessageHandler(mNextJobMID, new IMessageHandler() {

      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
        mNextTriggered = false;
        if (mDismissed || mPaused) {
          // Bad situation, we ain't do anything here.
          aEnvelope.setResult(null);
          return true;
        }
        
        // A NextJob arriving while a job is active is dropped; jobDone() sends a new one.
        if (mCurrentJob != null) {
          // This should not happen, another job is running!
          aEnvelope.setResult(null);
          return true;
        }
        
        // No dismissal and not paused
        ITargetJob job = mJobs.poll();
        if (job != null) {
          // Perform this job now!
          LOG.trace("Perform Job {}, ID = {}.", job.getName(), job.getId());
          try {
            job.prepareJob(CTargetJobScheduler.this);
            // Set before registration so that jobDone() for this job is accepted from that point
            // on.
            mCurrentJob = job;
            
            // Register the new active target at this namespace.
            getNamespace().getTargetRegistry().registerTarget(job);
          } catch (Exception e) {
            // Error by performing
            LOG.error("Error on performing Job {}, ID = {}.", job.getName(),
                job.getId(), e);
            mCurrentJob = null;

            // Send the next job to perform
            doNext();
          }
        }
        
        // Send the result.
        aEnvelope.setResult(null);
        return true;
      }
    });

  }

  @Override
  public void add(ITargetJob aJob) {
    mJobs.add(aJob);
    try {
      doNext();
    } catch (CException e) {
      LOG.error("Error on triggering the next job.", e);
    }
  }

  @Override
  public void dismiss() {
    mDismissed = true;
    mJobs.clear();
    try {
      getNamespace().getTargetRegistry().deregisterTarget(this);
    } catch (CException e) {
    }
  }

  /**
   * Trigger the "do next" if we could do next and it isn't triggered yet.
   * @throws CException 
   *          Errors on sending the notification.
   */
  private void doNext() throws CException {
    // Task: Send the command to do the next job
    // Condition: No dismissal, not paused, not empty, no other next command and no current job.
    if (!mDismissed && !mPaused && !mJobs.isEmpty() && !mNextTriggered && mCurrentJob == null) {
      // We could do it.
      mNextTriggered = true;
      CEnvelope env = new CEnvelope(getAddress());
      CRecord rec = new CRecord(mNextJobMID);
      // Unlike CAsyncJobScheduler, send errors propagate to the caller.
      try {
        sendNotification(env, rec);
      } catch (CException e) {
        mNextTriggered = false;
        throw e;
      }
    }
  }

  @Override
  public void jobDone(ITargetJob aJob) throws CException {
    if (aJob == null) {
      // Bad business.
      return;
    }
    // The reference check ignores stale or foreign completions; only the current job can advance
    // the queue.
    if (mCurrentJob != aJob) {
      // Bad business.
      return;
    }
    
    // Forget the current job.
    mCurrentJob = null;
    // Deregister the target.
    aJob.deregisterTarget();
    
    // Try again.
    doNext();
  }

  @Override
  public void pause() {
    mPaused = true;
  }

  @Override
  public boolean remove(ITargetJob aJob) {
    boolean removed = mJobs.remove(aJob);
    return removed;
  }

  @Override
  public void resume() throws CException {
    mPaused = false;
    doNext();
  }

  @Override
  public void start() throws CException {
    // Like CAsyncJobScheduler.start(), this also clears the initial pause.
    mPaused = false;
    doNext();
  }

}
