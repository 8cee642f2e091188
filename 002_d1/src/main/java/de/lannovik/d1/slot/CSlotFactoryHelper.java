/*
 * A static facade that forwards every slot creation, type lookup and stream call to one
 * process-wide ISlotFactory held in an atomic reference. setInternalFactory must run before use.
 * Until then, most calls print a stack trace, log an error and return null. create with a type
 * throws CException, toStream writes nothing, and registerFactory does nothing without any report.
 */
package de.lannovik.d1.slot;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.util.stringrecord.CStringRecord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The factory can create concrete slots. For the standard type slots exists already slot factories.
 * However, some types cannot be supported by this standard factories. An instance of the
 * {@link ISingleSlotTypeFactory} can be registered to produce special slots.
 * 
 *
 */
public final class CSlotFactoryHelper
{
	private static final Logger LOG = LoggerFactory.getLogger(CSlotFactoryHelper.class);

	/**
	 * AtomicReference makes a factory set on one thread visible to readers on other threads; a
	 * later setInternalFactory call replaces it for all callers.
	 */
	private static final AtomicReference<ISlotFactory> FACTORY = new AtomicReference<ISlotFactory>();

	public static ISlot create(CSlotType aType) throws CException
	{
		// Passes a null value, which leaves the initial content to the installed factory.
		return create(aType, null);
	}

	public static ISlot create(CSlotType aType, Object aValue) throws CException
	{
		ISlotFactory sf = getFactory();
		if(sf != null)
		{
			return sf.create(aType, aValue);
		}
		else
		{
			// Reached only when no factory has been installed, whatever the type.
			throw new CException(47).append("The slot type ").append(aType).append(" is unknown.");
		}
	}

	public static ISlot create(Object aValue)
	{
		ISlotFactory sf = getFactory();
		if(sf != null)
		{
			return sf.create(aValue);
		}
		else
		{
			return null;
		}
	}

	public static ISlot createFromStream(DataInputStream aStream) throws IOException
	{
		ISlotFactory sf = getFactory();
		if(sf != null)
		{
			return sf.createFromStream(aStream);
		}
		else
		{
			return null;
		}
	}

	public static ISlot createFromStringRecord(CStringRecord aRecord) throws CException
	{
		ISlotFactory sf = getFactory();
		if(sf != null)
		{
			return sf.createFromStringRecord(aRecord);
		}
		else
		{
			return null;
		}
	}

	public static CStringRecord createStringRecordFromSlot(ISlot aSlot)
	{
		ISlotFactory sf = getFactory();
		if(sf != null)
		{
			return sf.createStringRecordFromSlot(aSlot);
		}
		else
		{
			return null;
		}
	}

	private static ISlotFactory getFactory()
	{
		ISlotFactory slotFactory = FACTORY.get();
		if(slotFactory == null)
		{
			// Reports on standard output, on standard error through the stack dump, and in the
			// log. Each call that finds no factory repeats all three.
			System.out.println("get factory, but is null.");
			Thread.dumpStack();
			LOG.error("Factory is null.");
		}
		return slotFactory;
	}

	public static CSlotType getSlotTypeByName(String aName)
	{
		ISlotFactory sf = getFactory();
		if(sf != null)
		{
			return sf.getSlotTypeByName(aName);
		}
		else
		{
			return null;
		}
	}

	public static CSlotType getSlotTypeByOrdinal(int aOrdinal)
	{
		ISlotFactory sf = getFactory();
		if(sf != null)
		{
			return sf.getSlotTypeByOrdinal(aOrdinal);
		}
		else
		{
			return null;
		}
	}

	public static void registerFactory(CSlotType aType, ISingleSlotTypeFactory aFactory)
	{
		// Reads the reference directly rather than through getFactory, so a registration made
		// before a factory is installed is dropped without any report.
		ISlotFactory sf = FACTORY.get();
		if(sf != null)
		{
			sf.registerFactory(aType, aFactory);
		}
	}

	public static void setInternalFactory(ISlotFactory aFactory)
	{
		FACTORY.set(aFactory);
	}

	public static void toStream(ISlot aSlot, DataOutputStream aStream) throws IOException
	{
		ISlotFactory sf = getFactory();
		if(sf != null)
		{
			sf.toStream(aSlot, aStream);
		}
	}

	private CSlotFactoryHelper()
	{}
}
