/*
 * Defines the fixed message id that CTarget003 uses both as its timer id and as the key of its
 * timer handler. It also holds an empty namespace list and a non-service flag. create builds an
 * empty record with that id; addObserver passes the id and the namespaces to CRecordAccessHelper
 * for the given target.
 */
package de.lannovik.d1.examples.node001.example002;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.record.CRecord;
import de.lannovik.d1.record.CRecordAccessHelper;
import de.lannovik.d1.target.ITarget;

public final class CRecordTimerTarget003 {

	
	//
	// Target
	//

	public static final IId ID = CIdFactory.create("bfd95823-d4f2-43bf-aa51-97e9bef28bc3");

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
	
	
	private CRecordTimerTarget003() {
	}	

}
