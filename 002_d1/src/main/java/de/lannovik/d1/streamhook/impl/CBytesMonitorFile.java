/*
 * Hex dump of hooked traffic written to the file at aPath.
 */
package de.lannovik.d1.streamhook.impl;

import java.io.FileOutputStream;
import java.io.IOException;

public final class CBytesMonitorFile extends CByteArrayDumper {

  public CBytesMonitorFile(String aPath) throws IOException {
    super(new FileOutputStream(aPath));
  }
}
