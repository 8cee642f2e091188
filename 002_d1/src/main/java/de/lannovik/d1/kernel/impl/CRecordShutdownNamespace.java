/*
 * Defines the record that is sent to namespaces to prepare for kernel shutdown. It has one
 * optional parameter, a namespace ID stored in a slot under the key "NS". setParamNamespace writes
 * that slot and getParamNamespace reads it back. A record built only by create has no such slot,
 * so readers fall back to the getter's default.
 */
package de.lannovik.d1.kernel.impl;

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
 * Record for notification send to all namespaces to prepare for @a Shutdown of Kernel.
 */
public final class CRecordShutdownNamespace
{
    //---<< public static members >>------------------------------------------------------------------------------------
    public static final IId       ID = CIdFactory.create("4f887934-0299-4d7b-9b9d-cf36221320d8");
    public static final ISlotKey  SLOT_NAMESPACE = CSlotKeyFactory.createByObject("NS", "");
    public static final String[]  NAMESPACES = new String[] {};
    public static final boolean   IS_SERVICE = false;

    //---<< public static methods >>------------------------------------------------------------------------------------
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static boolean addObserver(ITarget aTarget) {
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    /**
     * Returns aDefault when the record has no "NS" slot; otherwise the slot value is cast to IId,
     * so a slot holding another value type fails here with ClassCastException.
     */
    public static IId getParamNamespace(CRecord aRecord, IId aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NAMESPACE);
        if( slot == null ) {
            return aDefault;
        }

        return (IId) slot.getValue();
    }

    public static void setParamNamespace(CRecord aRecord, IId aValue) throws CException {
        // Wraps the value in a slot of the common ID type, which matches the IId cast in
        // getParamNamespace; addSlot may throw CException.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_NAMESPACE, slot);
    }

    //---<< private construction >>-------------------------------------------------------------------------------------
    private CRecordShutdownNamespace() {
    }
}
