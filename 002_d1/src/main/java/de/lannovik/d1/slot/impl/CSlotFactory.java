/*
 * Central slot registry that maps each slot type to a single-type factory and dispatches creation,
 * stream decoding and string-record decoding to it. Three concurrent maps index the same factories
 * by CSlotType, by numeric type id and by type name; registration and deregistration update all
 * three together. The constructor fills the registry with the built-in types, publishes itself
 * through CSlotFactoryHelper and then calls validate(); while isValid() from CFactory is false the
 * create methods return null. Serialized slots are framed as type id, payload length and payload,
 * written by toStream and read back by createFromStream.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.factory.impl.CFactory;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.message.impl.CSlotMessage;
import de.lannovik.d1.record.impl.CSlotRecord;
import de.lannovik.d1.record.impl.CSlotRecordArray;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotFactoryHelper;
import de.lannovik.d1.slot.CSlotKey;
import de.lannovik.d1.slot.CSlotKeyFactory;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.slot.ISlotFactory;
import de.lannovik.d1.slot.ISlotKey;
import de.lannovik.d1.util.CIntegerInStream;
import de.lannovik.d1.util.CUtilInteger;
import de.lannovik.d1.util.CUtilString;
import de.lannovik.d1.util.stringrecord.CStringRecord;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CSlotFactory extends CFactory implements ISlotFactory {

  private final static Logger LOG = LoggerFactory.getLogger("d1.slot.factory");

  /**
   * Keyed by CSlotType; its key set decides whether a type counts as registered.
   */
  private final Map<CSlotType, ISingleSlotTypeFactory> mFactories       = new ConcurrentHashMap<CSlotType, ISingleSlotTypeFactory>(30);
  /**
   * Keyed by type id, which is the ordinal written to streams and used as string-record key.
   */
  private final Map<Integer, ISingleSlotTypeFactory>   mFactoriesByType = new ConcurrentHashMap<Integer, ISingleSlotTypeFactory>(30);
  private final Map<String, ISingleSlotTypeFactory>    mFactoriesByName = new ConcurrentHashMap<String, ISingleSlotTypeFactory>(30);

  public CSlotFactory() {

    // Order matters: factories are registered before the instance is published to
    // CSlotFactoryHelper and before validate() lets the create methods answer.
    registerCommonFactories();

    CSlotFactoryHelper.setInternalFactory(this);

    validate();
  }

  @Override
  public ISlot create(CSlotType aType) throws CException {

    if ( isValid() ) {
      return create(aType, null);
    } else {
      return null;
    }
  }

  @Override
  public ISlot create(CSlotType aType, Object aValue) throws CException {

    if ( isValid() ) {

      final ISingleSlotTypeFactory factory = getFactory(aType);

      // An unregistered type is an error on this path, unlike the stream and record paths, which
      // return null.
      if ( factory == null ) {
        throw new CException(47).append("The slot type ").append(aType).append(" is unknown.");
      }

      return factory.createSlot(aType, aValue);
    } else {
      return null;
    }
  }

  @Override
  public ISlot create(Object aValue) {

    if ( isValid() ) {
      ISlot slot = null;

      if ( aValue != null ) {
        // Matching is on the exact runtime class, so subclasses never match; Boolean.TRUE matches
        // the BOOLEAN factory because its produced class is Boolean.class, and only a plain Object
        // matches the OBJECT factory. If two factories reported the same class, map iteration
        // order would decide which one is used.
        final Class<?> valueClass = aValue.getClass();
        for ( final ISingleSlotTypeFactory sf : mFactories.values() ) {
          final Class<?> producedClass = sf.getClassOfProducedObject();
          if ( valueClass.equals(producedClass) ) {
            slot = sf.createSlot(sf.getType(), aValue);
            break;
          }
        }
        // Reached both when no factory matched and when the matching factory returned null.
        if ( slot == null ) {
          LOG.error("Error creating a slot because no matching factory has been registered.");
        }

      } else {
        LOG.error("Error creating a slot of unknown type with a null value only.");
      }

      return slot;
    } else {
      return null;
    }
  }

  @Override
  public ISlot createFromStream(DataInputStream aStream) throws IOException {

    if ( isValid() ) {
      // The header is read first, type id and then payload length, both via CIntegerInStream, in
      // the order toStream writes them.
      final int typeOrdinal = CIntegerInStream.fromStream(aStream);
      final int length = CIntegerInStream.fromStream(aStream);

      final ISingleSlotTypeFactory factory = mFactoriesByType.get(typeOrdinal);
      if ( factory != null ) {
        // Mark before the payload so a failed read can rewind and then skip exactly length bytes,
        // leaving the stream at the start of the next slot.
        aStream.mark(32767);
        final CSlotType type = factory.getType();
        try {
          // A successful reader is expected to consume exactly length bytes, otherwise the next
          // slot's header would be read from the wrong position.
          final ISlot slot = factory.readSlot(type, aStream);

          return slot;
        } catch ( final Exception e ) {
          aStream.reset();
          skip(aStream, length);
          return null;
        }
      } else {
        // Unknown type id: the payload is skipped so reading can continue with the next slot, and
        // null is returned.
        skip(aStream, length);
      }
    }

    return null;
  }

  @Override
  public ISlot createFromStringRecord(CStringRecord aRecord) throws CException {

    if ( isValid() ) {
      if ( aRecord != null ) {
        final String key = aRecord.getKey();

        // An ordinal of 0 is never looked up and yields null; keys come from
        // createStringRecordFromSlot, which writes the type id.
        final int ordinal = CUtilInteger.fromString(key);

        if ( ordinal != 0 ) {
          final ISingleSlotTypeFactory factory = mFactoriesByType.get(ordinal);
          if ( factory == null ) {
            return null;
          } else {
            final CSlotType type = factory.getType();
            try {
              // The record value is passed as the raw value, so the single-type factory must parse
              // it; any exception it throws becomes null.
              final ISlot slot = factory.createSlot(type, aRecord.getValue());

              return slot;
            } catch ( final Exception e ) {
              return null;
            }
          }
        }
      }
    }

    return null;
  }

  @Override
  public ISlotKey createSlotKeyById(IId aKeyType) {

    return CSlotKeyFactory.createById(aKeyType);
  }

  @Override
  public ISlotKey createSlotKeyById(IId aKeyType, IId aKeyId) {

    return CSlotKeyFactory.createById(aKeyType, aKeyId);
  }

  @Override
  public ISlotKey createSlotKeyByObject(Object aKey) {

    return CSlotKeyFactory.createByObject(aKey);
  }

  @Override
  public ISlotKey createSlotKeyByObject(Object aKeyType, Object aKeyId) {

    return CSlotKeyFactory.createByObject(aKeyType, aKeyId);
  }

  @Override
  public ISlotKey createSlotKeyByStream(DataInputStream aStream) throws IOException {

    return CSlotKeyFactory.createByStream(aStream);
  }

  @Override
  public ISlotKey createSlotKeyByString(String aValue) {

    return CSlotKeyFactory.createByString(aValue);
  }

  @Override
  public CStringRecord createStringRecordFromSlot(ISlot aSlot) {

    // aSlot must not be null; the key is the type id in string form and the value is the slot's
    // valueToString(), the inverse of createFromStringRecord.
    final String key = CUtilInteger.toString(aSlot.getType().getId());
    final String value = aSlot.valueToString();

    return new CStringRecord(key, value);
  }

  @Override
  public void deregisterFactory(CSlotType aType) {

    // Removes from all three indexes so lookups by type, id and name stay consistent.
    mFactories.remove(aType);
    mFactoriesByType.remove(Integer.valueOf(aType.getId()));
    mFactoriesByName.remove(aType.getName());
  }

  @Override
  public void deregisterFactory(CSlotType aType, ISingleSlotTypeFactory aFactory) {

    // Removal depends only on aType being registered; aFactory is not compared with the registered
    // one.
    if ( mFactories.containsKey(aType) ) {
      mFactories.remove(aType);
      mFactoriesByType.remove(Integer.valueOf(aType.getId()));
      mFactoriesByName.remove(aType.getName());
    }
  }

  private ISingleSlotTypeFactory getFactory(CSlotType aType) {

    final ISingleSlotTypeFactory factory = mFactories.get(aType);

    if ( factory == null ) {
      LOG.error("No Factory {} registered.", aType);
    }

    return factory;
  }

  @Override
  public ISlotKey getInvalidSlotKey() {

    return CSlotKey.getInvalidId();
  }

  @Override
  public CSlotType getSlotTypeByName(String aName) {

    // Null or empty names return null without a lookup.
    if ( !CUtilString.isEmpty(aName) ) {
      final ISingleSlotTypeFactory factory = mFactoriesByName.get(aName);
      if ( factory != null ) {
        return factory.getType();
      }
    }

    return null;
  }

  @Override
  public CSlotType getSlotTypeByOrdinal(int aOrdinal) {

    // aOrdinal is boxed to Integer to match the map key.
    final ISingleSlotTypeFactory factory = mFactoriesByType.get(aOrdinal);
    if ( factory != null ) {
      return factory.getType();
    }

    return null;
  }

  private void registerCommonFactories() {

    // Each built-in type is paired with its factory; CSlotObject is created with a null value
    // because the instance stored here is used as a factory.
    registerFactory(CCommonSlotType.BOOLEAN, new CXSlotBoolean());
    registerFactory(CCommonSlotType.BOOLEANARRAY, new CXSlotBooleanArray());
    registerFactory(CCommonSlotType.BYTE, new CXSlotByte());
    registerFactory(CCommonSlotType.BYTEARRAY, new CXSlotByteArray());
    registerFactory(CCommonSlotType.CHAR, new CXSlotChar());
    registerFactory(CCommonSlotType.CHARARRAY, new CXSlotCharArray());
    registerFactory(CCommonSlotType.COLOR, new CXSlotColor());
    registerFactory(CCommonSlotType.DOUBLE, new CXSlotDouble());
    registerFactory(CCommonSlotType.DOUBLEARRAY, new CXSlotDoubleArray());
    registerFactory(CCommonSlotType.FLOAT, new CXSlotFloat());
    registerFactory(CCommonSlotType.FLOATARRAY, new CXSlotFloatArray());
    registerFactory(CCommonSlotType.ID, new CXSlotId());
    registerFactory(CCommonSlotType.IDARRAY, new CXSlotIdArray());
    registerFactory(CCommonSlotType.NODEID, new CXSlotNodeID());
    registerFactory(CCommonSlotType.NODEIDARRAY, new CXSlotNodeIDArray());
    registerFactory(CCommonSlotType.INT, new CXSlotInt());
    registerFactory(CCommonSlotType.INTARRAY, new CXSlotIntArray());
    registerFactory(CCommonSlotType.LONG, new CXSlotLong());
    registerFactory(CCommonSlotType.LONGARRAY, new CXSlotLongArray());
    registerFactory(CCommonSlotType.OBJECT, new CSlotObject(null));
    registerFactory(CCommonSlotType.SHORT, new CXSlotShort());
    registerFactory(CCommonSlotType.SHORTARRAY, new CXSlotShortArray());
    registerFactory(CCommonSlotType.STRING, new CXSlotString());
    registerFactory(CCommonSlotType.STRINGARRAY, new CXSlotStringArray());
    registerFactory(CCommonSlotType.TARGETADDRESS, new CXSlotTargetAddress());
    registerFactory(CCommonSlotType.TARGETADDRESSARRAY, new CXSlotTargetAddressArray());
    registerFactory(CCommonSlotType.UUID, new CXSlotUuid());
    registerFactory(CCommonSlotType.UUIDARRAY, new CXSlotUuidArray());

    registerFactory(CCommonSlotType.RECORD, new CSlotRecord());
    registerFactory(CCommonSlotType.RECORDARRAY, new CSlotRecordArray());
    registerFactory(CCommonSlotType.MESSAGE, new CSlotMessage());
    registerFactory(CCommonSlotType.BITFIELD, new CSlotBitField());
  }

  @Override
  public void registerFactory(CSlotType aType, ISingleSlotTypeFactory aFactory) {

    // The first registration for a type wins; a later call for the same type is ignored, so
    // replacing a factory requires deregistering first.
    if ( !mFactories.containsKey(aType) ) {
      LOG.info("Register Slotfactory for {}.", aFactory.getType());
      mFactories.put(aType, aFactory);
      mFactoriesByType.put(aType.getId(), aFactory);
      mFactoriesByName.put(aType.getName(), aFactory);
    }
  }

  private void skip(DataInputStream aStream, int aLength) throws IOException {

    // skipBytes may skip fewer bytes than asked, so the loop repeats; for length 10 with a first
    // skip of 6, the second pass skips the remaining 4.
    int bytesToSkip = aLength;
    int skippedBytes = 0;

    int read;
    do {
      read = aStream.skipBytes(bytesToSkip);
      if ( read > 0 ) {
        bytesToSkip -= read;
        skippedBytes += read;
      }
      // skipBytes returns 0 at the end of the stream
    } while ( read > 0 && skippedBytes < aLength );
  }

  @Override
  public void toStream(ISlot aSlot, DataOutputStream aStream) throws IOException {

    final int ordinal = aSlot.getType().getId();
    CIntegerInStream.toStream(aStream, ordinal);

    // The payload is buffered first because its length has to be written before it; 200 is only
    // the initial buffer size.
    final ByteArrayOutputStream baos = new ByteArrayOutputStream(200);
    final DataOutputStream dos = new DataOutputStream(baos);

    aSlot.toStream(dos);
    // Flush so everything written through the DataOutputStream is in the buffer before its bytes
    // are taken.
    dos.flush();
    final byte[] data = baos.toByteArray();
    // For a BOOLEAN slot the frame is the type id, the length 1 and the single byte from
    // writeBoolean.
    CIntegerInStream.toStream(aStream, data.length);
    aStream.write(data);
  }
}
