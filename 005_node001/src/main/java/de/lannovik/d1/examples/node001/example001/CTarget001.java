package de.lannovik.d1.examples.node001.example001;

import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

final class CTarget001 extends CTarget {

  /**
   * Handles only the kernel start record. CPackage registers it without an explicit id.
   */
  CTarget001() {
    super();
    addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() { // No need to define a class here, we use an anonymous class
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
        // This message handler is called when CRecordStartTarget is notified
        // The start message does not contain any data. We just set an empty result.
        aEnvelope.setResult(null);
        // The same null result and true return are used by every handler in these examples.
        return true;
      }
    });
  } // CTarget001
  
} // CTarget001
