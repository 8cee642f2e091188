/*
 * Hooks one input stream and one output stream onto a single set of monitors. Both wrappers keep a
 * reference to that set, so adding or removing a monitor affects traffic in both directions at
 * once.
 */
package de.lannovik.d1.streamhook.impl;

import de.lannovik.d1.streamhook.IStreamHook;
import de.lannovik.d1.streamhook.IStreamMonitor;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class CStreamHook implements IStreamHook {

  /**
   * Copy-on-write, so stream reads can iterate over it while monitors are added or removed on
   * other threads.
   */
  private final Set<IStreamMonitor> mMonitor = new CopyOnWriteArraySet<IStreamMonitor>();

  private InputStream mInputStream;
  private OutputStream mOutputStream;

  @Override
  public void addMonitor(IStreamMonitor aMonitor) {
    mMonitor.add(aMonitor);
  }

  @Override
  public InputStream createInputStream(InputStream aStream) {

    // Only the first call wraps its argument; later calls return that first wrapper and ignore
    // aStream.
    if (mInputStream == null) {
      mInputStream = new CMonitorFilterInputStream(aStream, mMonitor);
    }

    return mInputStream;
  }

  @Override
  public OutputStream createOutputStream(OutputStream aStream) {

    if (mOutputStream == null) {
      mOutputStream = new CMonitorFilterOutputStream(aStream, mMonitor);
    }

    return mOutputStream;
  }

  /**
   * Does nothing; monitors stay registered and the wrappers keep working.
   */
  @Override
  public void dismiss() {
    // ignore
  }

  @Override
  public void removeMonitor(IStreamMonitor aMonitor) {
    mMonitor.remove(aMonitor);
  }
}
