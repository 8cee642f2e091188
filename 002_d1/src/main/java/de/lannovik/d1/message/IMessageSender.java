/*
 * Contract for sending either an envelope with one record or a whole CMessage, in plain,
 * notification and request forms, each able to raise CException. isLocal tells whether a namespace
 * address counts as local, and sending back is inherited from ISendBack.
 */
package de.lannovik.d1.message;

import de.lannovik.d1.address.INamespaceAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.record.CRecord;

public interface IMessageSender extends ISendBack {

	boolean isLocal(INamespaceAddress aAddress);

    void send(CEnvelope aEnvelope, CRecord aRecord) throws CException;

    void send(CMessage aMsg) throws CException;

    void sendNotification(CEnvelope aEnvelope, CRecord aRecord) throws CException;

    void sendNotification(CMessage aMsg) throws CException;

    void sendRequest(CEnvelope aEnvelope, CRecord aRecord) throws CException;

    void sendRequest(CMessage aMsg) throws CException;
}
