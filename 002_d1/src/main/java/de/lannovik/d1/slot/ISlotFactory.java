package de.lannovik.d1.slot;

import de.lannovik.d1.basics.IDismissible;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.util.stringrecord.CStringRecord;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Creates slots and slot keys, and finds the single-type factory for a slot type by type, name or
 * ordinal.
 */
public interface ISlotFactory extends IDismissible {

  public ISlot create(CSlotType aType) throws CException;

  public ISlot create(CSlotType aType, Object aValue) throws CException;

  /**
   * Create a slot via best matching.
   * 
   * For create() methods without type, the following type map has to be used:
   * CSlotTypeBoolean, Boolean; CSlotTypeByte, Byte; CSlotTypeChar, Character; CSlotTypeShort,
   * Short; CSlotTypeInt, Integer; CSlotTypeLong, Long; CSlotTypeFloat, Float; CSlotTypeDouble,
   * Double; CSlotTypeString, String; CSlotTypeId, id; CSlotTypeNodeId, nodeid; CSlotTypeTargetAddress,
   * targetaddress.
   * 
   * @param aValue
   *        - value or null
   * @return a slot with the given value or null, if no type could be found or something other will
   *         prevent creating
   */
  public ISlot create(Object aValue);

  /**
   * Reads a slot written by toStream(ISlot, DataOutputStream); returns null when the type is
   * unknown or its payload cannot be read.
   */
  public ISlot createFromStream(DataInputStream aStream) throws IOException;

  public ISlot createFromStringRecord(CStringRecord aRecord) throws CException;

  public ISlotKey createSlotKeyById(IId aKeyType);

  public ISlotKey createSlotKeyById(IId aKeyType, IId aKeyId);

  public ISlotKey createSlotKeyByObject(Object aKey);

  public ISlotKey createSlotKeyByObject(Object aKeyType, Object aKeyId);

  public ISlotKey createSlotKeyByStream(DataInputStream aStream) throws IOException;

  public ISlotKey createSlotKeyByString(String aValue);

  public CStringRecord createStringRecordFromSlot(ISlot aSlot);

  /**
   * Removes the factory for the type, so slots of that type can no longer be created, read or
   * looked up.
   */
  public void deregisterFactory(CSlotType aType);

  public void deregisterFactory(CSlotType aType, ISingleSlotTypeFactory aFactory);

  public ISlotKey getInvalidSlotKey();

  public CSlotType getSlotTypeByName(String aName);

  public CSlotType getSlotTypeByOrdinal(int aOrdinal);

  /**
   * Binds a slot type to the factory that creates and reads its slots.
   */
  public void registerFactory(CSlotType aType, ISingleSlotTypeFactory aFactory);

  public void toStream(ISlot aSlot, DataOutputStream aStream) throws IOException;
}
