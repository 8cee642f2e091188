/*
 * Routes messages sent from within a namespace. Messages whose receiver names another valid
 * namespace or node go to an outer sender, and local ones go to the receiver target's queue. Local
 * requests that have no valid receiver TID go to the service registry's observer for the first
 * record's id. send first rejects null messages, messages without records and messages whose first
 * record has no id. Both sendBack overloads hand the message straight to the outer sender, and
 * CNamespace builds one instance with its kernel as that sender.
 */
package de.lannovik.d1.namespace.impl;

import de.lannovik.d1.address.INamespaceAddress;
import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.IMessageSender;
import de.lannovik.d1.message.queue.IMessageQueue;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.services.IServiceRegistry;
import de.lannovik.d1.target.registry.ITargetRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CMessageDispatcher implements IMessageSender {

    private static final Logger LOG = LoggerFactory.getLogger("d1.namespace");

    /**
     * Captured once at construction; isLocal compares the receiver's ids against it.
     */
    private final INamespaceAddress mAddress;
    private final INamespace        mNamespace;
    /**
     * Receives every non-local message and every sendBack call.
     */
    private final IMessageSender    mOuterDispatcher;

    CMessageDispatcher(IMessageSender aOuterDispatcher, INamespace aNamespace) {
        mOuterDispatcher = aOuterDispatcher;
        mNamespace       = aNamespace;
        mAddress         = mNamespace.getAddress();
    }

    private void checkNullMsg(CMessage aMsg) throws CException {
        if (aMsg == null) {
            throw new CException(25)
                .append("Can't send null message.");
        }
    }

    /**
     * Dispatches a message. If target not available puts message in pending list.
     * @param aMsg Message
     * @throws CException When dispatching fails.
     */
    private void dispatch(CMessage aMsg) throws CException {
        // The message goes to a queue only when the target registry already has one for the
        // receiver TID; otherwise the registry keeps it as pending.
        CEnvelope env = aMsg.getEnvelope();
        IId tid = env.getReceiver().getTID();

        ITargetRegistry tReg = mNamespace.getTargetRegistry();
        IMessageQueue queue = tReg.getQueue(tid);
        if (queue == null) {
            tReg.addPendingMessage(aMsg);
        }
        else {
            // The blocked flag is cleared before offer, so it is already false when a queue
            // consumer can take the message.
            env.setBlocked(false);
            queue.offer(aMsg);
        }
    }
    
    /**
     * Check if given namespace and node ids are local. Null or invalid ids count as local.
     * @param aNID A namespace id
     * @param aNodeID A node id
     * @return True / false
     */    
    public boolean isLocal(IId aNID, INodeID aNodeID) {
        // Each id is checked only if it is non-null and valid, so a receiver with an invalid NID
        // but a matching node id counts as local, while a valid NID of another namespace makes it
        // remote.
        if (aNID != null) {
            if (aNID.isValid()) {
                if (!mAddress.matchN(aNID)) {
                    return false;
                }
            }
        }
        if (aNodeID != null) {
            if (aNodeID.isValid()) {
                if (!mAddress.matchNodeID(aNodeID)) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public boolean isLocal(INamespaceAddress aAddress) {
        IId nid = aAddress.getNID();
        INodeID nodeID = aAddress.getNodeID();
        return isLocal(nid, nodeID);
    }

    @Override
    public void send(CEnvelope aEnvelope, CRecord aRecord)
        throws      CException {
        // Wraps the envelope and record in a new message and runs the full send checks.
        send(new CMessage(aEnvelope, aRecord));
    }

    @Override
    public void send(CMessage aMsg) throws CException {
        checkNullMsg(aMsg);
        
        // Envelope
        CEnvelope env = aMsg.getEnvelope();
        // A message with no records cannot be routed, because the service lookup below needs the
        // first record's id.
        int recordCount = aMsg.size();
        if (recordCount == 0)
        {
          CResult result = new CResult(48)
            .append("Message has no valid record. Dropped. MSG=").append(aMsg.toString());
          LOG.error(result.toString());
          throw new CException(result);
        }
        
        // Known message ID in message ?
        IId mid = aMsg.getFirstRecord().getId();
        // This id is the key used for the service lookup when the receiver TID is invalid.
        if (mid == null) {
          CResult result = new CResult(28)
            .append("Message has no valid ID. Dropped. MSG=").append(aMsg.toString());
          LOG.error(result.toString());
          throw new CException(result);
        }
        
        // Determine addresses
        ITargetAddress receiver = env.getReceiver();
        IId nid = receiver.getNID();
        INodeID nodeID = receiver.getNodeID();
        
        // Remote delivery
        boolean isLocal = isLocal(nid, nodeID);
        // Remote messages leave here without a send timestamp, so timestamping is done only for
        // local delivery.
        if (!isLocal) {
            mOuterDispatcher.send(aMsg);
            return;
        }
        
        // Local delivery
        IId rtid = receiver.getTID();
        // Timestamp stored in the envelope when delivering.
        long millis = System.currentTimeMillis();
        // Answers are never resolved through services; an answer with an invalid TID is only
        // logged and dropped, without an exception.
        if (env.isAnswer()) {
          if (rtid.isValid()) {
            env.setTimeSendBack(millis);
            // Receiver (request) is known so just deliver
            dispatch(aMsg);
          }
          else {
    	      LOG.error("Could not deliver answer {}.", aMsg);
    	    }
        }
        else {
          if (rtid.isValid()) {
            env.setTimeSend(millis);
            
            // Receiver is known so just deliver
            dispatch(aMsg);
          }
          else {
            // Receiver is not known yet. Check if a service implements the message ID.
            IServiceRegistry serviceRegistry = mNamespace.getServiceRegistry();
            // For example, a request with an invalid receiver TID whose first record id has a
            // registered service skips both branches below and is marked as a service message for
            // that service's observer.
            boolean exist = serviceRegistry.existService(mid);
            // No service found
            if (!exist) {
                // Sending back is only possible if sender address is valid
                ITargetAddress sender = env.getSender();
                // The failure result is stored in the envelope, and the message is returned
                // through the outer sender only when a valid sender exists; otherwise the caller
                // gets the exception.
                if (sender.isValid()) {
                    CResult result = new CResult(110)
                        .append("Address invalid, and service not found. Send Back. MSG=")
                        .append(aMsg.toString());
                    LOG.error(result.getText());
                    env.setResult(result);
                    sendBack(aMsg);
                    return;
                }
                else {
                    CResult result = new CResult(110)
                        .append("Address invalid, and service not found. Drop. MSG=")
                        .append(aMsg.toString());
                    LOG.error(result.toString());
                    throw new CException(result);
                }
            }

            // Send to service observer
            env.setTimeSend(millis);
            // The message is marked as a service message before the observer is triggered, so the
            // observer already sees the flag.
            env.setIsServiceMessage();
            serviceRegistry.triggerObserver(mid, aMsg);
          }
        }
    }
    
    @Override
    public void sendBack(CEnvelope aEnvelope, CRecord aRecord) throws CException
    {
      mOuterDispatcher.sendBack(aEnvelope, aRecord);
    }

    @Override
    public void sendBack(CMessage aMsg) throws CException
    {
      mOuterDispatcher.sendBack(aMsg);
    }
    
    @Override
    public void sendNotification(CEnvelope aEnvelope, CRecord aRecord) throws CException
    {
      // Notifications clear the want-answer flag and requests set it before sending, so the
      // caller's setting on the envelope is overwritten.
      aEnvelope.setWantAnswer(false);
      send(aEnvelope, aRecord);
    }

    @Override
    public void sendNotification(CMessage aMsg) throws CException
    {
      CEnvelope env = aMsg.getEnvelope();
      env.setWantAnswer(false);
      send(aMsg);
    }

    @Override
    public void sendRequest(CEnvelope aEnvelope, CRecord aRecord) throws CException
    {
      aEnvelope.setWantAnswer(true);
      send(aEnvelope, aRecord);
    }

    @Override
    public void sendRequest(CMessage aMsg) throws CException
    {
      CEnvelope env = aMsg.getEnvelope();
      env.setWantAnswer(true);
      send(aMsg);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(120);
        
        sb.append("MessageDispatcher(");
        // Uses the identity hash because CNamespace bases equals and hashCode on its address, so
        // two namespace instances with equal addresses still print different values here.
        sb.append(System.identityHashCode(mNamespace));
        sb.append(")");
        return sb.toString();
    }
}
