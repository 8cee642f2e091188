/*
 * Builds each datapool as a CDatapool and later releases it; dismissal acts only on CDatapool
 * instances, so any other IDatapool passed in is ignored without logging.
 */
package de.lannovik.d1.datapool.impl;

import de.lannovik.d1.datapool.IDatapool;
import de.lannovik.d1.datapool.IDatapoolFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * The factory to create {@link IDatapool} instances.
 * </p>
 */
public final class CDatapoolFactory implements IDatapoolFactory {

	/**
	 * Logger instance.
	 */
	private static final Logger LOG = LoggerFactory.getLogger("d1.datapool");

	@Override
	public IDatapool create(String aName, String aConfigPath) {
		LOG.info("Datapool created.");
		// An empty config path yields an in-memory H2 database under a random UUID name.
		return new CDatapool(aName, aConfigPath);
	}

	@Override
	public void dismiss(IDatapool aDatapool) {
		if (aDatapool instanceof CDatapool) {
			final CDatapool dp = (CDatapool) aDatapool;
			// Deregisters the notification target, then closes the connection if still open.
			dp.dismiss();
			LOG.info("Datapool dismissed.");
		}
	}
}
