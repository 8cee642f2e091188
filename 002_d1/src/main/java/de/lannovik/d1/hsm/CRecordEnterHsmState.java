/*
 * Identifies the record that CHsm sends in a fresh envelope to each state it enters, outermost
 * state first; create builds a record carrying this ID.
 */
package de.lannovik.d1.hsm;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

public final class CRecordEnterHsmState { // NOSONAR

	public static final IId ID = CIdFactory.create("e87092d7-2f74-4d7b-9eef-8bdd7789b049"); // NOI18N

	public static final String[] NAMESPACES = new String[0];

	public static final boolean IS_SERVICE = false;

	public static CRecord create() {
		return new CRecord(ID);
	}

	public static boolean addObserver(final ITarget aTarget) { // NOSONAR

		// Delegates to the helper with an empty namespace array and returns the helper's result.
		return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
	}

	private CRecordEnterHsmState() { // NOSONAR
	}

}
