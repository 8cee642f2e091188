/*
 * Shared constants of the test monitor: a dialog colour, the UUIDs naming signals exchanged
 * through the model's signal registry, and the monitor tab's title and order.
 */
package de.lannovik.d1.monitor.test.impl;

import java.awt.Color;
import java.util.UUID;

final class CConstants {

    public static final Color COLOR_DLG_BACKGROUND = new Color(218, 107, 121);

    /**
     * Each signal is identified by a fixed UUID; a listener matches it with equals against the id
     * of the incoming signal, as CController does for start and stop.
     */
    public static final UUID SIGNAL_TEST_RUN_ADDED =
        UUID.fromString("f6a05bb6-e652-4544-ab24-0c78a54aaa59");

    public static final UUID SIGNAL_TEST_RUN_REMOVED =
        UUID.fromString("bf9c5b96-433f-4024-8355-f13fab43ab2d");

    public static final UUID SIGNAL_PRINT =
        UUID.fromString("0d1ac5e7-72fe-4fb7-b01e-dd1673b9dfe4");

    public static final UUID SIGNAL_START_TEST =
        UUID.fromString("240acf34-95d5-448b-88c6-a911f1f180c1");

    public static final UUID SIGNAL_STOP_TEST =
        UUID.fromString("9de1727a-a63b-4b03-8e70-a097770b75db");

    public static final UUID SIGNAL_TEST_ADDED =
        UUID.fromString("390c338a-feb0-4488-8c61-9d8df0e9b17f");

    public static final UUID SIGNAL_TEST_REMOVED =
        UUID.fromString("97f44d8e-1592-4ef8-87c9-f4d6e6486f43");

    public static final UUID SIGNAL_TESTSUITE_CHOSEN =
        UUID.fromString("02cd622e-d717-4811-a50f-b81d30bab2c1");

    /** Name of the monitor tab */
    static final String TITLE = "Tests";

    /** Order number of the monitor tab */
    static final int TAB_ORDER = 1000;

    private CConstants() {}
}
