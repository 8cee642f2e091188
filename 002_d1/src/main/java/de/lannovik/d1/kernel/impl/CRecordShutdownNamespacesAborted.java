/*
 * Defines the notification that the namespace shutdown did not complete. CShutdownTarget sends it
 * to the kernel target when a namespace answers the shutdown request with a non-zero result code,
 * and CTargetKernel then returns from SHUTDOWN to RUNNING. An optional namespace ID can be stored
 * under the key "NS" with setParamNamespace and read with getParamNamespace.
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
 * Record for notification of not completed shutdown of namespaces.<br/>
 * Sent when a namespace answers the shutdown request with an error.
 */
public final class CRecordShutdownNamespacesAborted
{
    //---<< public static members >>------------------------------------------------------------------------------------
    public static final IId       ID = CIdFactory.create("38309f2e-763b-45fb-9477-9c60d1fb75d4");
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
     * Yields aDefault when no "NS" slot was added, as for a record made only by create; a slot
     * that is present is cast to IId.
     */
    public static IId getParamNamespace(CRecord aRecord, IId aDefault) {
        ISlot slot = aRecord.getSlot(SLOT_NAMESPACE);
        if( slot == null ) {
            return aDefault;
        }

        return (IId) slot.getValue();
    }

    public static void setParamNamespace(CRecord aRecord, IId aValue) throws CException {
        // Builds an ID-typed slot so that the getter's IId cast holds; addSlot can fail with
        // CException.
        ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.ID, aValue);
        aRecord.addSlot(SLOT_NAMESPACE, slot);
    }

    //---<< private construction >>-------------------------------------------------------------------------------------
    private CRecordShutdownNamespacesAborted() {
    }
}
