/*
 * Drives the HSM implementation in two ways. One is a CHsmTarget registered on a running kernel,
 * where every delivered message goes through handleMessage into the machine. The other calls
 * handleHsmMessage directly, without a kernel. Handlers on every state append "enter", "leave" or
 * "start" plus the state name to a list. Each test compares that list with the full expected
 * order, which pins down when the machine sends those records during startHSM and during
 * transitions.
 */
package de.lannovik.d1.kernel.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import de.lannovik.d1.hsm.CRecordEnterHsmState;
import de.lannovik.d1.hsm.CRecordLeaveHsmState;
import de.lannovik.d1.hsm.CRecordStartHsmState;
import de.lannovik.d1.hsm.IHsm;
import de.lannovik.d1.hsm.IHsmFactory;
import de.lannovik.d1.hsm.IHsmState;
import de.lannovik.d1.hsm.impl.CHsmFactory;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.namedb.impl.CNameDbFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.impl.CTarget;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A hierarchical state machine in a target of a running kernel moves through its states on
 * records, with the enter, leave and start records.
 */
class CHsmJobTest
{
  /**
   * Record ids made from fixed names, so the handlers and the records sent later match by equals.
   */
  private static final IId GO = CIdFactory.create("JOB-GO");
  private static final IId STOP = CIdFactory.create("JOB-STOP");

  @TempDir
  File mDir;

  /**
   * TOP > ON > IDLE | BUSY. TOP's start moves to IDLE, GO moves IDLE to BUSY, STOP (handled by
   * the parent ON) moves back to IDLE.
   */
  private static final class CHsmTarget extends CTarget
  {
    /**
     * A copy-on-write list, because the handlers append on kernel threads while the test thread
     * polls and reads it.
     */
    private final List<String> mEvents = new CopyOnWriteArrayList<>();
    private final IHsm mHsm;

    CHsmTarget(IHsmFactory aFactory)
    {
      // The machine is created with this target as second argument before any state is added to
      // it.
      mHsm = aFactory.create("JobHSM", this);
      IHsmState top = mHsm.addTopState("TOP");
      IHsmState on = mHsm.addChildState("ON", top);
      IHsmState idle = mHsm.addChildState("IDLE", on);
      // BUSY's parent is given by name here, while the other states are given by state object.
      mHsm.addChildState("BUSY", "ON");
      // The logging handlers go on every state, including TOP, which also gets a transition
      // handler for the start record; the expected list shows that both run.
      for (IHsmState s : mHsm.getStates())
      {
        s.addMessageHandler(CRecordEnterHsmState.ID, (h, st, e, r) -> mEvents.add("enter " + st));
        s.addMessageHandler(CRecordLeaveHsmState.ID, (h, st, e, r) -> mEvents.add("leave " + st));
        s.addMessageHandler(CRecordStartHsmState.ID, (h, st, e, r) -> mEvents.add("start " + st));
      }
      // Entering IDLE from TOP passes through ON, so the list gets "enter ON" before "enter IDLE"
      // and no "start ON".
      top.addMessageHandler(CRecordStartHsmState.ID, (h, st, e, r) -> { h.transitionToState(idle); return true; });
      idle.addMessageHandler(GO, (h, st, e, r) -> { h.transitionToState("BUSY"); return true; });
      // When BUSY is current it has no STOP handler, so STOP reaches ON; the transition leaves
      // BUSY and enters IDLE without leaving ON.
      on.addMessageHandler(STOP, (h, st, e, r) -> { h.transitionToState("IDLE"); return true; });
      // startHSM runs in the constructor, before the target is registered, so the five start-up
      // events are logged before any kernel message arrives.
      mHsm.startHSM(top);
    }

    @Override
    public void handleMessage(CMessage aMsg) throws Exception
    {
      mHsm.handleHsmMessage(aMsg);
    }
  }

  @Test
  void stateMachine() throws Exception
  {
    IKernel kernel = new CTestNode(mDir, UUID.randomUUID().toString()).start();
    CHsmTarget t = new CHsmTarget(kernel.getHsmFactory());
    kernel.getSystemNamespace().getTargetRegistry().registerTarget(t);
    // GO and STOP are queued in this order; STOP is handled only after GO has moved the machine to
    // BUSY.
    t.triggerThisTarget(GO);
    t.triggerThisTarget(STOP);
    // This polls up to 500 times at 20 ms, about 10 s, until all 11 expected events are there.
    for (int i = 0; i < 500 && t.mEvents.size() < 11; i++)
    {
      Thread.sleep(20);
    }
    // 5 events from start-up, 3 from GO and 3 from STOP. A start record goes only to TOP and to
    // each transition's target state, right after that state's enter.
    assertEquals(List.of("enter TOP", "start TOP", "enter ON", "enter IDLE", "start IDLE", "leave IDLE",
      "enter BUSY", "start BUSY", "leave BUSY", "enter IDLE", "start IDLE"), t.mEvents);
    assertEquals("IDLE", t.mHsm.getCurrentState().getStateName());
    kernel.shutdown();
  }

  /**
   * Without a kernel (one kernel per JVM): A > A1 and B > B1 are two top-state trees; GO in A1
   * moves to B1, leaving up to A and entering from B.
   */
  @Test
  void transitionToAnotherTopStateTree() throws Exception
  {
    // Both the factory and the machine get null as second argument; messages go in through
    // handleHsmMessage on the test thread.
    IHsm hsm = new CHsmFactory(CNameDbFactory.createNameDb(), null).create("TwoTrees", null);
    IHsmState a = hsm.addTopState("A");
    IHsmState a1 = hsm.addChildState("A1", a);
    IHsmState b1 = hsm.addChildState("B1", hsm.addTopState("B"));
    List<String> events = new ArrayList<>();
    // Only enter and leave are logged here; start records are not recorded.
    for (IHsmState s : hsm.getStates())
    {
      s.addMessageHandler(CRecordEnterHsmState.ID, (h, st, e, r) -> events.add("enter " + st));
      s.addMessageHandler(CRecordLeaveHsmState.ID, (h, st, e, r) -> events.add("leave " + st));
    }
    a.addMessageHandler(CRecordStartHsmState.ID, (h, st, e, r) -> { h.transitionToState(a1); return true; });
    a1.addMessageHandler(GO, (h, st, e, r) -> { h.transitionToState(b1); return true; });
    hsm.startHSM(a);
    // The events are checked right after this call, without polling, so the transition is complete
    // when handleHsmMessage returns.
    hsm.handleHsmMessage(new CMessage(new CEnvelope(), new CRecord(GO)));
    // A1 and B1 share no ancestor, so the machine leaves up to A, the top of the source tree, and
    // enters from B down to B1.
    assertEquals(List.of("enter A", "enter A1", "leave A1", "leave A", "enter B", "enter B1"), events);
    assertEquals("B1", hsm.getCurrentState().getStateName());
  }
}
