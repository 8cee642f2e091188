/*
 * Describes the notification record that carries one service id and an array of target addresses.
 * create builds an empty record tagged with ID. setParamSid stores an ID slot under key "1" and
 * setParamAddresses stores a TARGETADDRESSARRAY slot under key "2". The matching getters cast
 * these back, or return the caller's default when the slot is absent. NAMESPACES is empty and
 * IS_SERVICE is false, so no namespace lookups are offered.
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

/**
 * Service Id: 68BB5578-03B6-4602-BB82-ECF6E995EE28<br>
 * = Service Option ID:<br>
 * == ALIASES<br>
 * &nbsp; &nbsp;<br>
 * == PARAMETERS<br>
 * 1 ID sid / Die Serviceid die verfügbar ist<br>
 * 2 TARGETADDRESSARRAY addr / Adressen der registrierten Standard-Target<br>
 * == OUTPUT SLOTS<br>
 * &nbsp; []<br>
 * == TRIGGERS<br>
 * &nbsp; []<br>
 * 
 * 
 */
public final class CRecordNotifyServiceAvailable {

    public static final IId ID = CIdFactory.create("68bb5578-03b6-4602-bb82-ecf6e995ee28");
    /**
     * Key "2" holds an address array here, while CRecordNotifyServiceNotAvailable stores a single
     * address under the same key, so each record must be read with its own class's getter.
     */
    public static final ISlotKey SLOT_ADDRESSES = CSlotKeyFactory.createByObject("2", "");
    public static final ISlotKey SLOT_SID = CSlotKeyFactory.createByObject("1", "");

    // META PROPERTIES
    public static final String[] NAMESPACES = new String[] { };

    /**
     * False marks a notification rather than a service request.
     */
    public static final boolean IS_SERVICE = false;

    private CRecordNotifyServiceAvailable() {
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
        // Passes the empty NAMESPACES array with ID to the shared helper.
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    // HELPER METHODS **************************************************************************************************

    public static ITargetAddress[] getParamAddresses(CRecord aRecord, ITargetAddress[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_ADDRESSES);
        // For example, a record fresh from create() with no setter call makes this return
        // aDefault.
        if (slot == null) {
            return aDefault;
        }
        // The cast matches the TARGETADDRESSARRAY slot from setParamAddresses; a single-address
        // slot here would throw ClassCastException.
        return (ITargetAddress[]) slot.getValue();
    }

    public static IId getParamSid(CRecord aRecord, IId aDefault) {
        // The default applies only when the slot is missing; a slot holding null returns null.
        ISlot slot = aRecord.getSlot(SLOT_SID);
        if (slot == null) {
            return aDefault;
        }
        // The cast expects the ID slot written by setParamSid.
        return (IId) slot.getValue();
    }

    public static void setParamAddresses(CRecord aRecord, ITargetAddress[] aValue) throws CException {
        // A CException from slot creation means addSlot never runs and the record keeps its
        // previous slots.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESSARRAY, aValue);
        aRecord.addSlot(SLOT_ADDRESSES, slot);
    }

    public static void setParamSid(CRecord aRecord, IId aValue) throws CException {
        // The ID slot type keeps the value castable to IId in getParamSid.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_SID, slot);
    }

}
