package de.lannovik.d1.id.common;

/**
 * This utility class is to hold all system properties.
 */
public final class CSystemProperties {
    /**
     * Disabling the Ctor.
     */
    private CSystemProperties() {
        /* Do not use this ctr. */
    }
}
