/*
 * Hands out a new CStreamHook for each request while the factory validates, and dismisses hooks
 * passed back for deletion.
 */
package de.lannovik.d1.streamhook.impl;

import de.lannovik.d1.factory.impl.CFactory;
import de.lannovik.d1.streamhook.IStreamHook;
import de.lannovik.d1.streamhook.IStreamHookFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CStreamHookFactory extends CFactory implements IStreamHookFactory {

  private static final Logger LOG = LoggerFactory.getLogger(CStreamHookFactory.class);

  public CStreamHookFactory() {
    super();
    // createHook depends on the outcome of this validation.
    validate();
  }

  @Override
  public IStreamHook createHook() {
    IStreamHook result = null;

    // When validation did not succeed, no hook is created and null is returned.
    if (isValid()) {
      result = new CStreamHook();
      LOG.debug("StreamHook created: {}", result);
    }

    return result;
  }

  /**
   * aHook must not be null, because dismiss is called on it.
   */
  @Override
  public void deleteHook(IStreamHook aHook) {
    LOG.debug("StreamHook deleted: {}", aHook);
    aHook.dismiss();
  }
}
