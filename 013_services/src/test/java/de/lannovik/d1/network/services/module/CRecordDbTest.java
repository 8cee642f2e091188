package de.lannovik.d1.network.services.module;

import de.lannovik.d1.record.db.impl.CRecordDbCheck;

import org.junit.jupiter.api.Test;

/**
 * The module's record database describes exactly its record classes.
 */
class CRecordDbTest {

	@Test
	void matchesRecordClasses() throws Exception {
		CRecordDbCheck.check("/de/lannovik/d1/network/services/module/recorddb.xml");
	}
}
