/*
 * Immutable signal value: the constructor stores id, key and data as given, with no null checks,
 * and the getters return them unchanged.
 */
package de.lannovik.d1.signal.impl;

import de.lannovik.d1.signal.ISignal;

import java.util.UUID;

final class CSignal implements ISignal
{
	private final UUID mID;

	private final Object mKey;

	private final Object mData;

	private final long mTime;

	CSignal(UUID aID, Object aKey, Object aData)
	{
		super();
		mID = aID;
		mKey = aKey;
		mData = aData;
		// The time is taken once at construction, so getTime reports when the signal was created,
		// not when it was delivered.
		mTime = System.currentTimeMillis();
	}

	@Override
	public Object getData()
	{
		return mData;
	}

	@Override
	public UUID getID()
	{
		return mID;
	}

	@Override
	public Object getKey()
	{
		return mKey;
	}

	@Override
	public long getTime()
	{
		return mTime;
	}

	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		sb.append("ID=");
		sb.append(mID);
		sb.append(" key=");
		sb.append(mKey);
		sb.append(" data=");
		sb.append(mData);
		return sb.toString();
	}
}
