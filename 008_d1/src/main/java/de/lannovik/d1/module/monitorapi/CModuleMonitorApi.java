package de.lannovik.d1.module.monitorapi;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.kernel.IKernel;
import de.lannovik.d1.plugin.IPlugIn;

import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This plugin loads some hard coded record schemas into the record database.
 */
public final class CModuleMonitorApi implements IPlugIn
{
	/**
	 * The logging backend.
	 */
	private static final Logger LOG = LoggerFactory.getLogger("d1.message.db");
	
	/**
	 * path to the record schema in classpath.
	 */
	private static final String PATH_RECORDDB = "/de/lannovik/d1/module/monitorapi/recorddb.xml";
	
	/**
	 * Name of the module, used in log messages.
	 */
	private static final String MODULE_NAME = "MonitorAPI";

	/**
	 * Loads a record database file from classpath into the kernel's record database.
	 * 
	 * @param aKernel The running kernel instance
	 */
	private void readRecordFile(IKernel aKernel)
	{
		// The leading slash makes the path absolute on the classpath, and a resource that cannot
		// be found yields null rather than an exception.
		InputStream is = CModuleMonitorApi.class.getResourceAsStream(PATH_RECORDDB);
		// A missing schema is only logged, so the plugin still starts, just without these record
		// types.
		if(is == null)
		{
			LOG.error("No Record database found in module {}.", MODULE_NAME);
		}
		else
		{
			LOG.info("Import {} record database from {}.", MODULE_NAME, PATH_RECORDDB);
			aKernel.getRecordDatabase().readRecordFile(is);
		}
	}

	@Override
	public void startPlugin(URL aUrl, URLClassLoader aClassLoader, IKernel aKernel) throws CException
	{
		readRecordFile(aKernel);
	}

}
