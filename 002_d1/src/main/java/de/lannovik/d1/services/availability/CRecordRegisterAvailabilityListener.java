/*
 * Describes the record a listener sends to start watching a set of service ids, the counterpart of
 * CRecordDeregisterAvailabilityListener with its own ID. create gives an empty record tagged with
 * ID, setParamServiceIds stores the ids as an IDARRAY slot under key "1", and getParamServiceIds
 * casts that slot back to IId[] or returns the caller's default. The namespace helpers resolve the
 * SYSTEM entry.
 */
package de.lannovik.d1.services.availability;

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

public final class CRecordRegisterAvailabilityListener {

    /**
     * Service Id: 9821EE09-F895-48F1-8F03-1DA1C54680B5<br>
     * = Service Option ID:<br>
     * == ALIASES<br>
     * 1 [] srvids / Liste der Serviceids die beobachtet werden sollten<br>
     * == PARAMETERS<br>
     * &nbsp; []<br>
     * == OUTPUT SLOTS<br>
     * &nbsp; []<br>
     * == TRIGGERS<br>
     * &nbsp; []<br>
     * 
     * 
     */

    public static final IId ID = CIdFactory.create("9821ee09-f895-48f1-8f03-1da1c54680b5");
    /**
     * The only slot key this class reads or writes.
     */
    public static final ISlotKey SLOT_SERVICE_IDS = CSlotKeyFactory.createByObject("1", "");

    // META PROPERTIES
    public static final String[] NAMESPACES = new String[] { "SYSTEM" };
    
    /**
     * True, as for the other records declared in the SYSTEM namespace.
     */
    public static final boolean IS_SERVICE = true;

    private CRecordRegisterAvailabilityListener() {
    }

    /**
     * Creating a new service record
     * 
     * @return the record
     */
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static boolean addObserver(ITarget aTarget) {
        // Passes NAMESPACES and ID to the shared helper and returns its result.
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    public static INamespace getNamespace() {
        // Indexes NAMESPACES[0], so removing the SYSTEM entry would make this throw
        // ArrayIndexOutOfBoundsException.
        return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
    }

    public static IId getNID() {
        return CRecordAccessHelper.getNID(NAMESPACES[0]);
    }

    // HELPER METHODS **************************************************************************************************

    public static IId[] getParamServiceIds(CRecord aRecord, IId[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_SERVICE_IDS);
        // The default is returned only when the slot is missing; a slot holding null returns null.
        if (slot == null) {
            return aDefault;
        }
        // The cast matches the IDARRAY slot from setParamServiceIds; any other value type throws
        // ClassCastException.
        return (IId[]) slot.getValue();
    }

    public static void setParamServiceIds(CRecord aRecord, IId[] aValue) throws CException {
        // If slot creation throws CException, the record is left unchanged because addSlot is not
        // reached.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.IDARRAY, aValue);
        aRecord.addSlot(SLOT_SERVICE_IDS, slot);
    }

}
