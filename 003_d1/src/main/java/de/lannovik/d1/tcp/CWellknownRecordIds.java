/*
 * Holds fixed record identifiers for the TCP package as public constants, each built once by
 * CIdFactory from a UUID string when the class loads; the private constructor keeps it a pure
 * constant holder.
 */
package de.lannovik.d1.tcp;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;

public final class CWellknownRecordIds {
    public static final IId CREATE_TCP_CLIENT = CIdFactory.create("82c787b3-4541-4928-bff4-5862291a837e");

    public static final IId CREATE_TCP_SERVER = CIdFactory.create("27bde5b0-962d-4cc7-8c70-b5e093e91b90");

    public static final IId DELETE_ALL_TCP_SERVER = CIdFactory.create("7e6be04b-3903-47c7-806e-e352152745a3");

    public static final IId DELETE_TCP_SERVER = CIdFactory.create("b5704abf-f279-4220-8a0d-3d937e7d341e");

    public static final IId GET_TCP_SERVER_LIST = CIdFactory.create("73607d3f-1079-4ee5-b106-f90243f8aa5c");

    /**
     * Is sent when a TCP server is started
     */
    public static final IId NOTIFY_TCP_SERVER_STARTED = CIdFactory.create("c8175853-0671-4560-8416-893cf544ef2b");

    /**
     * Is sent when a TCP server is stopped
     */
    public static final IId NOTIFY_TCP_SERVER_STOPPED = CIdFactory.create("2cae4805-956f-4f9a-8766-9ee681bbe24f");

    /**
     * Uses the same UUID string as CRecordPause.ID, so editing one without the other would make
     * the two identifiers differ.
     */
    public static final IId PAUSE = CIdFactory.create("8d2c1342-9aab-480e-ba89-1bc10f0c97d6");

    /**
     * Do not instantiate
     */
    private CWellknownRecordIds() {
        // NOP
    }
}
