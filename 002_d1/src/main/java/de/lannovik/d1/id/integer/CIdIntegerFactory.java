/*
 * Builds integer identifiers and registers one shared instance with CIdFactory when the class is
 * initialised. Numbers, digit characters and numeric strings become ids; anything that ends as 0
 * is refused with null, so CIdFactory can try other types.
 */
package de.lannovik.d1.id.integer;

import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.id.impl.IIdFactory;
import de.lannovik.d1.util.CIntegerInStream;
import de.lannovik.d1.util.CUtilInteger;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

final class CIdIntegerFactory implements IIdFactory {

	static {

		CIdFactory.registerFactory(new CIdIntegerFactory());
	}

	/**
	 * Counter behind createRandom; it starts at 0, so the generated ids run 1, 2, 3 and onward.
	 */
	private final AtomicInteger mIntRandom = new AtomicInteger();

	// region create

	@Override
	public IId create(Object aObj) {

		if (aObj == null) {
			return null;
		}

		int value;

		value = 0;

		if (aObj instanceof Integer) {

			value = ((Integer) aObj).intValue();

		} else if (aObj instanceof Short) {

			value = ((Short) aObj).intValue();

		} else if (aObj instanceof Long) {

			// intValue keeps only the low 32 bits; 4294967297L becomes 1.
			value = ((Long) aObj).intValue();

		} else if (aObj instanceof Byte) {

			value = ((Byte) aObj).intValue();

		} else if (aObj instanceof Character) {

			Character c = (Character) aObj;

			// Only digit characters count: '7' gives 7, while '0' and letters stay 0 and yield
			// null.
			if (Character.isDigit(c)) {

				value = Character.getNumericValue(c);
			}

		} else if (aObj instanceof String) {

			String s = (String) aObj;

			value = CUtilInteger.fromString(s);
		}

		if (value != 0) {
			return new CIdInteger(value);
		}

		return null;
	}

	@Override
	public IId createRandom() {

		int id = mIntRandom.incrementAndGet();
		if (id != 0) {
			return new CIdInteger(id);
		}

		// Steps back from 0 and returns null, which CIdFactory.create maps to IId.INVALID.
		mIntRandom.decrementAndGet();

		return null;
	}

	// endregion

	@Override
	public IId fromStream(DataInputStream aStream) throws IOException {

		int id = CIntegerInStream.fromStream(aStream);
		if (id == 0) {
			return IId.INVALID;
		}

		return new CIdInteger(id);
	}

	@Override
	public EIdType getType() {

		return EIdType.INT;
	}

}
