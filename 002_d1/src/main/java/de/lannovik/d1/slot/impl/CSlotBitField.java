/*
 * Slot holding a CBitField value, which also serves as the registered factory for the BITFIELD
 * type. create() maps null to an empty field and converts CBitField, integral boxes, byte arrays,
 * strings and lists into a field; other types yield null. String and list parsing failures are
 * swallowed and produce a slot whose value is null, so the instance methods guard against a null
 * value. Streams use CBitField's variable-length form in both directions.
 */
package de.lannovik.d1.slot.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;
import de.lannovik.d1.util.CBitField;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

final class CSlotBitField implements ISlot, ISingleSlotTypeFactory {

  /**
   * Returns null for an unsupported type such as Double, and createSlot passes that null on to its
   * caller.
   */
  private static CSlotBitField create(Object aValue) {

    CSlotBitField result = null;

    if ( aValue == null ) {
      result = new CSlotBitField();
    } else {
      if ( aValue instanceof CBitField ) {
        result = new CSlotBitField((CBitField)aValue);
      } else if ( aValue instanceof Integer ) {
        final CBitField bf = new CBitField(((Integer)aValue).intValue());
        result = new CSlotBitField(bf);
      } else if ( aValue instanceof Short ) {
        final CBitField bf = new CBitField(((Short)aValue).intValue());
        result = new CSlotBitField(bf);
      } else if ( aValue instanceof Long ) {
        final CBitField bf = new CBitField(((Long)aValue).intValue());
        result = new CSlotBitField(bf);
      } else if ( aValue instanceof Byte ) {
        final CBitField bf = new CBitField(((Byte)aValue).byteValue());
        result = new CSlotBitField(bf);
      } else if ( aValue instanceof byte[] ) {
        final CBitField bf = new CBitField((byte[])aValue);
        result = new CSlotBitField(bf);
      } else if ( aValue instanceof String ) {
        result = createFromString((String)aValue);
      } else if ( aValue instanceof List ) {
        result = createFromList((List<?>)aValue);
      }
    }
    return result;
  }

  private static CSlotBitField createFromList(List<?> aValue) {

    // A CException from parsing leaves bf null; the slot is still created rather than the call
    // failing.
    CBitField bf;
    try {
      bf = CBitField.createFromList(aValue);
    } catch ( final CException e ) {
      bf = null;
    }

    return new CSlotBitField(bf);
  }

  private static CSlotBitField createFromStream(DataInputStream aStream) throws IOException {

    final CBitField bf = CBitField.createFromStreamVariableLength(aStream);

    return new CSlotBitField(bf);
  }

  private static CSlotBitField createFromString(String aValue) {

    CBitField bf = null;

    try {
      bf = CBitField.createFromString(aValue);
    } catch ( final CException e ) {
      bf = null;
    }

    return new CSlotBitField(bf);
  }

  /**
   * May be null after a failed string or list parse; it is never reassigned after construction.
   */
  private final CBitField mValue;

  /**
   * Package-visible no-argument constructor used for the registered factory instance; it holds an
   * empty field rather than null.
   */
  CSlotBitField() {
    mValue = new CBitField();
  }

  private CSlotBitField(CBitField aValue) {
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
    final CSlotBitField other = (CSlotBitField)aObj;

    // Delegates to the static CBitField.equals, so both values are passed as they are, either of
    // which may be null.
    return CBitField.equals(mValue, other.mValue);
  }

  @Override
  public Class<?> getClassOfProducedObject() {
    return CBitField.class;
  }

  @Override
  public ISlot getCopy() {

    // A slot whose value is null cannot be copied and yields null, as the ISlot contract allows.
    if ( mValue == null ) {
      return null;
    }

    final CBitField bf = mValue.getCopy();

    return new CSlotBitField(bf);
  }

  @Override
  public CSlotType getType() {
    return CCommonSlotType.BITFIELD;
  }

  @Override
  public CBitField getValue() {
    return mValue;
  }

  @Override
  public int hashCode() {

    // A null value hashes to 1; otherwise the result is 31 plus the field's hash, so a field hash
    // of 5 gives 36.
    final int prime = 31;
    int result = 1;
    if ( mValue != null ) {
      result = prime * result + mValue.hashCode();
    }
    return result;
  }

  @Override
  public boolean isContentEqualTo(Object aValue) {

    // Identity covers the both-null case; a null value with a non-null argument gives false.
    if ( mValue == aValue ) {
      return true;
    } else if ( mValue != null ) {
      return mValue.equals(aValue);
    } else {
      return false;
    }
  }

  @Override
  public ISlot readSlot(CSlotType aType, DataInputStream aStream) throws IOException {

    // Only answers for BITFIELD, so a type mismatch yields null instead of consuming bytes.
    if ( getType().equals(aType) ) {
      return createFromStream(aStream);
    } else {
      return null;
    }
  }

  @Override
  public void toStream(DataOutputStream aStream) throws IOException {

    // The value is handed to a static writer, which receives it even when it is null.
    CBitField.toStreamVariableLength(aStream, mValue);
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

    // A null value adds nothing to the list.
    if ( mValue != null ) {
      mValue.toList(aList);
    }
  }

  @Override
  public String valueToString() {

    // Null maps to an empty string here, whereas toString() gives the text null.
    if ( mValue == null ) {
      return "";
    } else {
      return mValue.valueToString();
    }
  }

}
