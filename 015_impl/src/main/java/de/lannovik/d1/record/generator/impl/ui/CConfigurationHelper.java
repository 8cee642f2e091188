package de.lannovik.d1.record.generator.impl.ui;

import de.lannovik.d1.constants.CConstantsDatapoolKernel;
import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.datapool.IDatapoolRecord;
import de.lannovik.d1.datapool.impl.CDatapoolFactory;
import de.lannovik.d1.util.CUtilString;

import java.io.File;
import java.nio.file.Paths;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Helper to create, store or get access to configurations.
 */
final class CConfigurationHelper {

    private static final Logger LOG = LoggerFactory.getLogger(CConfigurationHelper.class);

    private static final int SB1_SIZE = 200;

    private final IDatapool mDatapool;

    /**
     * Create a new instance and open the data pool.
     *
     * @param aProperties The list of {@link IDatapoolRecord}.
     */
    CConfigurationHelper(final Collection<IDatapoolRecord> aProperties) {
        mDatapool = openDatapool(aProperties);

        StringBuilder sb = new StringBuilder(SB1_SIZE);
        sb.append(aProperties);
        sb.append("datapool");
        sb.append(".xml");

        String pathDpConfig = sb.toString();
        File dpfile = new File(pathDpConfig);

        // The file is imported only if it exists. A read failure is logged at info level, and the
        // data pool stays as it was opened.
        if (dpfile.exists()) {
            try {
                mDatapool.importXml(dpfile);
            } catch (Exception e) {
                LOG.info("Error reading the main datapool config file {}.", pathDpConfig, e);
            }
        }
    }

    /**
     * Returns the data pool.
     *
     * @return The data pool.
     */
    IDatapool getDatapool() {
        return mDatapool;
    }

    /*
     * Opens the datapool, using the configuration directory given in aProperties if present.
     */
    private IDatapool openDatapool(final Collection<IDatapoolRecord> aProperties) {
        // The default is the parent of the absolute form of ".". For example, "/work/proj/." gives
        // "/work/proj".
        String configPath = Paths.get(".").toAbsolutePath().toFile().getParentFile().toString();

        // If several kernel/ConfigDir records are given, the last one wins.
        for (IDatapoolRecord rec : aProperties) {
            if (rec.equals("kernel", "ConfigDir")) {
                configPath = rec.getValue();
            }
        }

        /* Test, is there a trailing slash or backslash? */
        if (CUtilString.isValid(configPath) && !CUtilString.endsWithChar(configPath, File.separatorChar)) {
            configPath = configPath + File.separatorChar;
        }

        LOG.info("Configuration Path is {}", configPath);

        // Create and read the file.
        CDatapoolFactory datapoolFactory = new CDatapoolFactory();
        IDatapool dp = datapoolFactory.create("datapool", configPath);

        if (CUtilString.isValid(configPath)) {
            StringBuilder sb = new StringBuilder(SB1_SIZE);
            sb.append(configPath);
            sb.append("datapool");
            sb.append(".xml");

            String pathDpConfig = sb.toString();

            dp.importConfigFile(pathDpConfig);

            dp.setValue("kernel", CConstantsDatapoolKernel.DEFAULT_CONFIG_DIR, configPath);
        }

        // The passed records are applied after the config file, so they override values read from
        // it.
        for (IDatapoolRecord rec : aProperties) {
            dp.addOrUpdateRecord(rec, true);
        }

        dp.dumpValues(LOG);

        return dp;
    }
}
