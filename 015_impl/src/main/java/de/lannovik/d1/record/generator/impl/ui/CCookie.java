package de.lannovik.d1.record.generator.impl.ui;

import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.datapool.IDatapoolRecord;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.namedb.INameDb;
import de.lannovik.d1.namedb.impl.CNameDbFactory;
import de.lannovik.d1.record.db.impl.CRecordDatabase;
import de.lannovik.d1.slot.ISlotFactory;
import de.lannovik.d1.slot.impl.CSlotFactory;
import de.lannovik.d1.util.CUtilString;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * A cookie used to pass the reference to the {@link IDatapool},
 * the {@link INameDb} and the {@link CRecordDatabase} to the pane.
 */
public final class CCookie {
    private final INameDb mNameDb;
    private final ISlotFactory mSlotFactory;
    private final CConfigurationHelper mConfigurationHelper;
    private final CRecordDatabase mMessageDatabase;

    /**
     * Stays "." until setLastDirectory is called. It is held only in this object, not in the data
     * pool.
     */
    private String mLastDirectory = ".";

    /**
     * Creates a new instance with the given list of properties.
     *
     * @param aProperties The list of {@link IDatapoolRecord}.
     * @throws CException If db is not set up correctly.
     */
    public CCookie(final Collection<IDatapoolRecord> aProperties) throws CException {
        // The name database and the slot factory are created first because the record database is
        // built from them.
        mNameDb = CNameDbFactory.createNameDb();
        mSlotFactory = new CSlotFactory();
        mMessageDatabase = new CRecordDatabase(mNameDb, mSlotFactory);
        mConfigurationHelper = new CConfigurationHelper(aProperties);
    }

    /**
     * Returns the list of all classes which have to be loaded before the code generator can run.
     * <p>
     * Usually these classes define and register the records.
     *
     * @return The list of all classes which have to be loaded before the code generator can run.
     * @throws Exception If something goes wrong
     */
    public List<String> getClassesToLoad() throws Exception {
        IDatapool dp = mConfigurationHelper.getDatapool();
        Collection<String> keys = dp.getKeys("tools/D1RecordGenerator/classesToLoad");

        // A missing section gives an immutable empty list, so callers must not add to the result.
        if (keys == null) {
            return Collections.emptyList();
        }

        List<String> list = new ArrayList<>();

        for (String key : keys) {
            String value = dp.getValue("tools/D1RecordGenerator/classesToLoad", key);
            // Empty values are deleted from the data pool while reading, so this getter can change
            // the stored configuration. Only non-empty values are returned.
            if (CUtilString.isEmpty(value)) {
                dp.remove("tools/D1RecordGenerator/classesToLoad", key);
            } else {
                list.add(value);
            }
        }

        return list;
    }

    /**
     * Returns the reference to the data pool.
     *
     * @return The data pool.
     */
    public IDatapool getDatapool() {
        return mConfigurationHelper.getDatapool();
    }

    /**
     * Returns the reference to the Record database.
     *
     * @return The Record database.
     */
    public CRecordDatabase getDb() {
        return mMessageDatabase;
    }

    /**
     * Returns the last directory.
     *
     * @return The last directory.
     */
    public String getLastDirectory() {
        return mLastDirectory;
    }

    /**
     * Returns the name database.
     *
     * @return The name database.
     */
    public INameDb getNameDb() {
        return mNameDb;
    }

    /**
     * Returns the list of directories where the generated code is to be saved.
     *
     * @return The list of directories where the generated code is to be saved.
     * @throws Exception If something goes wrong
     */
    public List<String> getOutputDirectories() throws Exception {
        IDatapool dp = mConfigurationHelper.getDatapool();
        Collection<String> keys = dp.getKeys("tools/D1RecordGenerator/outputDirectories");

        if (keys == null) {
            return Collections.emptyList();
        }

        List<String> list = new ArrayList<>();

        // Unlike getClassesToLoad, empty values are returned as they are and are not removed.
        for (String key : keys) {
            String value = dp.getValue("tools/D1RecordGenerator/outputDirectories", key);
            list.add(value);
        }

        return list;
    }

    /**
     * Returns the directory to scan for Java files.
     *
     * @return Returns the directory to scan for Java files.
     * @throws Exception If something goes wrong.
     */
    public String getScanDir() throws Exception {
        IDatapool dp = mConfigurationHelper.getDatapool();
        // Returns "" when no scan directory is stored.
        String value = dp.getValue("tools/D1RecordGenerator", "scanDirectory", "");

        return value;
    }

