/*
 * Creates stream hooks and releases them through deleteHook.
 */
package de.lannovik.d1.streamhook;

public interface IStreamHookFactory {

  public IStreamHook createHook();

  public void deleteHook(IStreamHook aHook);
}
