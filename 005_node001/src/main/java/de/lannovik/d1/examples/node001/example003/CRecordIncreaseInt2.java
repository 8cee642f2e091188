package de.lannovik.d1.examples.node001.example003;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.namespace.INamespace;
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
 * This message is a service in the {@code EXAMPLES} namespace.
 */
final class CRecordIncreaseInt2 {
    
    /** Record ID */
    static final IId        ID           = CIdFactory.create("78aa831b-a458-4a2a-add4-0f9fe7f219d8");
    
    /** Slot key */
    static final ISlotKey   SLOT_NUMBER  = CSlotKeyFactory.createByObject("1", "");
    
    
    /** Namespaces */
    static final String[]   NAMESPACES   = { "EXAMPLES" };
    
    /** Service flag */
    static final boolean    IS_SERVICE   = true;
    
    /**
     * Hide default constructor
     */
    private CRecordIncreaseInt2() {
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
        // Adding the observer under "EXAMPLES" makes the target a provider of this service.
        // CTarget021 does this when it receives the start message.
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }
    
    /**
     * Helper function to get namespace instance
     * @return namespace
     */
    static INamespace getNamespace() {
        // Only the first entry is used. NAMESPACES must hold at least one name, or this throws
        // ArrayIndexOutOfBoundsException.
        return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
    }
    
    /**
     * Helper function to get NID
     * @return NID
     */
    static IId getNID() {
        // CTarget022 uses this NID as the only address of the service request.
        return CRecordAccessHelper.getNID(NAMESPACES[0]);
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
        aRecord.addSlot(SLOT_NUMBER, s);
    }
}
