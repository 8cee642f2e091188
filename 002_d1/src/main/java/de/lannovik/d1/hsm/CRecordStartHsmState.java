/*
 * Identifies the record that CHsm sends to the state that has just become current, after all
 * entries. create builds it, and addObserver registers a target for it with an empty namespace
 * list.
 */
package de.lannovik.d1.hsm;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

public final class CRecordStartHsmState { // NOSONAR

	public static final IId ID = CIdFactory.create("2469ae9b-0a0b-4f3c-baca-3a306813177f");

	public static final String[] NAMESPACES = new String[0];

	public static final boolean IS_SERVICE = false;

	public static CRecord create() {
		return new CRecord(ID);
	}

	public static boolean addObserver(final ITarget aTarget) { // NOSONAR

		return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
	}

	private CRecordStartHsmState() { // NOSONAR
	}

}
