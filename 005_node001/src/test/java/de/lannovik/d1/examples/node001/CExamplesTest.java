/*
 * Starts one test node with the node001 plug-in before any test runs, and copies every message
 * logged to the "examples" logger into a thread-safe list. Each test then polls that list until
 * its expected lines appear or its time runs out. All tests share the one node's output and check
 * only that lines are present, not their order.
 */
package de.lannovik.d1.examples.node001;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.lannovik.d1.examples.node001.module.CModule;
import de.lannovik.d1.kernel.impl.CTestNode;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

/**
 * The examples of node001, run by a node that loads the plug-in 005_node001, read from the
 * logger "examples".
 */
class CExamplesTest
{
  /** The messages logged through "examples". */
  static final List<String> LINES = new CopyOnWriteArrayList<>();

  @TempDir
  static File sDir;

  @BeforeAll
  static void start() throws Exception
  {
    // The appender is attached before the node starts, so lines logged during start-up are
    // captured too.
    AppenderBase<ILoggingEvent> app = new AppenderBase<ILoggingEvent>()
    {
      @Override
      protected void append(ILoggingEvent aEvent)
      {
        LINES.add(aEvent.getFormattedMessage());
      }
    };
    app.start();
    ((Logger) LoggerFactory.getLogger("examples")).addAppender(app);
    new CTestNode(sDir, UUID.randomUUID().toString()).plugIn("005_node001-1.0", CModule.class.getName()).start();
  }

  /** Waits until all the lines are logged. */
  static void await(long aSeconds, String... aLines) throws InterruptedException
  {
    // The deadline uses nanoTime, which does not jump when the wall clock is changed.
    long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(aSeconds);
    while (!LINES.containsAll(List.of(aLines)) && System.nanoTime() < end)
    {
      Thread.sleep(100);
    }
    // Checked again after the loop, so a timeout fails with every logged line in the message.
    assertTrue(LINES.containsAll(List.of(aLines)), () -> "Logged: " + LINES);
  }

  @Test
  void example001ReadsBackItsSlots() throws Exception
  {
    await(10, "String is Mary Ann", "Integer is 67000", "ShortArray is [4, 23, 99, 31000]", "String is Peter P.");
  }

  @Test
  void example002TimesOutAfterTenTriggers() throws Exception
  {
    // Gets the longest wait because the expected line reports trigger number 10.
    await(50, "Uh, timeout! TriggerNumber is 10");
  }

  @Test
  void example003GetsDirectAndServiceAnswers() throws Exception
  {
    await(10, "Direct Message: Number is now 101", "Service Message: Number is now 201");
  }
}
