/*
 * Checks the kernel module's recorddb.xml against the record classes of the listed packages.
 */
package de.lannovik.d1.module.kernel;

import de.lannovik.d1.record.db.impl.CRecordDbCheck;

import org.junit.jupiter.api.Test;

/**
 * The module's record database describes exactly its record classes.
 */
class CRecordDbTest {

	@Test
	void matchesRecordClasses() throws Exception {
		// Packages are scanned only at their own level, so sub-packages such as kernel.impl are
		// listed separately.
		CRecordDbCheck.check("/de/lannovik/d1/module/kernel/recorddb.xml",
				"de.lannovik.d1.hsm",
				"de.lannovik.d1.kernel",
				"de.lannovik.d1.kernel.impl",
				"de.lannovik.d1.plugin.impl",
				"de.lannovik.d1.services.availability",
				"de.lannovik.d1.timer.impl",
				"de.lannovik.d1.util.files");
	}
}
