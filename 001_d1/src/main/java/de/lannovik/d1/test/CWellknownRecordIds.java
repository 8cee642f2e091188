/*
 * Collects the record IDs as constants built from the same strings as the ID fields of the record
 * classes; for example, ABORT_TEST matches CRecordAbortTest.ID. This lets code refer to a record
 * kind without loading its class.
 */
package de.lannovik.d1.test;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;

/**
 * Contains all records IDs as constants.
 */
public final class CWellknownRecordIds {

	public static final IId ABORT_TEST = CIdFactory.create("bc1faa22-37ff-4cfe-8b19-6e30650cb867");
	public static final IId DEREGISTER_TEST = CIdFactory.create("928d1c62-8de2-45f3-ad17-69dd19459add");
	public static final IId REGISTER_TEST = CIdFactory.create("4bf9528d-6b7d-4804-944b-c2c22251f734");
	public static final IId START_TEST = CIdFactory.create("a84a8cc5-eb70-42c1-8d92-ebd092515672");
	public static final IId TEST_FINISHED = CIdFactory.create("49de559a-8b83-492a-8014-c3f833f6e9b6");
	public static final IId TEST_RUNNER_AVAILABLE = CIdFactory.create("639f6967-8679-4c78-a89b-7043426e4548");
	
	private CWellknownRecordIds() {
	}
}
