/*
 * Slot holding a Boolean and the registered factory for the BOOLEAN type. create() accepts null
 * (false), a Boolean, a string parsed by CUtilBoolean, or a list whose first element is converted
 * the same way; anything else yields null. The value is immutable, so getCopy hands back the same
 * instance, and the stream form is a single byte.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CUtilBoolean;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

final class CXSlotBoolean implements ISlot, ISingleSlotTypeFactory {

  private static CXSlotBoolean create(Object aValue) {

    CXSlotBoolean result = null;

    // Null gives the default false value rather than no slot.
    if ( aValue == null ) {
      result = new CXSlotBoolean();
    } else if ( aValue instanceof Boolean ) {
      result = new CXSlotBoolean(((Boolean)aValue).booleanValue());
    } else if ( aValue instanceof String ) {
      result = createFromString((String)aValue);
    } else if ( aValue instanceof List ) {
      result = createFromList((List<?>)aValue);
    }

    return result;
  }

  private static CXSlotBoolean createFromList(List<?> aValue) {

    CXSlotBoolean result = null;

    // An empty list gives false; a list like ["true"] is handled as its first element, and further
    // elements are ignored.
    if ( (aValue == null) || aValue.isEmpty() ) {
      result = new CXSlotBoolean();
    } else {
      final Object object = aValue.get(0);
      // Recurses through create(), so a nested list is unwrapped again.
      result = create(object);
    }

    return result;
  }

  private static CXSlotBoolean createFromStream(DataInputStream aStream) throws IOException {

    final boolean value = aStream.readBoolean();

    return new CXSlotBoolean(value);
  }

  private static CXSlotBoolean createFromString(String aValue) {

    final boolean value = CUtilBoolean.fromString(aValue);

    return new CXSlotBoolean(value);
  }

  /**
   * Never null: both constructors box through Boolean.valueOf.
   */
  private final Boolean mValue;

  CXSlotBoolean() {
    mValue = Boolean.valueOf(false);
  }

  private CXSlotBoolean(boolean aValue) {
    mValue = Boolean.valueOf(aValue);
  }

  @Override
  public ISlot createSlot(CSlotType aType, Object aValue) {

    if ( getType().equals(aType) ) {
      return create(aValue);
    } else {
      return null;
    }
  }

  @Override
  public boolean equals(Object aObj) {

    if ( this == aObj ) {
      return true;
    }
    if ( aObj == null ) {
      return false;
    }
    if ( getClass() != aObj.getClass() ) {
      return false;
    }
    final CXSlotBoolean other = (CXSlotBoolean)aObj;
    // Reference comparison works because Boolean.valueOf always returns one of the two shared
    // constants Boolean.TRUE or Boolean.FALSE.
    if ( mValue != other.mValue ) {
      return false;
    }
    return true;
  }

  @Override
  public Class<?> getClassOfProducedObject() {
    return Boolean.class;
  }

  @Override
  public ISlot getCopy() {
    return this;
  }

  @Override
  public CSlotType getType() {
    return CCommonSlotType.BOOLEAN;
  }

  @Override
  public Object getValue() {
    return mValue;
  }

  @Override
  public int hashCode() {

    return mValue.hashCode();
  }

  @Override
  public boolean isContentEqualTo(Object aValue) {
    // False for any non-Boolean argument, including null.
    return mValue.equals(aValue);
  }

  @Override
  public ISlot readSlot(CSlotType aType, DataInputStream aStream) throws IOException {

    // Reads the one byte only when the type is BOOLEAN; otherwise nothing is consumed and null is
    // returned.
    if ( getType().equals(aType) ) {
      return createFromStream(aStream);
    } else {
      return null;
    }
  }

  @Override
  public void toStream(DataOutputStream aStream) throws IOException {

    aStream.writeBoolean(mValue.booleanValue());
  }

  @Override
  public String toString() {
    return Boolean.toString(mValue.booleanValue());
  }

  @Override
  public void valueToList(List<String> aList) {

    // Adds exactly one element, the text true or false.
    aList.add(valueToString());
  }

  @Override
  public String valueToString() {
    return Boolean.toString(mValue.booleanValue());
  }

}
