package de.lannovik.d1.datapool;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;

/**
 * <p>
 * This class contains a list of well-known record ids.
 * </p>
 */
public final class CWellknownRecordIds {

	// NSP NOTIFY DATAPOOL UPDATE ------------------------------------------------------------------------------------
	/**
	 * The id of the notification about a changed datapool value.
	 */
	public static final IId NOTIFY_DATAPOOL_VALUE_CHANGED = CIdFactory.create("dacfc01d-fb50-4862-a05b-2cf8a058e629");

	/**
	 * Forbidden constructor.
	 */
	private CWellknownRecordIds() {
	}
}
