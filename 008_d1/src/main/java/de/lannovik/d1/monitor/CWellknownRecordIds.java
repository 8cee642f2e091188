package de.lannovik.d1.monitor;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;

/**
 * MONITOR_ADD_PANEL repeats CRecordMonitorAddPanel.ID, so both must change together.
 */
public final class CWellknownRecordIds {
	/**
	 *
	 * The id of the add panel record type.
	 *
	 */
	public static final IId MONITOR_ADD_PANEL = CIdFactory.create("2d6cb8e5-80a5-4676-b88a-a5baaf7a995d");

	/**
	 * Private constructor to avoid instantiation.
	 */
	private CWellknownRecordIds() {
	}
}
