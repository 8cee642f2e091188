/*
 * Keeps a listener set per signal id and the newest signal per id, and delivers each signal
 * synchronously on the caller's thread. signal records a signal as the last of its id before
 * delivering it, so a later add with aTriggerLast can replay it to a new listener. Exceptions
 * thrown by listeners are logged and do not stop delivery to the other listeners. Verbose mode
 * writes indented trace lines around each delivery, using the shared counter and offset fields.
 */
package de.lannovik.d1.signal.impl;

import de.lannovik.d1.signal.ISignal;
import de.lannovik.d1.signal.ISignalListener;
import de.lannovik.d1.signal.ISignalRegistry;
import de.lannovik.d1.util.CUtilUuid;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CSignalRegistry implements ISignalRegistry
{
	private static final Logger LOG = LoggerFactory.getLogger(CSignalRegistry.class);

	private static final int DEFAULT_COUNT = 20;

	private final Map<UUID, Set<ISignalListener>> mListeners;

	/**
	 * Holds only the newest signal per id. It is kept after every listener of that id is removed,
	 * and only dismiss clears it.
	 */
	private final Map<UUID, ISignal> mLastSignals;

	private boolean mVerbose = false;

	/**
	 * mCounter numbers the verbose trace pairs. mOffset is the current indent, raised by two
	 * around each delivery, so a listener that signals again from inside incomingSignal logs at
	 * indent 2.
	 */
	private int mCounter = 0;

	private int mOffset = 0;

	private Map<UUID, String> mDebugNames = null;
	/**
	 * Caches indent strings by width. It exists only after setVerbose(true) has been called.
	 */
	private Map<Integer, String> mOffsetStrings = null;

	CSignalRegistry()
	{
		super();
		mListeners = new HashMap<UUID, Set<ISignalListener>>(DEFAULT_COUNT);
		mLastSignals = new HashMap<UUID, ISignal>(DEFAULT_COUNT);
	}

	@Override
	public void add(UUID aID, ISignalListener aListener, boolean aTriggerLast)
	{
		synchronized(mListeners)
		{
			Set<ISignalListener> set = mListeners.get(aID);
			if(set == null)
			{
				set = new HashSet<ISignalListener>();
				mListeners.put(aID, set);
			}
			// The set ignores a listener that is already registered for this id, so adding it
			// twice still delivers each signal to it once.
			set.add(aListener);
		}
		// Replay happens outside both locks; the last signal is only read under the mLastSignals
		// lock.
		if(aTriggerLast)
		{
			ISignal last;
			synchronized(mLastSignals)
			{
				last = mLastSignals.get(aID);
			}
			if(last != null)
			{
				try
				{
					aListener.incomingSignal(last);
				}
				catch(Exception e)
				{
					LOG.error("Exception on triggering Signal {}: ", last, e);
				}
			}
		}
	}

	/**
	 * Builds a string of aOffset spaces, so 4 gives four blanks; zero or a negative width gives
	 * the empty string.
	 */
	private String createOffsetString(int aOffset)
	{
		if(aOffset > 0)
		{
			char[] arr = new char[aOffset];
			Arrays.fill(arr, ' ');
			return new String(arr);
		}
		else
		{
			return "";
		}
	}

	@Override
	public ISignal createSignal(UUID aID, Object aKey, Object aData)
	{
		return new CSignal(aID, aKey, aData);
	}

	@Override
	public void dismiss()
	{
		synchronized(mListeners)
		{
			mListeners.clear();
		}
		synchronized(mLastSignals)
		{
			mLastSignals.clear();
		}
	}

	private String getOffsetString(int aOffset)
	{
		String result = mOffsetStrings.get(aOffset);
		if(result == null)
		{
			result = createOffsetString(aOffset);
			mOffsetStrings.put(aOffset, result);
		}
		return result;
	}

	@Override
	public void registerName(UUID aID, String aName)
	{
		if(mDebugNames == null)
		{
			mDebugNames = new HashMap<UUID, String>();
		}
		mDebugNames.put(aID, aName);
	}

	@Override
	public void remove(UUID aID, ISignalListener aListener)
	{
		synchronized(mListeners)
		{
			Set<ISignalListener> set = mListeners.get(aID);
			if(set != null)
			{
				set.remove(aListener);
			}
		}
	}

	@Override
	public void setVerbose(boolean aVerbose)
	{
		mVerbose = aVerbose;
		if(mVerbose)
		{
			if(mDebugNames == null)
			{
				mDebugNames = new HashMap<UUID, String>();
			}
			mOffsetStrings = new HashMap<Integer, String>();
		}
	}

	@Override
	public void signal(ISignal aSignal)
	{
		if(aSignal != null)
		{
			synchronized(mLastSignals)
			{
				// The signal is recorded even when no listener is registered for its id, so a
				// later add with aTriggerLast can still receive it.
				mLastSignals.put(aSignal.getID(), aSignal);
			}
			// Delivery runs while holding the mListeners lock, so add, remove and dismiss on other
			// threads wait until every listener has returned.
			synchronized(mListeners)
			{
				Set<ISignalListener> set = mListeners.get(aSignal.getID());
				if(set != null)
				{
					for(ISignalListener l : set)
					{
						try
						{
							int counter = 0;
							if(mVerbose)
							{
								// The indent string is taken before mOffset grows, so the entry
								// line and the exit line of one delivery share the same indent.
								String s = getOffsetString(mOffset);
								counter = ++mCounter;
								UUID id = aSignal.getID();
								String name = mDebugNames.get(id);
								if(name == null)
								{
									name = CUtilUuid.toShortString(id);
								}
								LOG.trace("{}-->SIGNAL {}, class={} id={} key={} data={}", s, counter, l.getClass().getSimpleName(), name, aSignal.getKey(), aSignal.getData());
								mOffset += 2;
								l.incomingSignal(aSignal);
								mOffset -= 2;
								LOG.trace("{}<--SIGNAL {}", s, counter);
							}
							else
							{
								l.incomingSignal(aSignal);
							}
						}
						catch(Exception e)
						{
							LOG.error("Exception on triggering Signal {}: ", aSignal, e);
							if(mVerbose)
							{
								// Undoes the increase made before the listener threw, which keeps
								// the indent balanced for later deliveries.
								mOffset -= 2;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void signal(UUID aID)
	{
		signal(new CSignal(aID, null, null));
	}

	@Override
	public void signal(UUID aID, Object aKey, Object aData)
	{
		signal(new CSignal(aID, aKey, aData));
	}
}
