/*
 * Stands for an id that is not valid: each instance has type INVALID, isValid false, equals any
 * other instance and shares one hash code.
 */
package de.lannovik.d1.id;

import java.io.DataOutputStream;
import java.io.IOException;

public final class CIdInvalid implements IId {
	/**
	 * The hash code shared by all invalid ids.
	 */
	private static final int PRIM = 87685587;
	
	/**
	 * Ctor.
	 */
	public CIdInvalid() {
	}
	
	@Override
	public boolean equals(final Object aObj) {
		if (this == aObj) { return true; }
		if (aObj == null) { return false; }
		// An exact class match makes any two instances equal, in line with the shared PRIM hash.
		if (getClass() != aObj.getClass()) { return false; }
        
        return true;
	}
	
	@Override
	public EIdType getType() {
		return EIdType.INVALID;
	}
	
	@Override
	public int hashCode() {
		return PRIM;
	}
	
	@Override
	public boolean isValid() {
		return false;
	}
	
	@Override
	public void toStream(final DataOutputStream aStream) throws IOException {
		// Writes only the type byte, 0 for INVALID; no value follows it.
		byte b = this.getType().getValue();
		aStream.writeByte(b);
	}
	
	@Override
	public String toString() {
		return "invalid";
	}
	
	@Override
	public String valueToString() {
		return "";
	}
}
