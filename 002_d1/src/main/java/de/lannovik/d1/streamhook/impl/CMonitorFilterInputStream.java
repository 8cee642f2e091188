/*
 * Wraps an input stream and passes every byte read to each monitor's rx before returning it to the
 * caller. The monitor set is the live set held by CStreamHook, so monitors added or removed later
 * take effect on the next read. Only positive counts or non-negative single bytes are reported, so
 * end of stream and empty reads reach no monitor.
 */
package de.lannovik.d1.streamhook.impl;

import de.lannovik.d1.streamhook.IStreamMonitor;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Set;

final class CMonitorFilterInputStream extends FilterInputStream {

  /**
   * Shared with the hook that created this stream, and not copied.
   */
  private final Set<IStreamMonitor> mMonitors;

  CMonitorFilterInputStream(InputStream aStream, Set<IStreamMonitor> aMonitors) {
    super(aStream);
    mMonitors = aMonitors;
  }

  /**
   * Reports false so readers don't mark and reset this wrapper and read the same bytes again.
   */
  @Override
  public boolean markSupported() {
    return false;
  }

  @Override
  public int read() throws IOException {
    int val = super.read();

    // A result of -1 means end of stream and is not reported.
    if (val >= 0) {
      for (IStreamMonitor monitor : mMonitors) {
        monitor.rx(new byte[]{(byte) val}, 0, 1);
      }
    }

    return val;
  }

  @Override
  public int read(byte[] b) throws IOException {
    // read from the wrapped stream directly, so the data is reported only once
    int read = in.read(b);

    if (read > 0) {
      for (IStreamMonitor monitor : mMonitors) {
        monitor.rx(b, 0, read);
      }
    }

    return read;
  }

  /**
   * Monitors get the caller's buffer and offset, and only the read count is given as length.
   */
  @Override
  public int read(byte[] b, int off, int len) throws IOException {
    int read = super.read(b, off, len);

    if (read > 0) {
      for (IStreamMonitor monitor : mMonitors) {
        monitor.rx(b, off, read);
      }
    }

    return read;
  }

  /**
   * Skipped bytes are read into a scratch buffer through read(byte[]), so monitors still see them.
   * For n = 10 up to ten bytes are read, and end of stream gives 0, not -1.
   */
  @Override
  public long skip(long n) throws IOException {
    if (n > 0) {
      byte[] data = new byte[(int)(n % Integer.MAX_VALUE)];
      return Math.max(read(data), 0);
    }

    // Non-positive n skips nothing, so no bytes need reporting.
    return super.skip(n);
  }
}
