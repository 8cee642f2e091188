/*
 * Describes the record a listener sends to stop watching a set of service ids. create gives an
 * empty record tagged with ID, setParamServiceIds stores the ids as an IDARRAY slot under key "1",
 * and getParamServiceIds casts that slot back to IId[] or returns the caller's default. The
 * namespace helpers resolve the single SYSTEM entry of NAMESPACES.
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

public final class CRecordDeregisterAvailabilityListener {

    /**
     * Service Id: 76079E84-0134-4AC8-B74E-01C3C9F42F82<br>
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

    public static final IId ID = CIdFactory.create("76079e84-0134-4ac8-b74e-01c3c9f42f82");
    /**
     * The only slot key this class reads or writes.
     */
    public static final ISlotKey SLOT_SERVICE_IDS = CSlotKeyFactory.createByObject("1", "");

    // META PROPERTIES
    public static final String[] NAMESPACES = new String[] { "SYSTEM" };

    /**
     * True, like the other records declared in the SYSTEM namespace.
     */
    public static final boolean IS_SERVICE = true;

    private CRecordDeregisterAvailabilityListener() {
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
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    public static INamespace getNamespace() {
        // Indexes NAMESPACES[0], which relies on the SYSTEM entry above; an empty array would
        // throw ArrayIndexOutOfBoundsException.
        return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
    }

    public static IId getNID() {
        return CRecordAccessHelper.getNID(NAMESPACES[0]);
    }

    // HELPER METHODS **************************************************************************************************

    public static IId[] getParamServiceIds(CRecord aRecord, IId[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_SERVICE_IDS);
        // The default is returned only when the slot is missing; a slot that holds null returns
        // null.
        if (slot == null) {
            return aDefault;
        }
        // The cast matches the IDARRAY slot created in setParamServiceIds; any other value type
        // under this key throws ClassCastException.
        return (IId[]) slot.getValue();
    }

    public static void setParamServiceIds(CRecord aRecord, IId[] aValue) throws CException {
        // A CException from slot creation skips addSlot and leaves the record unchanged.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.IDARRAY, aValue);
        aRecord.addSlot(SLOT_SERVICE_IDS, slot);
    }

}
