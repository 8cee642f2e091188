package de.lannovik.d1.monitor;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/**
 * Test helper for the monitor's Swing tests: runs calls on the event thread, waits for conditions
 * and finds components by walking the component trees of the open windows.
 */
public final class CSwing
{
  private CSwing()
  {
  }

  /**
   * Runs the call on the event thread and returns its result.
   */
  public static <T> T edt(Callable<T> aCall) throws Exception
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      return aCall.call();
    }
    AtomicReference<T> result = new AtomicReference<>();
    AtomicReference<Exception> error = new AtomicReference<>();
    SwingUtilities.invokeAndWait(() -> {
      try
      {
        result.set(aCall.call());
      } catch (Exception e)
      {
        error.set(e);
      }
    });
    if (error.get() != null)
    {
      throw error.get();
    }
    return result.get();
  }

  /**
   * Waits up to the seconds until the condition, checked on the event thread, holds.
   */
  public static void waitFor(String aWhat, Callable<Boolean> aCondition, int aSeconds) throws Exception
  {
    long end = System.currentTimeMillis() + aSeconds * 1000L;
    while (!Boolean.TRUE.equals(edt(aCondition)))
    {
      if (System.currentTimeMillis() > end)
      {
        fail("Timeout: " + aWhat);
      }
      Thread.sleep(100);
    }
  }

  /**
   * The first component of the type that matches, in any showing window; waits up to 30 s.
   */
  public static <T extends Component> T find(Class<T> aType, Predicate<T> aWhich) throws Exception
  {
    AtomicReference<T> found = new AtomicReference<>();
    waitFor(aType.getSimpleName(), () -> {
      for (Window w : Window.getWindows())
      {
        if (w.isShowing())
        {
          found.set(walk(w, aType, aWhich));
          if (found.get() != null)
          {
            return true;
          }
        }
      }
      return false;
    }, 30);
    return found.get();
  }

  /**
   * The first component of the type under the root that matches, or null.
   */
  public static <T extends Component> T walk(Component aComp, Class<T> aType, Predicate<T> aWhich)
  {
    if (aType.isInstance(aComp) && aWhich.test(aType.cast(aComp)))
    {
      return aType.cast(aComp);
    }
    if (aComp instanceof Container)
    {
      for (Component c : ((Container) aComp).getComponents())
      {
        T t = walk(c, aType, aWhich);
        if (t != null)
        {
          return t;
        }
      }
    }
    return null;
  }
}
