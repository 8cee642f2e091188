package de.lannovik.d1.slot;

/**
 * The type of a slot: a unique id (the ordinal written on streams and used as string record key),
 * a name (equal to the constant's name in {@link CCommonSlotType}), the Java type of the value as
 * used in generated code, and whether a slot of this type can go on a stream. Equality and hash
 * use the id alone.
 */
public final class CSlotType
{
	private final int mId;

	private final String mName;

	private final String mTypeString;

	/**
	 * False only for types that cannot be written to a stream (EMPTY and OBJECT).
	 */
	private final boolean mStreamable;

	public CSlotType(int aId, String aName, String aTypeString, boolean aStreamable)
	{
		super();
		mId = aId;
		mName = aName;
		mTypeString = aTypeString;
		mStreamable = aStreamable;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		if(getClass() != obj.getClass())
			return false;
		CSlotType other = (CSlotType)obj;
		return mId == other.mId;
	}

	public int getId()
	{
		return mId;
	}

	public String getName()
	{
		return mName;
	}

	/**
	 * The Java type of the value, e.g. "int" or "CBitField"; empty for EMPTY.
	 */
	public String getTypeString()
	{
		return mTypeString;
	}

	@Override
	public int hashCode()
	{
		return mId;
	}

	public boolean isStreamable()
	{
		return mStreamable;
	}

	/**
	 * Exactly the name: the generator emits "CCommonSlotType." + type, or the name in
	 * CSlotFactoryHelper.getSlotTypeByName for a type CCommonSlotType lacks.
	 */
	@Override
	public String toString()
	{
		return mName;
	}
}
