package de.lannovik.d1.record.generator.impl;

import de.lannovik.d1.record.db.IRecordEntry;
import de.lannovik.d1.record.db.impl.CRecordDatabase;
import de.lannovik.d1.record.generator.impl.ui.CCookie;

import java.io.File;
import java.util.Iterator;

/**
 * Parses the Message file.
 */
final class CParserForRecords
{
    /** The cookie. */
    private final CCookie mCookie;
    /** The file to parse. */
    private final File mFile;
    /** The path to the current working file. */
    private final String mPath;
    /** True if Message IDs are written. */
    private final boolean mWriteRecordIds;
    /** The Message ID Writer. */
    private CWriterRecordId mIdWriter;
    /** The File Directory. */
    private final File mFileDirectory;
    /** The Directory. */
    private final String mDirectory;

    /**
     * Constructs the parser for a Record file.
     * 
     * @param aCookie
     *        the cookie with additional Informations.
     * @param aFile
     *        the File to be parsed.
     * @throws Exception
     *         on any exception.
     */
    CParserForRecords(final CCookie aCookie, final File aFile) throws Exception
    {
        super();

        mCookie = aCookie;
        mFile = aFile;
        // Resolved here, so an IOException surfaces in the constructor, where the caller's catch
        // logs it.
        mPath = mFile.getCanonicalPath();
        mFileDirectory = mFile.getAbsoluteFile().getParentFile();
        // Generated classes and the ID file go into the directory that holds the record file.
        mDirectory = mFileDirectory.getCanonicalPath();
        mWriteRecordIds = mCookie.getWriteRecordIds();
        if (mWriteRecordIds)
        {
            // Created only when enabled; every later use is guarded by mWriteRecordIds.
            mIdWriter = new CWriterRecordId(mCookie.getDatapool());
        }
    }

    /**
     * Parse the file.
     */
    void parse()
    {
        CConstants.LOG.info("Parse {}", mPath);
        if (mWriteRecordIds)
        {
            mIdWriter.clear(false);
        }

        // First read the Database
        try
        {
            // Each file is read into its own database, and its records are then copied into the
            // shared one.
            final CRecordDatabase db = new CRecordDatabase(mCookie.getNameDb(), mCookie.getSlotFactory());
            db.readRecordFile(mFile);
            final Iterator<IRecordEntry> itRec = db.getRecordIterator();
            while (itRec.hasNext())
            {
                final IRecordEntry record = itRec.next();
                mCookie.getDb().addRecord(record);
                if (mWriteRecordIds)
                {
                    mIdWriter.addRecord(record);
                }
                final CRecordWriter recordWriter = new CRecordWriter(mCookie.getDatapool());
                recordWriter.write(mDirectory, record);
            }
        }
        catch (final Exception e)
        {
            // An exception skips the remaining records of this file. Records added before it stay
            // in the shared database, and the ID file is still attempted.
            CConstants.LOG.error("Exception parsing service file: {}", mFile, e);
        }

        if (mWriteRecordIds)
        {
            try
            {
                mIdWriter.write(mDirectory);
            }
            catch (final Exception e)
            {
                // Logged at error level, like parse failures.
                CConstants.LOG.error("Exception writing ID file in {}", mDirectory, e);
            }
        }
    }
}
