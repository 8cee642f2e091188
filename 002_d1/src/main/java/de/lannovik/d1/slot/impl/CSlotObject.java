/*
 * Slot wrapping an arbitrary object and acting as the factory for the OBJECT type. It has no
 * stream or list form: toStream and valueToList throw UnsupportedOperationException, and readSlot
 * returns null for every type, so such slots can only be built from a value.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

final class CSlotObject implements ISlot, ISingleSlotTypeFactory {

  private static CSlotObject create(Object aValue) {

    return new CSlotObject(aValue);
  }

  private final Object mValue;

  CSlotObject() {
    mValue = null;
  }

  CSlotObject(Object aValue) {
    mValue = aValue;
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
  public Class<?> getClassOfProducedObject() {
    return Object.class;
  }

  /**
   * Returns the same instance, so a copy shares the wrapped object.
   */
  @Override
  public ISlot getCopy() {
    return this;
  }

  @Override
  public CSlotType getType() {
    return CCommonSlotType.OBJECT;
  }

  @Override
  public Object getValue() {
    return mValue;
  }

  @Override
  public boolean isContentEqualTo(Object aValue) {

    // Two nulls are equal; otherwise the wrapped object's equals decides.
    if ( aValue == null ) {
      return mValue == null;
    } else if ( mValue != null ) {
      return mValue.equals(aValue);
    } else {
      return false;
    }
  }

  @Override
  public ISlot readSlot(CSlotType aType, DataInputStream aStream) throws IOException {
    // Returns null for every type without reading, since there is no stream form.
    return null;
  }

  @Override
  public void toStream(DataOutputStream aStream) throws IOException {

    throw new UnsupportedOperationException();
  }

  @Override
  public String toString() {

    if ( mValue == null ) {
      return "null";
    } else {
      return mValue.toString();
    }
  }

  @Override
  public void valueToList(List<String> aList) {

    throw new UnsupportedOperationException();
  }

  @Override
  public String valueToString() {
    // Same text as toString(), so a null value becomes the text null.
    return toString();
  }
}
