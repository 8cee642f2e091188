/*
 * Describes the notification record that carries one service id under key "1" and one target
 * address under key "2". create returns an empty record tagged with ID. The setters wrap the
 * values in ID and TARGETADDRESS slots, and the getters cast them back or hand out the caller's
 * default when a slot is absent. NAMESPACES is empty and IS_SERVICE is false, so, as in the other
 * notification records, there is no getNamespace or getNID.
 */
package de.lannovik.d1.services.availability;

import de.lannovik.d1.address.ITargetAddress;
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

public final class CRecordNotifyServiceNotAvailable {

    /**
     * Service Id: 4E077063-3975-41CB-AB54-3B4B357045A6<br>
     * = Service Option ID:<br>
     * == ALIASES<br>
     * &nbsp; &nbsp;<br>
     * == PARAMETERS<br>
     * 1 ID ID / Die Serviceid die nicht mehr erreichbar ist<br>
     * 2 TARGETADDRESS TARGETADDRESS / Adresse des nicht mehr erreichbaren Targets<br>
     * == OUTPUT SLOTS<br>
     * &nbsp; []<br>
     * == TRIGGERS<br>
     * &nbsp; []<br>
     * 
     * 
     */

    public static final IId ID = CIdFactory.create("4e077063-3975-41cb-ab54-3b4b357045a6");
    /**
     * A single address lives under key "2" here, whereas CRecordNotifyServiceAvailable keeps an
     * address array under the same key; reading that record with getParamAddress would throw
     * ClassCastException.
     */
    public static final ISlotKey SLOT_ADDRESS = CSlotKeyFactory.createByObject("2", "");
    public static final ISlotKey SLOT_SID = CSlotKeyFactory.createByObject("1", "");

    // META PROPERTIES
    public static final String[] NAMESPACES = new String[] { };

    /**
     * False marks a notification rather than a service request.
     */
    public static final boolean IS_SERVICE = false;
    
    /**
     * Not instantiable; only the static members are used.
     */
    private CRecordNotifyServiceNotAvailable() {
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
        // Passes the empty NAMESPACES array together with ID and returns the helper's result.
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    // HELPER METHODS **************************************************************************************************

    public static ITargetAddress getParamAddress(CRecord aRecord, ITargetAddress aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_ADDRESS);
        // aDefault is returned only when no slot exists; a slot whose value is null returns null.
        if (slot == null) {
            return aDefault;
        }
        // The cast expects the TARGETADDRESS slot created by setParamAddress.
        return (ITargetAddress) slot.getValue();
    }

    public static IId getParamSid(CRecord aRecord, IId aDefault) {
        // For example, a record that has only had setParamAddress called returns aDefault here.
        ISlot slot = aRecord.getSlot(SLOT_SID);
        if (slot == null) {
            return aDefault;
        }
        // A slot of any type other than IId under key "1" throws ClassCastException at this cast.
        return (IId) slot.getValue();
    }

    public static void setParamAddress(CRecord aRecord, ITargetAddress aValue) throws CException {
        // If slot creation throws CException, addSlot is skipped and the record stays unchanged.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
        aRecord.addSlot(SLOT_ADDRESS, slot);
    }

    public static void setParamSid(CRecord aRecord, IId aValue) throws CException {
        // The ID slot type matches the IId cast in getParamSid.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_SID, slot);
    }

}
