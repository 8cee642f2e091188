/*
 * Creates text identifiers and registers itself with CIdFactory on class initialisation. Any
 * non-empty String is accepted, which is why CIdFactory.create(Object) tries this factory last.
 */
package de.lannovik.d1.id.string;

import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.id.impl.IIdFactory;
import de.lannovik.d1.util.CUtilString;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.UUID;

final class CIdStringFactory implements IIdFactory {

	static {

		CIdFactory.registerFactory(new CIdStringFactory());
	}

	// region create

	@Override
	public IId create(Object aObj) {

		if (aObj != null && aObj instanceof String) {

			String s = (String) aObj;
			if (s != null && !s.isEmpty()) {

				return new CIdString(s);
			}
		}

		return null;
	}

	@Override
	public IId createRandom() {

		// Random ids are the 36-character text of a random UUID, so they are always non-empty and
		// valid.
		return new CIdString(UUID.randomUUID().toString());
	}

	// endregion

	@Override
	public IId fromStream(DataInputStream aStream) throws IOException {

		String str = CUtilString.createFromStream(aStream);
		// Null or empty decoded text gives IId.INVALID rather than an empty id.
		if (str == null || str.isEmpty()) {

			return IId.INVALID;

		} else {

			return new CIdString(str);
		}
	}

	@Override
	public EIdType getType() {

		return EIdType.STRING;
	}

}
