package de.lannovik.d1.job.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.job.IJob;
import de.lannovik.d1.job.IJobScheduler;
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
 * Runs one job per "NextJob" notification sent to itself, so jobs execute one at a time inside
 * this target's message handling.
 */
final class CAsyncJobScheduler extends CTarget implements IJobScheduler {

  private static final Logger LOG = LoggerFactory.getLogger(CAsyncJobScheduler.class);

  // The ID of the next job message
  private final IId mNextJobMID;
  private final Queue<IJob> mJobs;

  // The flags.
  private boolean mPaused;
  private boolean mDismissed;
  private boolean mNextTriggered;

  CAsyncJobScheduler() {
    mNextJobMID = CIdFactory.create(EIdType.UUID);
    mJobs = new ConcurrentLinkedQueue<>();
    // The scheduler starts paused until start() or resume() clears this flag.
    mPaused = true;
    mDismissed = false;
    mNextTriggered = false;

    // Add the standard message handlers
    addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
      
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
        // Add the name for the NextJob ID.
        IMessageNameDb db = getKernel().getNameDb().getMessageNameDb();
        // Gives the per-instance message ID a readable name.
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
        // Cleared first so that doNext() below may send the following notification.
        mNextTriggered = false;
        if (!mDismissed && !mPaused) {
          // No dismissal and not paused
          IJob job = mJobs.poll();
          // With an empty queue nothing is sent and the chain stops. A later add() restarts it.
          if (job != null) {
            // Perform this job now!
            LOG.trace("Perform Job {}, ID = {}.", job.getName(), job.getId());
            try {
              boolean callMeAgain = job.perform(getKernel(),
                  CAsyncJobScheduler.this);
              // A repeating job goes to the tail, so it alternates with the other queued jobs.
              if (callMeAgain) {
                // Register the job again to perform it, if possible
                mJobs.add(job);
              }
            } catch (Exception e) {
              // Error by performing
              LOG.error("Error on performing Job {}, ID = {}.", job.getName(),
                  job.getId(), e);
            }
            // Send the next job to perform
            doNext();
          }
        }
        aEnvelope.setResult(null);
        return true;
      }
    });

  }

  @Override
  public void add(IJob aJob) {
    // Queues the job and triggers a run, if none is pending.
    mJobs.add(aJob);
    doNext();
  }

  @Override
  public void dismiss() {
    mDismissed = true;
    mJobs.clear();
    // A failed deregistration is ignored; the flag set above already stops further jobs.
    try {
      getNamespace().getTargetRegistry().deregisterTarget(this);
    } catch (CException e) {
    }
  }

  /**
   * Trigger the "do next" if we could do next and it isn't triggered yet.
   */
  private void doNext() {
    // Task: Send the command to do the next job
    // Condition: No dismissal, not paused, not empty and no other next command
    if (!mDismissed && !mPaused && !mJobs.isEmpty() && !mNextTriggered) {
      // We could do it.
      mNextTriggered = true;
      CEnvelope env = new CEnvelope(getAddress());
      CRecord rec = new CRecord(mNextJobMID);
      try {
        sendNotification(env, rec);
      } catch (CException e) {
        mNextTriggered = false;
        LOG.error("Exception on send message: ", e);
      }
    }
  }

  @Override
  public void pause() {
    mPaused = true;
  }

  @Override
  public boolean remove(IJob aJob) {
    boolean removed = mJobs.remove(aJob);
    return removed;
  }

  @Override
  public void resume() throws CException {
    mPaused = false;
    doNext();
  }

  @Override
  public void start() {
    mPaused = false;
    doNext();
  }

}
