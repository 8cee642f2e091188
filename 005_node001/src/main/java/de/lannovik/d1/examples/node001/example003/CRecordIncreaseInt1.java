package de.lannovik.d1.examples.node001.example003;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotFactoryHelper;
import de.lannovik.d1.slot.CSlotKeyFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.target.ITarget;

/**
 * Message which increases a slot value.
 * This message does not use services. This message is sent directly to the target.
 */
final class CRecordIncreaseInt1 {
    
    /** Record ID */
    static final IId        ID           = CIdFactory.create("5cfd0c48-5ef6-40e8-89ce-53606270c67b");
    
    /** Slot key */
    static final ISlotKey   SLOT_NUMBER  = CSlotKeyFactory.createByObject("1", "");
    
    /** Namespaces */
    static final String[]   NAMESPACES   = {};
    
    /** Service flag */
    static final boolean    IS_SERVICE   = false;
    
    /**
     * Hide default constructor
     */
    private CRecordIncreaseInt1() {
    }
    
    /**
     * Create a record
     * 
     * @return Record
     */
    static CRecord create() {
        return new CRecord(ID);
    }
    
    /**
     * Add message handler to the given target
     * 
     * @param aTarget target
     * @return true if added
     */
    static boolean addObserver(final ITarget aTarget) {
        // NAMESPACES is empty, matching IS_SERVICE false. This record is addressed by target ID
        // rather than through a namespace.
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }
    
    /**
     * Extract int value from record
     * 
     * @param aRecord record which contains value
     * @param aDefault default value
     * @return int slot value
     */
    static int getParamNumber(final CRecord aRecord, final int aDefault) {
        final ISlot s = aRecord.getSlot(SLOT_NUMBER);
        if (s == null) {
            return aDefault;
        }
        // Only a missing slot falls back to aDefault. A slot that is present must hold an Integer,
        // or the cast and unboxing throw.
        return (Integer) s.getValue();
    }
    
    /**
     * Add int value to the record
     * 
     * @param aRecord record
     * @param aValue int value
     * @throws CException Unable to add slot
     */
    static void setParamNumber(CRecord aRecord, final int aValue) throws CException {
        final ISlot s = CSlotFactoryHelper.create(CCommonSlotType.INT, aValue);
        // CTarget021 calls this on a record that already holds SLOT_NUMBER, to store the increased
        // value under the same key it read.
        aRecord.addSlot(SLOT_NUMBER, s);
    }
}
