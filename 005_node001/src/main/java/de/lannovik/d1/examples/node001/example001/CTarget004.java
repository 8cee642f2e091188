/*
 * Demonstrates a target that sends itself a record and reads it back. When the start record
 * arrives, the first handler fills a record with identifier TESTID and sends it as a notification
 * carrying this target's own address. The record holds a string, an int and a short array, each
 * under a different kind of slot key. The second handler, registered for TESTID, fetches the three
 * slots by the same keys and logs them.
 */
package de.lannovik.d1.examples.node001.example001;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotFactoryHelper;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

import java.util.Arrays;
import java.util.UUID;

final class CTarget004 extends CTarget {
  /**
   * The handler below is registered under this identifier, and handmadeTriggerWithData creates its
   * record with it, so both sides share the value.
   */
  private static final IId TESTID = CIdFactory.create(Integer.valueOf(3333));
  private static final UUID KEYID003 = UUID.fromString("7b3fbd19-5327-48da-8b92-3f0bedd16624");

  private static final short SHORT23 = 23;
  private static final short SHORT99 = 99;
  private static final short SHORT04 = 4;
  /**
   * 31000 still fits the short range (up to 32767), while 67000 below does not, so that value is
   * passed as an int.
   */
  private static final short SHORT31000 = 31000;

  private static final int INT67000 = 67000;

  private static final String MARY_ANN = "Mary Ann";

  CTarget004() {
    addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord)
        throws Exception {
        aEnvelope.setResult(null);
        handmadeTriggerWithData(MARY_ANN, INT67000,
          new short[] { SHORT04, SHORT23, SHORT99, SHORT31000 });

        return true;
      }
    });

    addMessageHandler(TESTID, new IMessageHandler() {
      @Override
      public boolean handleMessage(final CEnvelope aEnvelope, final CRecord aRecord)
        throws Exception {
        CConstants.LOG.debug(aRecord.getId().toString());

        ISlot slot = aRecord.getSlot(1);
        CConstants.LOG.debug("String is {}", slot.getValue());

        // Each key used to read here (integer 1, this string, KEYID003) must equal the key used in
        // handmadeTriggerWithData.
        slot = aRecord.getSlot("SillySlotKey");
        CConstants.LOG.debug("Integer is {}", slot.getValue());

        slot = aRecord.getSlot(KEYID003);
        // The cast depends on the KEYID003 slot having been created as SHORTARRAY; for the start
        // data Arrays.toString yields [4, 23, 99, 31000].
        final short[] value = (short[]) slot.getValue();
        final String valueStr = Arrays.toString(value);
        CConstants.LOG.debug("ShortArray is {}", valueStr);

        aEnvelope.setResult(null);
        return true;
      }
    });
  }

  /**
   * Adds one slot per key type (int, String, UUID) and then sends the record, with the envelope
   * built from this target's own address.
   */
  protected void handmadeTriggerWithData(final String aName, final int aInt, final short[] aShortArray)
    throws CException {
    final CEnvelope env = new CEnvelope(getAddress());
    final CRecord rec = new CRecord(TESTID);

    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aName);

    rec.addSlot(1, slot);

    slot = CSlotFactoryHelper.create(CCommonSlotType.INT, aInt);
    rec.addSlot("SillySlotKey", slot);

    slot = CSlotFactoryHelper.create(CCommonSlotType.SHORTARRAY, aShortArray);
    rec.addSlot(KEYID003, slot);

    sendNotification(env, rec);
  }
}
