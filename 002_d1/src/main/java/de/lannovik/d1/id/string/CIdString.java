/*
 * Text identifier wrapping a String, whose equality, hash and validity follow the text; an empty
 * string is invalid. On a stream it writes its type byte and then the text via CUtilString, which
 * CIdStringFactory.fromStream reads back after the type byte.
 */
package de.lannovik.d1.id.string;

import de.lannovik.d1.constants.CConstants;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.util.CUtilString;

import java.io.DataOutputStream;
import java.io.IOException;

class CIdString implements IId {

	private final String mValue;

	CIdString(final String aID) {

		this.mValue = aID;
	}

	// region equals

	@Override
	public boolean equals(Object obj) {

		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		// Requires the exact class, so an integer id with the same text is never equal to this
		// one.
		if (getClass() != obj.getClass()) {
			return false;
		}

		CIdString other = (CIdString) obj;

		// Needs a non-null mValue; CIdStringFactory only constructs with non-empty strings.
		return mValue.equals(other.mValue);
	}

	// endregion

	// region get

	public String getString() {

		return mValue;
	}

	@Override
	public EIdType getType() {

		return EIdType.STRING;
	}

	// endregion

	// region hash

	@Override
	public int hashCode() {

		return CConstants.HASH_PRIM + mValue.hashCode();
	}

	// endregion

	// region misc

	@Override
	public boolean isValid() {

		return mValue != null && !mValue.isEmpty();
	}

	// endregion

	// region streams

	@Override
	public void toStream(DataOutputStream aStream) throws IOException {

		byte b = getType().getValue();

		aStream.writeByte(b);

		CUtilString.valueToStream(mValue, aStream);
	}

	@Override
	public String toString() {

		return mValue;
	}

	@Override
	public String valueToString() {

		return mValue;
	}

	// endregion

}
