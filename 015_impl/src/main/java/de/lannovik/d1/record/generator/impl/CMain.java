package de.lannovik.d1.record.generator.impl;

import de.lannovik.d1.record.db.impl.CRecordDatabase;
import de.lannovik.d1.record.generator.impl.ui.CCookie;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.util.CUtilString;

import java.io.File;
import java.util.List;

/**
 * Parser for a number of files.
 */
public final class CMain
{
    /** Default path to scan. */
    private static final String DEFAULT_PATH = "..";

    /** Search for message files. */
    private static final int SEARCH_MESSAGES = 1;

    /** The Cookie. */
    private CCookie mCookie;

    /**
     * Try to load the Class.
     * 
     * @param aCtl
     *        the name of the slot factory class to register.
     */
    private void loadClass(final String aCtl)
    {
        // Entries that CUtilString reports as empty are skipped without any log entry.
        if (!CUtilString.isEmpty(aCtl))
        {
            try
            {
                // The named class needs an accessible no-argument constructor and must implement
                // ISingleSlotTypeFactory. Otherwise reflection or the cast throws, and the catch
                // below handles it.
                final ISingleSlotTypeFactory factory = ISingleSlotTypeFactory.class.cast(Class.forName(aCtl).getDeclaredConstructor().newInstance());
                mCookie.getSlotFactory().registerFactory(factory.getType(), factory);
            }
            catch (final Exception e)
            {
                // Only the message is logged, and parsing continues without this factory.
                CConstants.LOG.error("Error on registering slot factory {}: {}", aCtl, e.getMessage());
            }
        }
    }

    /**
     * Parse the path and write the message DB.
     * 
     * @param aCookie
     *        The cookie.
     * @throws Exception
     *         on any exception.
     */
    public void parse(final CCookie aCookie) throws Exception
    {
        // Stored before the classes are loaded and the tree is searched, since both read the
        // cookie through mCookie.
        mCookie = aCookie;

        // Factories are registered before the search, so the record files read later can use their
        // slot types.
        final List<String> classesToLoad = mCookie.getClassesToLoad();
        for (final String ctl : classesToLoad)
        {
            loadClass(ctl);
        }

        String path = aCookie.getScanDir();
        // A null or empty scan directory falls back to "..", which resolves against the working
        // directory.
        if ((path == null) || (path.isEmpty()))
        {
            path = CMain.DEFAULT_PATH;
            CConstants.LOG.warn("Path is empty, take default path: {}", path);
        }
        else
        {
            CConstants.LOG.info("Path: {}", path);
        }

        final File file = new File(path);
        if (!file.exists())
        {
            throw new Exception("Path does not exist: " + path);
        }
        if (!file.isDirectory())
        {
            throw new Exception("Path does not exist: " + path);
        }

        // Every record file is parsed into the cookie's database before anything is written, so
        // each output file holds the records of the whole tree.
        search(file, CMain.SEARCH_MESSAGES);
        final List<String> directories = mCookie.getOutputDirectories();
        write(aCookie.getDb(), directories);
        CConstants.LOG.info("Parsing finished.");
    }

    /**
     * Search for files with a specific identifier.
     * 
     * @param aDir
     *        the directory to search.
     * @param aSearchType
     *        the type we search for.
     */
    void search(final File aDir, final int aSearchType)
    {
        final File[] files = aDir.listFiles();
        if (files == null)
        {
            // An unreadable directory is logged and the scan goes on with the rest of the tree.
            CConstants.LOG.error("Could not read directory {}.", aDir);
            return;
        }
        for (final File f : files)
        {
            if (f.isDirectory())
            {
                search(f, aSearchType);
            }
            else
            {
                try
                {
                    // Lower-cased so the bin check ignores letter case. Because separators
                    // surround it, "/proj/Bin/record.xml" is skipped but "/proj/binary/record.xml"
                    // is not.
                    final String path = f.getCanonicalPath().toLowerCase();
                    final String search = File.separator + "bin" + File.separator;
                    if (path.indexOf(search) < 0)
                    {
                        if (aSearchType == CMain.SEARCH_MESSAGES)
                        {
                            // Only files named record.xml, in any letter case, are parsed.
                            if (f.getName().toLowerCase().equals("record.xml"))
                            {
                                final CParserForRecords p = new CParserForRecords(mCookie, f);
                                p.parse();
                            }
                        }
                    }
                }
                catch (final Exception e)
                {
                    // A failing file is logged and the scan goes on with the next one.
                    CConstants.LOG.error("Error on parsing file {}.", f, e);
                }
            }
        }
    }

    /**
     * Write the Message database.
     * 
     * @param aDb
     *        the database.
     * @param aDirectories
     *        the output directories.
     * @throws Exception
     *         on any exception.
     */
    public void write(final CRecordDatabase aDb, final List<String> aDirectories) throws Exception
    {
        // Each output directory gets its own recorddb.xml. A failed write is logged and the other
        // directories are still written. An empty list writes nothing.
        for (final String fn : aDirectories)
        {
            final File file = new File(fn + File.separator + CConstants.RECORD_DB_FILENAME);
            CConstants.LOG.info("Create Message File {}.", file);
            try
            {
                aDb.writeFile(file.getPath());
            }
            catch (final Exception e)
            {
                CConstants.LOG.error("Could not write file {}.", file, e);
            }
        }
    }
}
