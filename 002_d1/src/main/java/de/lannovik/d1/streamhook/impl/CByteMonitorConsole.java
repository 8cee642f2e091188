/*
 * Hex dump of hooked traffic written to standard output.
 */
package de.lannovik.d1.streamhook.impl;

public final class CByteMonitorConsole extends CByteArrayDumper {

  public CByteMonitorConsole() {
    super(System.out);
  }
}
