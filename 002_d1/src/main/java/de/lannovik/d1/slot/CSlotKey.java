/*
 * A value key made of a key-type id and a key-id. It is compared by both ids and is valid whenever
 * the type id is valid. toString and valueToString produce zero, one or two parts depending on
 * which ids are valid, and toStream writes the type first, then the id.
 */
package de.lannovik.d1.slot;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.util.CUtilStringArray;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A key value for the hit class can be given by using an ID instance. See {@link ISlotKey}
 * 
 *
 */
public final class CSlotKey implements ISlotKey
{
	/**
	 * Both ids are IId.INVALID, so isValid is false and toString returns invalid.
	 */
	static final ISlotKey INVALID = new CSlotKey(IId.INVALID, IId.INVALID);

	public static ISlotKey getInvalidId()
	{
		return INVALID;
	}

	private final IId mKeyType;

	private final IId mKeyId;

	public CSlotKey(IId aKeyType, IId aKeyId)
	{
		super();
		mKeyType = aKeyType;
		mKeyId = aKeyId;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		// The exact class is compared, so only another CSlotKey can be equal, never some other
		// ISlotKey with the same ids.
		if(getClass() != obj.getClass())
			return false;
		CSlotKey other = (CSlotKey)obj;
		if(!mKeyId.equals(other.mKeyId))
			return false;
		if(!mKeyType.equals(other.mKeyType))
			return false;
		return true;
	}

	@Override
	public IId getKeyId()
	{
		return mKeyId;
	}

	@Override
	public IId getKeyType()
	{
		return mKeyType;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + mKeyId.hashCode();
		result = prime * result + mKeyType.hashCode();
		return result;
	}

	@Override
	public boolean isValid()
	{
		return mKeyType.isValid();
	}

	@Override
	public void toStream(DataOutputStream aStream) throws IOException
	{
		mKeyType.toStream(aStream);
		mKeyId.toStream(aStream);
	}

	@Override
	public String toString()
	{
		// An invalid type prints as invalid even if the id is valid, and a valid type with an
		// invalid id prints the type alone. Otherwise the output is type---id, the same separator
		// that CSlotKeyFactory.createByObject splits a String on.
		if(!mKeyType.isValid())
		{
			return "invalid";
		}
		else if(!mKeyId.isValid())
		{
			return mKeyType.toString();
		}
		else
		{
			StringBuilder sb = new StringBuilder(70);
			sb.append(mKeyType.toString());
			sb.append("---");
			sb.append(mKeyId.toString());
			return sb.toString();
		}
	}

	@Override
	public String valueToString()
	{
		String[] arr = null;
		if(!mKeyType.isValid())
		{
			arr = new String[0];
		}
		else if(!mKeyId.isValid())
		{
			arr = new String[1];
			arr[0] = mKeyType.valueToString();
		}
		else
		{
			arr = new String[2];
			arr[0] = mKeyType.valueToString();
			arr[1] = mKeyId.valueToString();
		}
		String result = CUtilStringArray.valueToString(arr);
		return result;
	}
}
