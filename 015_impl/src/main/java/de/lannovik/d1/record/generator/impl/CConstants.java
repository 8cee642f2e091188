package de.lannovik.d1.record.generator.impl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Constants
 */
final class CConstants
{
    /** The Logger. */
    static final Logger LOG = LoggerFactory.getLogger(CConstants.class);

    /** Filename of the Message database. */
    static final String RECORD_DB_FILENAME = "recorddb.xml";

    /** End of line. */
    static final String CRLF = System.getProperty("line.separator");

    /**
     * No instances wanted.
     */
    private CConstants()
    {
        // no instance
    }
}
