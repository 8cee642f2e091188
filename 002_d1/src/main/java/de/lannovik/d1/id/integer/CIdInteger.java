/*
 * Integer-valued identifier whose equality and hash depend only on the wrapped int, with 0 as the
 * invalid value. On a stream it writes its type byte and then the int, the layout
 * CIdFactory.fromStream and CIdIntegerFactory.fromStream read back.
 */
package de.lannovik.d1.id.integer;

import de.lannovik.d1.constants.CConstants;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.util.CIntegerInStream;

import java.io.DataOutputStream;
import java.io.IOException;

class CIdInteger implements IId {

	private final int mValue;

	CIdInteger(final int aID) {

		this.mValue = aID;
	}

	// region equals

	@Override
	public boolean equals(Object aObj) {

		if (this == aObj) {
			return true;
		}
		if (aObj == null) {
			return false;
		}
		// Requires the exact class, so an id of another type is never equal even when its text
		// matches.
		if (getClass() != aObj.getClass()) {
			return false;
		}

		CIdInteger other = (CIdInteger) aObj;
		if (mValue != other.mValue) {
			return false;
		}

		return true;
	}

	// endregion

	// region get

	public int getInt() {

		return mValue;
	}

	@Override
	public EIdType getType() {

		return EIdType.INT;
	}

	// endregion

	// region hash

	@Override
	public int hashCode() {

		// Equal values give equal sums, which keeps hashCode in line with equals.
		return CConstants.HASH_PRIM + mValue;
	}

	// endregion

	// region misc

	@Override
	public boolean isValid() {

		return mValue != 0;
	}

	// endregion

	// region streams

	@Override
	public void toStream(DataOutputStream aStream) throws IOException {

		byte b = getType().getValue();

		aStream.writeByte(b);

		CIntegerInStream.toStream(aStream, mValue);
	}

	@Override
	public String toString() {

		return Integer.toString(mValue);
	}

	@Override
	public String valueToString() {

		return Integer.toString(mValue);
	}

	// endregion

}
