/*
 * Defines the timer message id for CTarget004 and a string slot that carries that target's "work"
 * text through each timer. CTarget004 builds a record with create and fills it with setParamWork
 * before passing it to the timer manager. When the timer fires, its handler reads the text back
 * with getParamWork. addObserver passes the id and the empty namespace list to
 * CRecordAccessHelper.
 */
package de.lannovik.d1.examples.node001.example002;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotFactoryHelper;
import de.lannovik.d1.slot.CSlotKeyFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.target.ITarget;

public final class CRecordTimerTarget004 {

	
	//
	// Target
	//

	public static final IId ID = CIdFactory.create("8f68d229-6d16-42a0-b454-dcb40dadbb52");

	public static final String[] NAMESPACES = new String[0];

	public static final boolean IS_SERVICE = false;


	public static CRecord create() {
		return new CRecord(ID);
	}

	public static boolean addObserver(final ITarget aTarget) {
		return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
	}
	
	
	//
	// Slots
	//

	public static final ISlotKey SLOT_WORK = CSlotKeyFactory.createByObject("1", "");
	

	//
	// Functions
	//
	
	
	public static String getParamWork(final CRecord aRecord, final String aDefault) {
		// A record without the slot yields aDefault, so a timer record never filled by
		// setParamWork reads as the caller's default (CTarget004 passes "").
		final ISlot slot = aRecord.getSlot(SLOT_WORK);
		if (slot == null) {
			return aDefault;
		} else {
			// The cast relies on the slot having been written by setParamWork as a STRING slot.
			return (String) slot.getValue();
		}
	}
	
	public static void setParamWork(final CRecord aRecord, final String aValue) throws CException {
		// The value is wrapped as a STRING slot and stored under SLOT_WORK, so getParamWork can
		// cast it back.
		final ISlot slot = CSlotFactoryHelper.create(CCommonSlotType.STRING, aValue);
		aRecord.addSlot(SLOT_WORK, slot);
	}
	
	private CRecordTimerTarget004() {
	}	

}
