/*
 * Handles increase requests arriving both directly and through the EXAMPLES service namespace. The
 * constructor registers three handlers: on target start it subscribes itself as an observer of the
 * service record. The two increase handlers each read the int slot from a request record, add one,
 * write it back into that same record and set a null result. Envelopes that are answers are
 * declined by returning false.
 */
package de.lannovik.d1.examples.node001.example003;

import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

/**
 * Target which increases the numbers of direct and service messages
 */
final class CTarget021 extends CTarget {

    /**
     * Constructor, registers the message handlers
     */
    CTarget021() {
        super();
        
        // init target
        addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                // Subscribes this target to CRecordIncreaseInt2 records in the EXAMPLES namespace,
                // so service requests sent to that namespace's NID can reach it.
                CRecordIncreaseInt2.addObserver(CTarget021.this);
                aEnvelope.setResult(null);
                return true;
            }
        });
        
        // direct message handler
        addMessageHandler(CRecordIncreaseInt1.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                // Returning false leaves answer envelopes unhandled, so only incoming requests are
                // incremented.
                if (aEnvelope.isAnswer()) {
                    return false;
                }
                // A missing slot counts as 0, so a request without a number comes back as 1; 100
                // becomes 101, and Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
                int number = CRecordIncreaseInt1.getParamNumber(aRecord, 0);
                number++;
                CRecordIncreaseInt1.setParamNumber(aRecord, number);
                aEnvelope.setResult(null);
                return true;
            }
        });
        
        // service message handler
        addMessageHandler(CRecordIncreaseInt2.ID, new IMessageHandler() {
            @Override
            public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
                // Same rule as the direct handler: only requests are changed, answers fall through
                // with false.
                if (aEnvelope.isAnswer()) {
                    return false;
                }
                int number = CRecordIncreaseInt2.getParamNumber(aRecord, 0);
                number++;
                CRecordIncreaseInt2.setParamNumber(aRecord, number);
                aEnvelope.setResult(null);
                return true;
            }
        });
    }

}
