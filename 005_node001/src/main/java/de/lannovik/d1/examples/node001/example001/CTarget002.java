package de.lannovik.d1.examples.node001.example001;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.kernel.CRecordStartTarget;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.namespace.INamespace;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotFactoryHelper;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.target.IMessageHandler;
import de.lannovik.d1.target.impl.CTarget;

import java.util.Arrays;
import java.util.UUID;

/**
 * Chain started by the kernel start record: start triggers TESTID001, whose handler sends
 * TESTID002, whose handler sends TESTID003 with three slots. The TESTID003 handler logs the slots.
 * Each step is handled by the handler registered under that record id.
 */
final class CTarget002 extends CTarget {

  private final static IId TESTID001 = CIdFactory.create("Hurray!");
  private final static IId TESTID002 = CIdFactory.create("Yippee!");
  /**
   * Ids can be built from a non-string object too; this one comes from the integer 3333.
   */
  private final static IId TESTID003 = CIdFactory.create(Integer.valueOf(3333));
  /**
   * The key of the short array slot. The writer in handmadeTriggerWithData and the reader in the
   * TESTID003 handler must use this same UUID.
   */
  private final static UUID KEYID003 = UUID.fromString("7b3fbd19-5327-48da-8b92-3f0bedd16624");

  private final static short SHORT23 =  23;
  private final static short SHORT99 =  99;
  private final static short SHORT04 =   4;
  /**
   * 31000 still fits in a short, whose maximum is 32767.
   */
  private final static short SHORT31000 = 31000;
  /**
   * 67000 exceeds the short range, so it travels in an INT slot.
   */
  private final static int INT67000 = 67000;
  private final static String MARY_ANN = "Mary Ann";
  
