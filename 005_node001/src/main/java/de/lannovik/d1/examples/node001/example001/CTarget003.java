package de.lannovik.d1.examples.node001.example001;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

import java.util.Arrays;

/**
 * Chain started by the kernel start record: start triggers CRecordTrigger1, whose handler sends
 * CRecordTrigger2 with data. The CRecordTrigger2 handler reads the data back through the
 * CRecordTrigger2 helpers instead of raw keys.
 */
final class CTarget003 extends CTarget {

  private final static short SHORT23 =  23;
  private final static short SHORT99 =  99;
  private final static short SHORT04 =   4;
  private final static short SHORT31000 = 31000;
  private final static int INT67000 = 67000;
  /**
   * This value, "Peter P.", is the name sent in CRecordTrigger2 and logged.
   */
  private final static String MARY_ANN = "Peter P.";
  
  CTarget003() {
    super();
    
    addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
        // This message handler is called when CRecordStartTarget is notified
        // We do small work here. Normally there is a lot of stuff to do.
        triggerThisTarget();
        aEnvelope.setResult(null);
        return true;
      }
      
      // This helper hides the outer method's name inside the anonymous class. The outer method
      // must be reached through CTarget003.this, because an unqualified call with an argument
      // would not compile.
      private void triggerThisTarget() throws CException {
        CTarget003.this.triggerThisTarget(CRecordTrigger1.ID);
      } // triggerThisTarget()
    });
    addMessageHandler(CRecordTrigger1.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
        // This message handler is called when CRecordTrigger1 is notified
        // We treat now CRecordTrigger1 like a record, not like a trigger.
        final Object id = aRecord.getId(); // get the id
        CConstants.LOG.debug(id.toString());
        
        // We insert some fake data into our trigger CRecordTrigger2 using the CRecordTrigger2 API
        triggerThisTargetWithData(MARY_ANN, INT67000, new short[] {SHORT04, SHORT23, SHORT99, SHORT31000} );
        aEnvelope.setResult(null);
        return true;
      }

      private void triggerThisTargetWithData(String aName, int aSingleNumber, short[] aNumbers) throws CException {
        final CEnvelope env = new CEnvelope(CTarget003.this.getAddress()); // create envelope containing our target address
        // The setters below use distinct slot keys, so their order does not matter.
        final CRecord rec = CRecordTrigger2.create(); // create record containing our data
        
        CRecordTrigger2.setParamName(rec, aName);
        CRecordTrigger2.setParamSingleNumber(rec, aSingleNumber);
        CRecordTrigger2.setParamNumbers(rec, aNumbers);
        
        // Send notification for all observers of this record. An envelope and a record are required for this operation.
        sendNotification(env, rec);
      } // triggerThisTargetWithData()
    });
    addMessageHandler(CRecordTrigger2.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
        // This message handler is called when triggerThisTargetWithData() is called above
        
        // Our record has the id of the trigger, so we do not get any information from there

        // For our small fake data, we access slots using the CRecordTrigger2 API
        final String name = CRecordTrigger2.getParamName(aRecord, null);
        // If a slot is missing, these fall back to null, 0 and null. Arrays.toString(null) then
        // logs "null".
        final int number = CRecordTrigger2.getParamSingleNumber(aRecord, 0);
        final short[] numbers = CRecordTrigger2.getParamNumbers(aRecord, null);
        CConstants.LOG.debug("String is {}", name);
        CConstants.LOG.debug("Integer is {}", number);
        CConstants.LOG.debug("ShortArray is {}", Arrays.toString(numbers));
        
        aEnvelope.setResult(null);
        return true;
      }
    });
  }
  
} // CTarget003
