/*
 * Starts two increase requests and logs the numbers that come back. When the target starts, it
 * sends 100 as a direct request to the target with ID "Target021", and 200 as a service request
 * addressed only by the EXAMPLES namespace NID. The other two handlers accept only answer
 * envelopes for these record IDs and log the slot value. With CTarget021 handling both requests,
 * the log shows 101 for the direct message and 201 for the service message.
 */
package de.lannovik.d1.examples.node001.example003;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

/**
 * Target which sends a direct and a service message and logs the answers
 */
final class CTarget022 extends CTarget {
    
    /** First number */
    private static final int NUMBER1 = 100;
    
    /** Second number */
    private static final int NUMBER2 = 200;
    
    /**
     * Constructor, registers the message handlers
     */
    CTarget022() {
        super();
        
        // init target
        addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                // Both requests are sent before the start message's result is set; the answers
                // come back later through the handlers registered below.
                sendDirectMessage(NUMBER1);
                sendServiceMessage(NUMBER2);
                aEnvelope.setResult(null);
                return true;
            }
            
            /**
             * Send the number directly to Target021
             * @param aNumber number to increase
             * @throws CException 
             */
            private void sendDirectMessage(final int aNumber) throws CException {
                // The recipient is named by an ID made from the string "Target021". NID and node
                // ID are copied from this target's own address, so the request stays on the same
                // namespace and node.
                final IId tid = CIdFactory.create("Target021");
                final IId nid = getAddress().getNID();
                final INodeID nodeid = getAddress().getNodeID();
                CEnvelope env = new CEnvelope(tid, nid, nodeid);
                CRecord rec = CRecordIncreaseInt1.create();
                CRecordIncreaseInt1.setParamNumber(rec, aNumber);
                // The record goes out as a request; the increased number comes back in an answer
                // with the same record ID.
                sendRequest(env, rec);
            }
            
            /**
             * Send the number to the service namespace
             * @param aNumber number to increase
             * @throws CException 
             */
            private void sendServiceMessage(final int aNumber) throws CException {
                // Only the namespace NID is given, with no target ID. Delivery is left to
                // observers registered in that namespace, such as CTarget021 after it starts.
                final IId nid = CRecordIncreaseInt2.getNID();
                final CEnvelope env = new CEnvelope(nid);
                CRecord rec = CRecordIncreaseInt2.create();
                CRecordIncreaseInt2.setParamNumber(rec, aNumber);
                sendRequest(env, rec);
            }
        });
        
        // answer to direct message
        addMessageHandler(CRecordIncreaseInt1.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                // Requests with this record ID are declined with false, so this target only logs
                // replies.
                if (aEnvelope.isAnswer()) {
                    // If the answer has no number slot, 0 is logged.
                    int number = CRecordIncreaseInt1.getParamNumber(aRecord, 0);
                    CConstants.LOG.debug("Direct Message: Number is now {}", number);
                    return true;
                }
                return false;
            }
        });
        
        // answer to service message
        addMessageHandler(CRecordIncreaseInt2.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                if (aEnvelope.isAnswer()) {
                    // Logs the service answer; when CTarget021 handled the request, this is 200 +
                    // 1 = 201.
                    int number = CRecordIncreaseInt2.getParamNumber(aRecord, 0);
                    CConstants.LOG.debug("Service Message: Number is now {}", number);
                    return true;
                }
                return false;
            }
        });
    }
}
