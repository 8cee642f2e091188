/*
 * Defines how a hook wraps an input and an output stream so that registered monitors see the bytes
 * passing through.
 */
package de.lannovik.d1.streamhook;

import java.io.InputStream;
import java.io.OutputStream;

public interface IStreamHook {

  public void addMonitor(IStreamMonitor aMonitor);

  public InputStream createInputStream(InputStream aStream);

  public OutputStream createOutputStream(OutputStream aStream);

  public void dismiss();

  public void removeMonitor(IStreamMonitor aMonitor);
}
