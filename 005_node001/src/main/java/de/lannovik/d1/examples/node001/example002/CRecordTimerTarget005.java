/*
 * Defines the message id that CTarget005 uses for its timeout timer and as the key of the handler
 * that reacts when it expires. The id differs from CRecordTriggerTarget005's, which lets that
 * target tell its two timers apart. create builds an empty record with the id; addObserver
 * forwards the id and the empty namespaces to CRecordAccessHelper.
 */
package de.lannovik.d1.examples.node001.example002;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

public final class CRecordTimerTarget005 {

	
	//
	// Target
	//

	public static final IId ID = CIdFactory.create("748131bf-f554-4302-a521-385948a2802a");

	public static final String[] NAMESPACES = new String[0];

	public static final boolean IS_SERVICE = false;


	public static CRecord create() {
		return new CRecord(ID);
	}

	public static boolean addObserver(final ITarget aTarget) {
		return CRecordAccessHelper.addObserver(aTarget, NAMESPACES, ID);
	}
	
	
	//
	// Functions
	//
	
	
	private CRecordTimerTarget005() {
	}	

}
