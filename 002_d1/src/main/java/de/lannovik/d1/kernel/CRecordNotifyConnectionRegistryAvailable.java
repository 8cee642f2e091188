/*
 * Defines one namespaced record kind, tagged with ID, that carries one boolean availability flag.
 * A writer calls create and setParamAvailable, and a reader calls getParamAvailable with a default
 * for when the flag is absent. getNamespace and getNID derive their results from the first
 * NAMESPACES entry through CRecordAccessHelper.
 */
package de.lannovik.d1.kernel;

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

public final class CRecordNotifyConnectionRegistryAvailable {

    public static final IId ID = CIdFactory.create("6af2b4df-bee0-4e29-8d48-0034e42ff026");

    /**
     * The single key used by both getParamAvailable and setParamAvailable.
     */
    public static final ISlotKey SLOT_AVAILABLE = CSlotKeyFactory.createByObject("AV", "");

    public static final String[] NAMESPACES = {"SYSTEM"};
    public static final boolean IS_SERVICE = true;

    public static CRecord create() {

        return new CRecord(ID);
    }

    public static boolean addObserver(ITarget aObserver) {

        return CRecordAccessHelper.addObserver(aObserver, NAMESPACES, ID);
    }

    /**
     * Uses NAMESPACES[0], so emptying that array would make this and getNID throw
     * ArrayIndexOutOfBoundsException.
     */
    public static INamespace getNamespace() {

        return CRecordAccessHelper.getNamespace(NAMESPACES[0]);
    }

    public static IId getNID() {

        return CRecordAccessHelper.getNID(NAMESPACES[0]);
    }

    /**
     * Example: getParamAvailable(r, false) yields false when SLOT_AVAILABLE is absent, and yields
     * true after setParamAvailable(r, true). A null value in the slot throws NullPointerException
     * on unboxing.
     */
    public static boolean getParamAvailable(CRecord aRecord, boolean aDefault) {

        ISlot paramSlot = aRecord.getSlot(SLOT_AVAILABLE);
        if (paramSlot == null) {

            return aDefault;
        }

        return ((Boolean) paramSlot.getValue()).booleanValue();
    }

    /**
     * Creates a BOOLEAN slot before adding it. A CException from either call reaches the caller.
     */
    public static void setParamAvailable(CRecord aRecord, boolean aParam)
            throws CException {

        ISlot paramSlot = CSlotFactoryHelper.create(CCommonSlotType.BOOLEAN,
                aParam);
        aRecord.addSlot(SLOT_AVAILABLE, paramSlot);
    }

    private CRecordNotifyConnectionRegistryAvailable() {
        // EMPTY
    }
}
