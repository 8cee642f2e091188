/*
 * Describes the record that asks for a list of service ids to be deregistered for one target
 * address. It holds a fixed record id, two slot keys and typed accessors. create makes an empty
 * record tagged with ID, the setters wrap values in typed slots, and the getters read them back or
 * return the caller's default. Each getter casts to the type its own setter stores, so any slot
 * written under these keys must hold that type.
 */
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
 * Service Id: 4A11C20E-25DF-4E47-B8F0-2307E0A2A73D<br>
 * = Service Option ID:<br>
 * == ALIASES<br>
 * 1 [] srvids / Liste der Serviceids die deregistriert werden soll<br>
 * 2 [] addr / Adresse des Targets<br>
 * == PARAMETERS<br>
 * &nbsp; []<br>
 * == OUTPUT SLOTS<br>
 * &nbsp; []<br>
 * == TRIGGERS<br>
 * &nbsp; []<br>
 * 
 * 
 */
public final class CRecordDeregisterAvailability {

    public static final IId ID = CIdFactory.create("4a11c20e-25df-4e47-b8f0-2307e0a2a73d");
    /**
     * Key "2" holds the target address and is read and written only by the address accessors
     * below.
     */
    public static final ISlotKey SLOT_ADDRESS = CSlotKeyFactory.createByObject("2", "");
    public static final ISlotKey SLOT_SERVICE_IDS = CSlotKeyFactory.createByObject("1", "");

    // META PROPERTIES
    public static final String[] NAMESPACES = new String[] { "SYSTEM" };

    /**
     * True marks a service request, while the notification records in this package set it to
     * false.
     */
    public static final boolean IS_SERVICE = true;

    /**
     * Not instantiable; callers use only the static members.
     */
    private CRecordDeregisterAvailability() {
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
        // Hands the whole NAMESPACES array and ID to the shared helper and returns its result
        // unchanged.
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    public static INamespace getNamespace() {
        // Reads only NAMESPACES[0], so the array must not be empty or indexing throws
        // ArrayIndexOutOfBoundsException; here it holds "SYSTEM".
        return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
    }

    public static IId getNID() {
        return CRecordAccessHelper.getNID(NAMESPACES[0]);
    }

    // HELPER METHODS **************************************************************************************************

    public static ITargetAddress getParamAddress(CRecord aRecord, ITargetAddress aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_ADDRESS);
        // The default is returned only when no slot exists under the key; a present slot whose
        // value is null yields null, not aDefault.
        if (slot == null) {
            return aDefault;
        }
        // The cast matches the TARGETADDRESS slot made by setParamAddress; a slot of another value
        // type under this key throws ClassCastException here.
        return (ITargetAddress) slot.getValue();
    }

    public static IId[] getParamServiceIds(CRecord aRecord, IId[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_SERVICE_IDS);
        if (slot == null) {
            return aDefault;
        }
        return (IId[]) slot.getValue();
    }

    public static void setParamAddress(CRecord aRecord, ITargetAddress aValue) throws CException {
        // If slot creation throws CException, addSlot is never reached and the record stays as it
        // was.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.TARGETADDRESS, aValue);
        aRecord.addSlot(SLOT_ADDRESS, slot);
    }

    public static void setParamServiceIds(CRecord aRecord, IId[] aValue) throws CException {
        // An IDARRAY slot is used so that getParamServiceIds can cast the value back to IId[].
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.IDARRAY, aValue);
        aRecord.addSlot(SLOT_SERVICE_IDS, slot);
    }
}
