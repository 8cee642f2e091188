/*
 * Defines the notification that every namespace except System has been shut down. CShutdownTarget
 * sends it to the kernel target once its pending list is empty or only System remains.
 * CTargetKernel then moves from SHUTDOWN to DOWN and dismisses the kernel. The record carries no
 * parameters.
 */
package de.lannovik.d1.kernel.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

/**
 * Record for notification that all namespaces of Kernel have be shutdown.
 */
public final class CRecordShutdownNamespacesDone
{
    //---<< public static members >>------------------------------------------------------------------------------------
    public static final IId     ID = CIdFactory.create("a526401c-00b8-4f66-b977-a87f606e8749");
    public static final String[] NAMESPACES = new String[] {};
    public static final boolean IS_SERVICE = false;

    //---<< public static methods >>------------------------------------------------------------------------------------
    public static CRecord create() {
        // The record holds only its ID, so create is all a sender needs.
        return new CRecord(ID);
    }

    public static boolean addObserver(ITarget aTarget) {
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    //---<< private construction >>-------------------------------------------------------------------------------------
    private CRecordShutdownNamespacesDone() {
    }
}
