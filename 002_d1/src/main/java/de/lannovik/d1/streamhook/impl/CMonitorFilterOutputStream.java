/*
 * Wraps an output stream and reports every byte written to each monitor's tx, which happens before
 * the bytes go to the wrapped stream. The monitor set is the live set shared with CStreamHook.
 */
package de.lannovik.d1.streamhook.impl;

import de.lannovik.d1.streamhook.IStreamMonitor;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;

final class CMonitorFilterOutputStream extends FilterOutputStream {

  /**
   * Shared with the hook that created this stream, and not copied.
   */
  private final Set<IStreamMonitor> mMonitors;

  CMonitorFilterOutputStream(OutputStream aStream, Set<IStreamMonitor> aMonitors) {
    super(aStream);
    mMonitors = aMonitors;
  }

  /**
   * Monitors see the data even if the write below throws.
   */
  @Override
  public void write(byte[] b) throws IOException {
    for (IStreamMonitor monitor : mMonitors) {
      monitor.tx(b, 0, b.length);
    }

    // write to the wrapped stream directly, so the data is reported only once
    out.write(b);
  }

  @Override
  public void write(byte[] b, int off, int len) throws IOException {
    for (IStreamMonitor monitor : mMonitors) {
      monitor.tx(b, off, len);
    }

    // Writes to out directly, because FilterOutputStream's version writes byte by byte through
    // write(int), which would report every byte a second time.
    out.write(b, off, len);
  }

  /**
   * Only the low eight bits of b are reported and written.
   */
  @Override
  public void write(int b) throws IOException {
    for (IStreamMonitor monitor : mMonitors) {
      monitor.tx(new byte[]{(byte) b}, 0, 1);
    }

    super.write(b);
  }
}
