package de.lannovik.d1.constants;

import java.io.File;

/**
 * <p>
 * Constants for accessing the kernel datapool.
 * </p>
 */
public final class CConstantsDatapoolKernel {

	/**
	 * The path of the kernel container.
	 */
	public static final String PATH_KERNEL = "kernel";
	/**
	 * The key for the maximum saved early logs.
	 */
	public static final String KEY_MAXIMUM_SAVED_EARLY_LOGS = "MaximumSavedEarlyLogs";
	/**
	 * The default maximum saved early logs.
	 */
	public static final int DEFAULT_MAXIMUM_SAVED_EARLY_LOGS = 20000;
	/**
	 * The key for the configuration directory.
	 */
	public static final String KEY_CONFIG_DIR = "ConfigDir";
	/**
	 * The default configuration directory.
	 */
	public static final String DEFAULT_CONFIG_DIR = "config" + File.separatorChar;
	/**
	 * The key for the file with persisted records.
	 */
	public static final String KEY_RECORD_DB_FILE = "RecordDbFile";
	/**
	 * The default record database file name.
	 */
	public static final String DEFAULT_RECORD_DB_FILE = "recorddb.xml";
	/**
	 * The file name of the configuration file for the plugins.
	 */
	public static final String KEY_PLUGIN_CONFIG_FILE = "plugins.txt";
	/**
	 * The key of the datapool entry for the log directory.
	 */
	public static final String KEY_LOG_DIR = "LogDir";
	/**
	 * The default log directory.
	 */
	public static final String DEFAULT_LOG_DIR = "log" + File.separatorChar;
	/**
	 * The key for the environment print.
	 */
	public static final String KEY_ENABLE_PRINTING_ENVIRONMENT = "EnablePrintingEnvironment";
	/**
	 * The key for the datapool dump.
	 */
	public static final String KEY_DUMP_DATAPOOL = "DumpDatapool";
	/**
	 * The key of the persisted node id.
	 */
	public static final String KEY_NODEID = "NODEID";
	/**
	 * The key of the persisted node name.
	 */
	public static final String KEY_NAME = "NAME";
	/**
	 * The key of the persisted vendor of the framework.
	 */
	public static final String KEY_VENDOR = "VENDOR";
	/**
	 * The key of the persisted license of the framework.
	 */
	public static final String KEY_LICENSE = "LICENSE";
	/**
	 * The key of the persisted description of the framework.
	 */
	public static final String KEY_DESCRIPTION = "DESCRIPTION";
	/**
	 * The key of the persisted plugin directory.
	 */
	public static final String KEY_PLUGIN_DIR = "PluginDir";
	/**
	 * The default plugin directory.
	 */
	public static final String DEFAULT_PLUGIN_DIR = "plugin";
	/**
	 * The key of the test namespace creation.
	 */
	public static final String KEY_CREATE_NAMESPACE_TEST = "CreateNamespaceTest";
	/**
	 * The key of the network service node definitions.
	 */
	public static final String KEY_NETWORK_SERVICE_NODES = "NetworkServiceNodes";
	/**
	 * The key of the log catching enable/disable metadata.
	 */
	public static final String KEY_ENABLE_LOG_CATCHING = "EnableLogCatching";
	/**
	 * The key for the setting if the envelope shall be dumped.
	 */
	public static final String KEY_DEBUG_ENVELOPE = "DebugEnvelope";
	/**
	 * The dump shall be disabled by default.
	 */
	public static final boolean DEFAULT_DEBUG_ENVELOPE = false;
	/**
	 * The keys for creating the extended key (ns.key) for external import.
	 */
	public static final String[][] COMBINED_KEYS = { { PATH_KERNEL, KEY_NODEID },
			{ PATH_KERNEL, KEY_NAME }, { PATH_KERNEL, KEY_VENDOR },
			{ PATH_KERNEL, KEY_DESCRIPTION }, { PATH_KERNEL, KEY_LICENSE },
			{ PATH_KERNEL, KEY_CONFIG_DIR }, { PATH_KERNEL, KEY_PLUGIN_DIR },
			{ PATH_KERNEL, KEY_ENABLE_LOG_CATCHING },
			{ PATH_KERNEL, KEY_ENABLE_PRINTING_ENVIRONMENT },
			{ PATH_KERNEL, KEY_DUMP_DATAPOOL },
			{ PATH_KERNEL, KEY_CREATE_NAMESPACE_TEST },
			{ PATH_KERNEL, KEY_DEBUG_ENVELOPE },
			{ PATH_KERNEL, KEY_NETWORK_SERVICE_NODES },
			{ PATH_KERNEL, KEY_MAXIMUM_SAVED_EARLY_LOGS },
			{ PATH_KERNEL, KEY_RECORD_DB_FILE },
			{ PATH_KERNEL, KEY_PLUGIN_CONFIG_FILE }, { PATH_KERNEL, KEY_LOG_DIR } };

	/**
	 * The private constructor keeps this a pure holder of constants. DEFAULT_CONFIG_DIR and
	 * DEFAULT_LOG_DIR end with the platform separator, so a file name can be appended directly.
	 * DEFAULT_PLUGIN_DIR has no trailing separator. Each COMBINED_KEYS row is a {path, key} pair,
	 * and every row uses PATH_KERNEL as its path. A new kernel key that must take part in the
	 * combined import needs its own row here.
	 */
	private CConstantsDatapoolKernel() {
	}
}