  CTarget002() {
    super();
    
    addMessageHandler(CRecordStartTarget.ID, new IMessageHandler() {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
        // This message handler is called when CRecordStartTarget is notified

        // first of all, get the target address. This can be used to call methods as described in ITargetAddress
        final ITargetAddress address = getAddress();
        // Together these three ids make up this target's address.
        final IId tid = address.getTID(); // get the target ID for this target 
        final IId nid = address.getNID(); // get the namespace ID for this target 
        final INodeID nodeID = address.getNodeID(); // get the node ID for this target 
        CConstants.LOG.debug("Example001Target002: My address is {}", address);
        CConstants.LOG.debug("Example001Target002: My target ID is {}", tid);
        CConstants.LOG.debug("Example001Target002: My namespace ID is {}", nid);
        CConstants.LOG.debug("Example001Target002: My node ID is {}", nodeID);

        // to get the namespace object, call the corresponding method.
        final INamespace namespace = getNamespace();
        CConstants.LOG.debug("Example001Target002: My namespace is {}", namespace);

        // We will now do some notifications in order to demonstrate the concept. Normally, we would do some real work here.
        triggerThisTarget(TESTID001);
        
        aEnvelope.setResult(null);
        return true;
      }
    });
    // Reached through triggerThisTarget(TESTID001) in the start handler.
    addMessageHandler(TESTID001, new IMessageHandler() {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
        // This message handler is called when TESTID001 is notified

        // The notification did not contain any data. We find out, which notification was done. 
        final Object id = aRecord.getId();
        CConstants.LOG.debug(id.toString());
        
        // We will now do some more notifications in order to demonstrate the concept. Normally, we would do some real work here.

        anotherTrigger();
        
        aEnvelope.setResult(null);
        return true;
      }
    });
    // Reached through anotherTrigger(), which sends a record with id TESTID002.
    addMessageHandler(TESTID002, new IMessageHandler() {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
        // This message handler is called when TESTID002 is notified

        // The notification did not contain any data. We find out, which notification was done. 
        final Object id = aRecord.getId();
        CConstants.LOG.debug(id.toString());
        
        // Now we insert some fake data into the record for TESTID003

        handmadeTriggerWithData(MARY_ANN, INT67000, new short[] {SHORT04, SHORT23, SHORT99, SHORT31000} );
        
        aEnvelope.setResult(null);
        return true;
      }
    });
    // Reached through handmadeTriggerWithData(), which sends a record with id TESTID003.
    addMessageHandler(TESTID003, new IMessageHandler() {
      @Override
      public boolean handleMessage(CEnvelope aEnvelope, CRecord aRecord) throws Exception {
        // This message handler is called when handmadeTriggerWithData() is called above

        // We find out, which notification was done. 
        final Object id = aRecord.getId(); // get the id by using an access method
        CConstants.LOG.debug(id.toString());

        // For our small fake data, we access slots by key and use the returned value
        ISlot slot = aRecord.getSlot(1); // get the slot with key 1, do not care about slot type
        // There is no null check here. The record must carry slots under key 1, "SillySlotKey" and
        // KEYID003, each with the same key type as when it was added.
        CConstants.LOG.debug("String is {}", slot.getValue());
        slot = aRecord.getSlot("SillySlotKey"); // get the slot with slot key "SillySlotKey", do not care about slot type
        CConstants.LOG.debug("Integer is {}", slot.getValue());
        slot = aRecord.getSlot(KEYID003); // get the slot with slot key of KEYID003, do not care about slot type
        // The cast matches the SHORTARRAY slot stored under KEYID003.
        final short[] value = (short[])slot.getValue();
        // With the values sent from the TESTID002 handler this logs [4, 23, 99, 31000].
        final String valueStr = Arrays.toString(value);
        CConstants.LOG.debug("ShortArray is {}", valueStr);
        
        aEnvelope.setResult(null);
        return true;
      }
    });
  }

  /**
   * Sends a notification with TESTID002 and no data.
   */
  protected void anotherTrigger() throws CException {
    // The envelope carries this target's address as the sender.
    final CEnvelope env = new CEnvelope(getAddress()); // create envelope containing our target address
    final CRecord rec = new CRecord(TESTID002); // create record containing our data
    
    // The record shall have no data at all -> nothing to do here
    
    // Send notification for all observers of this record. An envelope and a record are required for this operation.
    sendNotification(env, rec);
  } // anotherTrigger()

  /**
   * Fills the record with some test values.
   */
  protected void handmadeTriggerWithData(String aName, int aInt, short[] aShortArray) throws CException {
    final CEnvelope env = new CEnvelope(getAddress()); // create envelope containing our target address
    // The record id TESTID003 decides which handler receives it. Each slot below is added under a
    // different key type: int, String and UUID.
    final CRecord rec = new CRecord(TESTID003); // create record containing our data
    
    // The record shall contain a string value. This string value will be provided by an argument
    // First part is to create a slot containing the value 
    ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aName); // use slot keys 1
    // Second part is to add the slot to the record. Here slot key 1 is used.
    rec.addSlot(1, slot); // slot with key 1 "Mary Ann"
    
    // The record shall contain an integer value. This integer value will be provided by an argument.
    // First part is to create a slot containing the value
    slot = CSlotFactoryHelper.create(CCommonSlotType.INT, aInt); // use slot keys "SillySlotKey"
    // Second part is to add the slot to the record. Here slot key "SillySlotKey" is used.
    rec.addSlot("SillySlotKey", slot); // slot with key "SillySlotKey" 67000
    
    // The record shall contain a short array. This short array will be provided by an argument.
    // First part is to create a slot containing the value
    slot = CSlotFactoryHelper.create(CCommonSlotType.SHORTARRAY, aShortArray); // use slot keys KEYID003
    // Second part is to add the slot to the record. Here slot key KEYID003 is used.
    rec.addSlot(KEYID003, slot); // slot with key KEYID003 {4, 23, 99, 31000}
    
    // Send notification for all observers of this record. An envelope and a record are required for this operation.
    sendNotification(env, rec);
  } // handmadeTriggerWithData()
  
} // CTarget002
