/*
 * Holds the static identity and helpers of the record that asks the kernel to shut down. create
 * builds a record tagged only with ID, and addObserver subscribes a target to it. CTargetKernel
 * handles this ID only while RUNNING, and the record moves the kernel to its SHUTDOWN state.
 */
package de.lannovik.d1.kernel.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

/**
 * Record for request @a Shutdown of Kernel and entire D1 system.
 */
public final class CRecordShutdown
{
    //---<< public static members >>------------------------------------------------------------------------------------
    public static final IId     ID = CIdFactory.create("7f6c148d-e653-4ac4-9b67-21c38b5e2ac3");
    public static final String[] NAMESPACES = new String[] {};
    public static final boolean IS_SERVICE = false;

    //---<< public static methods >>------------------------------------------------------------------------------------
    public static CRecord create() {
        return new CRecord(ID);
    }

    public static boolean addObserver(ITarget aTarget) {
        // Passes the empty NAMESPACES array along with ID, so no namespace names are listed for
        // this record.
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    //---<< private construction >>-------------------------------------------------------------------------------------
    private CRecordShutdown() {
    }
}
