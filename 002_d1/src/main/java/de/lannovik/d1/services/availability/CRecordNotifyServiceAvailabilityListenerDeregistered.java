/*
 * Describes a notification record that lists service ids under key "1" as an IDARRAY slot, with a
 * fixed id and one getter and setter pair. Unlike the service request records, it declares no
 * namespace and sets IS_SERVICE to false. It has no getNamespace or getNID, and indexing the first
 * entry of its empty NAMESPACES would throw.
 */
package de.lannovik.d1.services.availability;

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

public final class CRecordNotifyServiceAvailabilityListenerDeregistered {

    /**
     * Service Id: A862547C-47FA-4FC8-801F-1F567A29365D<br>
     * = Service Option ID:<br>
     * == ALIASES<br>
     * &nbsp; &nbsp;<br>
     * == PARAMETERS<br>
     * 1 IDARRAY sids / Liste der Serviceids die nicht mehr beobachtet werden<br>
     * == OUTPUT SLOTS<br>
     * &nbsp; []<br>
     * == TRIGGERS<br>
     * &nbsp; []<br>
     * 
     * 
     */

    public static final IId ID = CIdFactory.create("a862547c-47fa-4fc8-801f-1f567a29365d");
    public static final ISlotKey SLOT_SIDS = CSlotKeyFactory.createByObject("1", "");

    // META PROPERTIES
    public static final String[] NAMESPACES = new String[] { };

    /**
     * False marks a notification rather than a service request.
     */
    public static final boolean IS_SERVICE = false;

    private CRecordNotifyServiceAvailabilityListenerDeregistered() {
    }

    /**
     * Creating a new service record
     * 
     * @return the record
     */
    public static CRecord create() {
        // The new record carries only ID until setParamSids adds the slot.
        return new CRecord(ID);
    }

    public static boolean addObserver(ITarget aTarget) {
        // Passes the empty NAMESPACES array with ID, so the result depends only on how the helper
        // treats no namespaces.
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    // HELPER METHODS **************************************************************************************************

    public static IId[] getParamSids(CRecord aRecord, IId[] aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_SIDS);
        // aDefault comes back only when the slot is absent; a present slot with a null value
        // returns null.
        if (slot == null) {
            return aDefault;
        }
        // The cast expects the IDARRAY value stored by setParamSids; another type here throws
        // ClassCastException.
        return (IId[]) slot.getValue();
    }

    public static void setParamSids(CRecord aRecord, IId[] aValue) throws CException {
        // If creating the slot throws CException, nothing is added to the record.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.IDARRAY, aValue);
        aRecord.addSlot(SLOT_SIDS, slot);
    }

}
