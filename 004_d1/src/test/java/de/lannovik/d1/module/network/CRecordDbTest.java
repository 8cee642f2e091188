package de.lannovik.d1.module.network;

import de.lannovik.d1.record.db.impl.CRecordDbCheck;

import org.junit.jupiter.api.Test;

/**
 * The module's record database describes exactly its record classes.
 */
class CRecordDbTest {

	@Test
	void matchesRecordClasses() throws Exception {
		CRecordDbCheck.check("/de/lannovik/d1/module/network/recorddb.xml",
				"de.lannovik.d1.network",
				"de.lannovik.d1.network.transport.impl");
	}
}
