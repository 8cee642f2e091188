/*
 * Defines a parameterless record type identified by a fixed ID. create() builds an empty record
 * carrying that ID, and addObserver subscribes a target to it through the shared helper.
 */
package de.lannovik.d1.network;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

public final class CRecordStopReceiving
{
    public static final IId ID = CIdFactory.create("51e5468c-3eb8-4b9b-ab4f-32b01776a8b0");

    public static final String[] NAMESPACES = new String[] {};

    public static final boolean IS_SERVICE = false;

    /**
     * @return the record
     */
    public static CRecord create()
    {
        return new CRecord(ID);
    }

    /**
     * @param aTarget observer target to add
     */
    public static boolean addObserver(final ITarget aTarget)
    {
        // Passes the empty NAMESPACES array along with the ID and returns whatever result the
        // helper reports for the registration.
        return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
    }

    private CRecordStopReceiving()
    {
        // prevent instantiation
    }
}