    /**
     * Returns the reference to the slot factory.
     *
     * @return The reference to the slot factory.
     */
    public ISlotFactory getSlotFactory() {
        return mSlotFactory;
    }

    /**
     * Returns the source prefix.
     *
     * @return The source prefix.
     * @throws Exception If something goes wrong.
     */
    public String getSourcePrefix() throws Exception {
        IDatapool dp = mConfigurationHelper.getDatapool();
        // Returns "src" when no prefix is stored.
        String value = dp.getValue("tools/D1RecordGenerator",
                "sourcePrefix", "src");

        return value;
    }

    /**
     * Returns if the generator has to write out the class with the IDs of all
     * {@link de.lannovik.d1.record.db.IRecordEntry}s.
     *
     * @return true, if we have to write the IDs, otherwise false.
     * @throws Exception If something goes wrong.
     */
    public boolean getWriteRecordIds() throws Exception {
        IDatapool dp = mConfigurationHelper.getDatapool();
        // Stored under "writeMessageIds", the same key that setWriteMessageIds writes. A missing
        // value gives false. parseBoolean treats anything other than "true" (ignoring case) as
        // false.
        String value = dp.getValue("tools/D1RecordGenerator",
                "writeMessageIds", Boolean.toString(false));

        return Boolean.parseBoolean(value);
    }

    /**
     * Replaces the classes to load as stored in the configuration file.
     *
     * @param aClassesToLoad The replaced classes to load.
     * @throws Exception If something goes wrong.
     */
    public void setClassesToLoad(final Set<String> aClassesToLoad) throws Exception {
        IDatapool dp = mConfigurationHelper.getDatapool();
        // The whole section is removed first, so the given set replaces every stored entry. An
        // empty set leaves none.
        dp.remove("tools/D1RecordGenerator/classesToLoad");

        for (String value : aClassesToLoad) {
            // Random UUID keys only keep the entries distinct. The keys change on every save, and
            // no order is kept.
            UUID id = UUID.randomUUID();
            dp.setValue("tools/D1RecordGenerator/classesToLoad", id.toString(), value);
        }
    }

    /**
     * Sets the reference to the last directory.
     *
     * @param aDir The reference to the last directory.
     */
    public void setLastDirectory(final String aDir) {
        mLastDirectory = aDir;
    }

    /**
     * Replaces the output directories as stored in the configuration file.
     *
     * @param aDirectories The output directories to replace the current ones.
     * @throws Exception If something goes wrong.
     */
    public void setOutputDirectories(final Set<String> aDirectories) throws Exception {
        IDatapool dp = mConfigurationHelper.getDatapool();
        // Same replace-all rule as setClassesToLoad: the old entries are dropped, then each
        // directory is stored under a fresh UUID key.
        dp.remove("tools/D1RecordGenerator/outputDirectories");

        for (String value : aDirectories) {
            UUID id = UUID.randomUUID();
            dp.setValue("tools/D1RecordGenerator/outputDirectories", id.toString(),
                    value);
        }
    }

    /**
     * Sets the directory where the generator will search for all Java files.
     *
     * @param aDirectory The directory where the generator will search for all Java files.
     * @throws Exception If something goes wrong.
     */
    public void setScanDir(final String aDirectory) throws Exception {
        IDatapool dp = mConfigurationHelper.getDatapool();
        dp.setValue("tools/D1RecordGenerator", "scanDirectory", aDirectory);
    }

    /**
     * Sets the source prefix.
     *
     * @param aPrefix The new source prefix.
     */
    public void setSourcePrefix(final String aPrefix) {
        IDatapool dp = mConfigurationHelper.getDatapool();
        dp.setValue("tools/D1RecordGenerator",
                "sourcePrefix", aPrefix);
    }

    /**
     * Defines, if the generator has to generate the class with the IDs of all
     * {@link de.lannovik.d1.record.db.IRecordEntry}s.
     *
     * @param aValue true, if we have to write the IDs, otherwise false.
     * @throws Exception If something goes wrong.
     */
    public void setWriteMessageIds(boolean aValue) throws Exception {
        IDatapool dp = mConfigurationHelper.getDatapool();
        // Shares the "writeMessageIds" key with getWriteRecordIds.
        dp.setValue("tools/D1RecordGenerator",
                "writeMessageIds", Boolean.toString(aValue));
    }

}
