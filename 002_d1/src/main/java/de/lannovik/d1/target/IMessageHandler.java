/*
 * Handles one record of a message; the result reports whether the record was handled.
 */
package de.lannovik.d1.target;

import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;

public interface IMessageHandler {

  public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception;
}
