package de.lannovik.d1.services.availability;

import de.lannovik.d1.address.ITargetAddress;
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
 * Service Id: 9A6DBD1A-ECBB-440D-BD09-CEF1D17F4DB4<br>
 * = Service Option ID:<br>
 * == ALIASES<br>
 * 1 [] sid / Servicenummer<br>
 * 2 [] addrs / Adresses der benötigen Services<br>
 * == PARAMETERS<br>
 * 1 ID sid / Servicenummer<br>
 * 2 TARGETADDRESSARRAY addrs / Adresses der benötigen Services<br>
 * == OUTPUT SLOTS<br>
 * &nbsp; []<br>
 * == TRIGGERS<br>
 * &nbsp; []<br>
 * 
 * 
 */
public final class CRecordIsServiceAvailable {

    /**
     * Same id as the Service Id in the class comment, in lower case; create() stamps it on each
     * record.
     */
    public static final IId ID = CIdFactory.create("9a6dbd1a-ecbb-440d-bd09-cef1d17f4db4");
    /**
     * Keys follow the parameter numbers: 1 is sid (ID), 2 is addrs (TARGETADDRESSARRAY).
     */
    public static final ISlotKey SLOT_ADDRESSES = CSlotKeyFactory.createByObject("2", "");
    public static final ISlotKey SLOT_SID = CSlotKeyFactory.createByObject("1", "");

    // META PROPERTIES
    public static final String[] NAMESPACES = new String[] { "SYSTEM" };

    public static final boolean IS_SERVICE = true;

    private CRecordIsServiceAvailable() {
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
        // Only the first entry, SYSTEM, is read; the array has no other.
        return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
    }

    public static IId getNID() {
        return CRecordAccessHelper.getNID(NAMESPACES[0]);
    }

    public static ITargetAddress[] getParamAddresses(CRecord aRecord, ITargetAddress[] aDefault) {
        // Returns aDefault only when the slot is absent; a value that is not an address array
        // fails the cast.
        ISlot slot = aRecord.getSlot(SLOT_ADDRESSES);
        if (slot == null) {
            return aDefault;
        }
        return (ITargetAddress[]) slot.getValue();
    }

    public static IId getParamSid(CRecord aRecord, IId aDefault) {
        // A missing sid slot yields aDefault, which is null if the caller passes null.
        ISlot slot = aRecord.getSlot(SLOT_SID);
        if (slot == null) {
            return aDefault;
        }
        return (IId) slot.getValue();
    }

    /**
     * Setting parameters
     * 
     * @param aValue
     *            Value to be added to the record
     * @throws CException
     *             in case of any problem occurs while add the parameters
     */
    public static void setParamAddresses(CRecord aRecord, ITargetAddress[] aValue) throws CException {
        // TARGETADDRESSARRAY pairs with the ITargetAddress[] cast in getParamAddresses; changing
        // one needs the other.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESSARRAY, aValue);
        aRecord.addSlot(SLOT_ADDRESSES, slot);
    }

    /**
     * Setting parameters
     * 
     * @param aValue
     *            Value to be added to the record
     * @throws CException
     *             in case of any problem occurs while add the parameters
     */
    public static void setParamSid(CRecord aRecord, IId aValue) throws CException {
        // Slot type ID pairs with the IId cast in getParamSid.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_SID, slot);
    }

}
