/*
 * Static helper for one record type in the TRANSPORT namespace. create builds an empty record
 * tagged with ID, and the get/set pair reads and writes a single object-valued slot. addObserver,
 * getNamespace and getNID delegate to CRecordAccessHelper with the namespace name. The class holds
 * no state, so callers pass the record to each slot accessor.
 */
package de.lannovik.d1.network;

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

public final class CRecordAddGateKeeper
{

    // Definition
    public static final IId ID = CIdFactory.create("1aaf1ccc-bc5a-42aa-b829-2847abeae2b9");
    public static final ISlotKey SLOT_GATE_KEEPER = CSlotKeyFactory.createByObject("GK", "");

    public static final String[] NAMESPACES = new String[] {
            "TRANSPORT"
    };
    public static final boolean IS_SERVICE = true;

    public static CRecord create()
    {

        return new CRecord(ID);
    }

    public static boolean addObserver(ITarget aTarget)
    {
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    public static INamespace getNamespace()
    {
        return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
    }

    public static IId getNID()
    {
        return CRecordAccessHelper.getNID(NAMESPACES[0]);
    }

    /**
     * Returns aDefault when the slot was never set; otherwise returns whatever object
     * setParamGateKeeper stored, without a cast.
     */
    public static Object getParamGateKeeper(CRecord aRecord, Object aDefault) {

        ISlot slot = aRecord.getSlot(SLOT_GATE_KEEPER);
        if (slot == null) return aDefault;
        
        return slot.getValue();
    }
    
    /**
     * Wraps the value in an OBJECT-typed slot and adds it under the fixed key.
     */
    public static void setParamGateKeeper(CRecord aRecord, Object aValue) throws CException {
        
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.OBJECT, aValue);
        aRecord.addSlot(SLOT_GATE_KEEPER, slot);
    }

    private CRecordAddGateKeeper() {}

}
