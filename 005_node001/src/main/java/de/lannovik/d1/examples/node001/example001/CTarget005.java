/*
 * Performs the same self-addressed round trip, but through the CRecordTrigger1 and CRecordTrigger2
 * helpers instead of raw slot keys. On the start record, the first handler creates a
 * CRecordTrigger1 record, fills name, single number and number array with the CRecordTrigger2
 * setters, and sends it as a notification carrying this target's own address. The handler
 * registered for CRecordTrigger1.ID reads the three values back with the matching getters and logs
 * them.
 */
package de.lannovik.d1.examples.node001.example001;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

import java.util.Arrays;

final class CTarget005 extends CTarget {
  private static final short SHORT23 = 23;
  private static final short SHORT99 = 99;
  private static final short SHORT04 = 4;
  private static final short SHORT31000 = 31000;

  private static final int INT67000 = 67000;

  private static final String MARY_ANN = "Peter P.";

  CTarget005() {
    addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord)
        throws Exception {

        triggerThisTargetWithData(MARY_ANN, INT67000,
          new short[] { SHORT04, SHORT23, SHORT99, SHORT31000 });
        aEnvelope.setResult(null);

        return true;
      }

      // Declared inside the anonymous handler, so only that handler can call it; getAddress and
      // sendNotification resolve to the enclosing target.
      private void triggerThisTargetWithData(final String aName, final int aSingleNumber,
        final short[] aNumbers) throws CException {
        final CEnvelope env = new CEnvelope(getAddress());
        // The CRecordTrigger2 accessors are used so that the slot keys and types match the reader
        // below.
        final CRecord rec = CRecordTrigger1.create();

        CRecordTrigger2.setParamName(rec, aName);
        CRecordTrigger2.setParamSingleNumber(rec, aSingleNumber);
        CRecordTrigger2.setParamNumbers(rec, aNumbers);

        sendNotification(env, rec);
      }
    });

    addMessageHandler(CRecordTrigger1.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord)
        throws Exception {
        final String name = CRecordTrigger2.getParamName(aRecord, null);
        final int number = CRecordTrigger2.getParamSingleNumber(aRecord, 0);
        // Each getter is passed a second argument (null, 0, null); Arrays.toString renders a null
        // array as "null", so the log line below still works when numbers is null.
        final short[] numbers = CRecordTrigger2.getParamNumbers(aRecord, null);

        CConstants.LOG.debug("String is {}", name);
        CConstants.LOG.debug("Integer is {}", number);
        CConstants.LOG.debug("ShortArray is {}", Arrays.toString(numbers));
        aEnvelope.setResult(null);
        return true;
      }
    });
  }
}
