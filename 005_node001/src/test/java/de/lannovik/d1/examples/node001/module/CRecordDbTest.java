/*
 * Checks that the module's recorddb.xml resource agrees exactly with the record classes in the
 * three example packages.
 */
package de.lannovik.d1.examples.node001.module;

import de.lannovik.d1.record.db.impl.CRecordDbCheck;

import org.junit.jupiter.api.Test;

/**
 * The module's record database describes exactly its record classes.
 */
class CRecordDbTest {

	@Test
	void matchesRecordClasses() throws Exception {
		CRecordDbCheck.check("/de/lannovik/d1/examples/node001/module/recorddb.xml",
				"de.lannovik.d1.examples.node001.example001",
				"de.lannovik.d1.examples.node001.example002",
				"de.lannovik.d1.examples.node001.example003");
	}
}
