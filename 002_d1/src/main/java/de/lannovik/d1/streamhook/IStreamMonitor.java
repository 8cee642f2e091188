/*
 * Receives copies of the bytes that a hooked stream has received (rx) or sent (tx).
 */
package de.lannovik.d1.streamhook;

public interface IStreamMonitor {

  public void rx(byte[] aData, int aOffset, int aLength);

  public void tx(byte[] aData, int aOffset, int aLength);
}
