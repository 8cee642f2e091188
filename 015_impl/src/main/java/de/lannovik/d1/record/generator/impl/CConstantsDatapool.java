package de.lannovik.d1.record.generator.impl;

/**
 * Constants
 */
public final class CConstantsDatapool
{
    /** Path to this tool. */
    public static final String PATH = "tools/D1RecordGenerator";
    /** Path to the classes to load. */
    public static final String PATH_CLASSES_TO_LOAD = PATH + "/classesToLoad";
    /** Path to the output Directories. */
    public static final String PATH_OUTPUT_DIRECTORIES = PATH + "/outputDirectories";
    /** Key to the scan directory. */
    public static final String KEY_SCAN_DIR = "scanDirectory";
    /** Key to default source prefix. */
    public static final String KEY_SOURCE_PREFIX = "sourcePrefix";
    /** The default source prefix. */
    public static final String DEFAULT_SOURCE_PREFIX = "src";
    /** Key whether to write Message IDs. */
    public static final String KEY_WRITE_MESSAGE_IDS = "writeMessageIds";

    /**
     * No instances wanted.
     */
    private CConstantsDatapool()
    {
        // no instances wanted.
    }
}
