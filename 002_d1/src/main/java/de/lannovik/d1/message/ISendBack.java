/*
 * Contract for sending an envelope with a record, or a whole message, back; failures raise
 * CException.
 */
package de.lannovik.d1.message;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.record.CRecord;

public interface ISendBack {

    void sendBack(CEnvelope aEnvelope, CRecord aRecord) throws CException;

    void sendBack(CMessage aMsg) throws CException;
}
