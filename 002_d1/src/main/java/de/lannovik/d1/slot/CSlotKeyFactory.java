package de.lannovik.d1.slot;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.util.CUtilStringArray;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The slont key factory can create different types of SlotKeys.
 * 
 *
 */
public final class CSlotKeyFactory
{
	/**
	 * Built through createById, so both parts are IId.INVALID.
	 */
	private static final ISlotKey INVALID = createById(IId.INVALID, IId.INVALID);

	/**
	 * No check is done here, so an invalid type is kept as given.
	 */
	public static ISlotKey createById(IId aKeyType)
	{
		return new CSlotKey(aKeyType, IId.INVALID);
	}

	/**
	 * Creates a slot key. If the key-type is invalid, then also the key-id is invalid. Therefore the
	 * {@link ISlotKey#isValid()} returns false. Otherwise the key-id is validated.
	 * 
	 * @param aKeyType
	 * @param aKeyId
	 * @return
	 */
	public static ISlotKey createById(IId aKeyType, IId aKeyId)
	{
		IId type;
		IId id;
		// An invalid type forces an invalid id, so isValid, toString and valueToString all treat
		// the key as invalid.
		if(aKeyType == null || !aKeyType.isValid())
		{
			type = IId.INVALID;
			id = type;
		}
		else
		{
			type = aKeyType;
			id = CIdFactory.validate(aKeyId);
		}

		return new CSlotKey(type, id);
	}

	public static ISlotKey createByObject(Object aKey)
	{
		// Key ist NULL
		if(aKey == null)
		{
			return INVALID;
		}
		// Key ist ein SlotKey
		if(aKey instanceof ISlotKey)
		{
			return (ISlotKey)aKey;
		}
		// Key ist ein String, sieht evt. wie Slot-Key aus
		if(aKey instanceof String)
		{
			String check = (String)aKey;
			int pos = check.indexOf("---");
			// Only a separator after the first character splits the key. For example, "a---b"
			// becomes type "a" and id "b", and "a---b---c" becomes id "b---c". A leading "---"
			// falls through to a single-part key.
			if(pos > 0)
			{
				String keyType = check.substring(0, pos);
				String keyId = check.substring(pos + "---".length());
				return createByObject(keyType, keyId);
			}
		}

		// Any other object, including a string with no separator, becomes a key with type only.
		IId type = CIdFactory.create(aKey);
		IId id = IId.INVALID;
		return createById(type, id);
	}

	public static ISlotKey createByObject(Object aKeyType, Object aKeyId)
	{
		IId type = CIdFactory.create(aKeyType);
		IId id = CIdFactory.create(aKeyId);
		return createById(type, id);
	}

	public static ISlotKey createByStream(DataInputStream aStream) throws IOException
	{
		IId type = CIdFactory.fromStream(aStream);
		IId id = CIdFactory.fromStream(aStream);
		// Parts from a stream bypass createById, so an invalid type may come with a valid id.
		return new CSlotKey(type, id);
	}

	public static ISlotKey createByString(String aValue)
	{
		String[] value = CUtilStringArray.createFromString(aValue);

		// An empty or longer array gives INVALID. One or two entries also bypass createById's
		// checks.
		if(value.length == 1)
		{
			IId type = CIdFactory.create(value[0]);
			IId id = IId.INVALID;
			return new CSlotKey(type, id);
		}
		else if(value.length == 2)
		{
			IId type = CIdFactory.create(value[0]);
			IId id = CIdFactory.create(value[1]);
			return new CSlotKey(type, id);
		}
		else
		{
			return INVALID;
		}
	}

	public static ISlotKey getInvalidId()
	{
		return INVALID;
	}

	private CSlotKeyFactory()
	{}
}
