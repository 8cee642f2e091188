package de.lannovik.d1.version;

/**
 * A version text with attached data (CPlugInLoader attaches the plug-in jar file). The text is
 * compared part by part, split on '.': two numeric parts by value ("1.10" is above "1.9"), any
 * other pair as strings. Missing trailing parts count as "0", so "1.2" equals "1.2.0". compareTo
 * never throws, whatever the text, e.g. "snapshot" or "".
 */
public final class CVersion implements Comparable<CVersion>
{
	private final String mVersion;

	private final String[] mParts;

	private final Object mData;

	public CVersion(String aVersion, Object aData)
	{
		super();
		mVersion = aVersion;
		mParts = aVersion.split("\\.");
		mData = aData;
	}

	/**
	 * Compares two digit-only parts by value: without leading zeros, the longer one is larger,
	 * equal lengths compare as text. No parsing, so any number of digits works.
	 */
	private static int compareNumbers(String aFirst, String aSecond)
	{
		String first = aFirst.replaceFirst("^0+", "");
		String second = aSecond.replaceFirst("^0+", "");
		if(first.length() != second.length())
		{
			return first.length() - second.length();
		}
		return first.compareTo(second);
	}

	private static boolean isNumber(String aPart)
	{
		return !aPart.isEmpty() && aPart.chars().allMatch(c -> c >= '0' && c <= '9');
	}

	@Override
	public int compareTo(CVersion aOther)
	{
		int count = Math.max(mParts.length, aOther.mParts.length);
		for(int i = 0; i < count; i++)
		{
			String first = i < mParts.length ? mParts[i] : "0";
			String second = i < aOther.mParts.length ? aOther.mParts[i] : "0";
			int result;
			if(isNumber(first) && isNumber(second))
			{
				result = compareNumbers(first, second);
			}
			else
			{
				result = first.compareTo(second);
			}
			if(result != 0)
			{
				return result;
			}
		}
		return 0;
	}

	public Object getData()
	{
		return mData;
	}

	@Override
	public String toString()
	{
		return mVersion;
	}
}
