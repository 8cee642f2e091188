package de.lannovik.d1.slot;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A slot is a container for a specific type of object. The {@link CCommonSlotType} and the
 * {@link ISlot} already define some basis types.
 * 
 *
 */
public interface ISingleSlotTypeFactory
{
	/**
	 * Registered through CSlotFactoryHelper.registerFactory, which drops it if no slot factory is
	 * installed yet.
	 */
	ISlot createSlot(CSlotType aSlotType, Object aValue);

	Class<?> getClassOfProducedObject();

	CSlotType getType();

	ISlot readSlot(CSlotType aSlotType, DataInputStream aStream) throws IOException;
}
