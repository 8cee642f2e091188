package de.lannovik.d1.kernel.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.job.IJob;
import de.lannovik.d1.job.IJobScheduler;
import de.lannovik.d1.job.ITargetJob;
import de.lannovik.d1.job.ITargetJobScheduler;
import de.lannovik.d1.job.impl.CJobFactory;
import de.lannovik.d1.kernel.CRecordPing;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.plugin.IPlugIn;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.impl.CTarget;
import de.lannovik.d1.timer.ITimerManager;
import de.lannovik.d1.timer.impl.CRecordTimer;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Timers of a running kernel: one-shot with a record as payload, repeating, retriggered, ended
 * with the namespace of their target.
 */
class CTimerJobTest
{
  @TempDir
  File mDir;

  /**
   * Test plug-in: starts a target job scheduler with no jobs, then adds a job that prints a line
   * when it runs; an async job scheduler gets such a job before it is started.
   */
  public static final class CJobPlugIn implements IPlugIn
  {
    @Override
    public void startPlugin(URL aUrl, URLClassLoader aLoader, IKernel aKernel)
    {
      class CJob extends CTarget implements ITargetJob
      {
        CJob()
        {
          addMessageHandler(CRecordStartTarget.ID, (aEnv, aRec) -> {
            System.out.println("TARGET JOB RAN");
            return true;
          });
        }

        @Override
        public UUID getId()
        {
          return UUID.randomUUID();
        }

        @Override
        public void prepareJob(ITargetJobScheduler aScheduler)
        {
        }
      }
      try
      {
        ITargetJobScheduler scheduler = CJobFactory.createTargetJobScheduler(aKernel, CWellKnownNID.SYSTEM);
        scheduler.start();
        scheduler.add(new CJob());
        IJobScheduler async = CJobFactory.createAsyncJobScheduler(aKernel, CWellKnownNID.SYSTEM);
        async.add(new IJob()
        {
          @Override
          public UUID getId()
          {
            return UUID.randomUUID();
          }

          @Override
          public String getName()
          {
            return "async";
          }

          @Override
          public boolean perform(IKernel aK, IJobScheduler aScheduler)
          {
            System.out.println("ASYNC JOB RAN");
            return false;
          }
        });
        async.start();
      }
      catch (CException e)
      {
        throw new IllegalStateException(e);
      }
    }
  }

  @Test
  void timers() throws Exception
  {
    IKernel kernel = new CTestNode(mDir, UUID.randomUUID().toString()).start();
    CInboxTarget t = new CInboxTarget();
    kernel.getSystemNamespace().getTargetRegistry().registerTarget(t);
    ITimerManager tm = kernel.getTimerManager();
    IId once = CIdFactory.create("JOB-ONCE");
    IId again = CIdFactory.create("JOB-AGAIN");
    IId late = CIdFactory.create("JOB-LATE");

    CRecord payload = new CRecord(once);
    CRecordPing.setParamLoop(payload, 42);
    long h1 = tm.startTimer(once, t.getAddress(), 100, false, payload);
    CRecord rec = t.await(once, false).getFirstRecord();
    assertEquals(42, CRecordPing.getParamLoop(rec, 0));
    assertEquals(h1, CRecordTimer.getParamTimerHandle(rec, 0));
    assertFalse(tm.isTimerActive(h1));

    long h2 = tm.startTimer(again, t.getAddress(), 50, true, null);
    assertEquals(1, CRecordTimer.getParamCounter(t.await(again, false).getFirstRecord(), 0));
    assertEquals(2, CRecordTimer.getParamCounter(t.await(again, false).getFirstRecord(), 0));
    assertTrue(tm.stopTimer(h2));
    assertFalse(tm.isTimerActive(h2));

    // 300 ms, retriggered after 200 ms: fires no sooner than about 500 ms after the start
    long start = System.currentTimeMillis();
    long h3 = tm.startTimer(late, t.getAddress(), 300, false, null);
    Thread.sleep(200);
    assertEquals(h3, tm.getTimerHandle(late, t.getAddress()));
    assertTrue(tm.retrigger(h3));
    t.await(late, false);
    assertTrue(System.currentTimeMillis() - start >= 440);

    // a timer of a target in a namespace that is removed ends with the namespace
    IId nid = kernel.getNamespaceRegistry().createAndRegisterNamespace(CIdFactory.create("JOB-NS"));
    CInboxTarget u = new CInboxTarget();
    kernel.getNamespaceRegistry().getNamespace(nid).getTargetRegistry().registerTarget(u);
    long h4 = tm.startTimer(late, u.getAddress(), 100, false, null);
    kernel.getNamespaceRegistry().removeNamespace(nid);
    assertFalse(tm.isTimerActive(h4));
    kernel.shutdown();
  }

  /**
   * In a node of its own (one kernel per JVM): a job added to a started, idle target job
   * scheduler runs, and so does a job added to an async job scheduler before its start.
   */
  @Test
  void jobAddedToStartedTargetSchedulerRuns() throws Exception
  {
    CTestNode node = new CTestNode(mDir, UUID.randomUUID().toString()).plugIn("job-1", CJobPlugIn.class.getName());
    Process p = node.startChild();
    try
    {
      assertTrue(node.waitForLog("TARGET JOB RAN", 30));
      assertTrue(node.waitForLog("ASYNC JOB RAN", 30));
    }
    finally
    {
      CTestNode.stop(p);
    }
  }
}
