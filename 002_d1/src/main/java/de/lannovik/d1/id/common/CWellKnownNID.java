/*
 * Defines the system's well-known NIDs, each as a text constant and a STRING-typed IId that
 * CIdFactory builds from it. The ids are made in declaration order when the class is first
 * initialised.
 */
package de.lannovik.d1.id.common;

import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;

/**
 * This class contains the system's NIDs.
 */
public final class CWellKnownNID {

    /**
     * Disabling the Ctor.
     */
    private CWellKnownNID() {
        /* Do not use this ctr. */
    }

    /** This is a wildcard pattern. */
    public static final String STRING_ALL                       = "*";
    /**
     * ALL wraps the "*" wildcard text, so STRING_ALL gives the same value in text form.
     */
    public static final IId    ALL                              = CIdFactory.create(EIdType.STRING, STRING_ALL);

    public static final String STRING_SYSTEM                    = "SYSTEM";
    /**
     * SYSTEM uses the same text as SYSTEM in CWellKnownTID, but the two ids are created
     * separately.
     */
    public static final IId    SYSTEM                           = CIdFactory.create(EIdType.STRING, STRING_SYSTEM);

    public static final String STRING_TRANSPORT                 = "TRANSPORT";
    public static final IId    TRANSPORT                        = CIdFactory.create(EIdType.STRING, STRING_TRANSPORT);

    public static final String STRING_FILE_TRANSFER             = "FILETRANS";
    public static final IId    FILE_TRANSFER                    = CIdFactory.create(EIdType.STRING, STRING_FILE_TRANSFER);

    public static final String STRING_TCP                       = "TCP";
    public static final IId    TCP                              = CIdFactory.create(EIdType.STRING, STRING_TCP);

    public static final String STRING_TEST                      = "TEST";
    public static final IId    TEST                             = CIdFactory.create(EIdType.STRING, STRING_TEST);

    public static final String STRING_MONITOR                   = "MONITOR";
    public static final IId    MONITOR                          = CIdFactory.create(EIdType.STRING, STRING_MONITOR);

    /**
     * The network service register NID.
     */
    public static final String STRING_NETWORK_SERVICE_REGISTER  = "NETSRVREG";
    /**
     * Renaming a STRING_ value changes the id it builds too, since each id is made from its text
     * constant.
     */
    public static final IId    NETWORK_SERVICE_REGISTER         = CIdFactory.create(EIdType.STRING, STRING_NETWORK_SERVICE_REGISTER);

}
