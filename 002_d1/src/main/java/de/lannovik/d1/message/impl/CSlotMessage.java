/*
 * Holds an optional CMessage as the value of a MESSAGE-typed slot, and also acts as a factory: an
 * instance made with the public no-argument constructor creates or reads further slots through
 * createSlot and readSlot. toStream writes one presence byte, 0 for an empty slot and 1 otherwise,
 * followed by the message's own stream form when one is present, and readSlot reads the same
 * layout back. Both factory methods return null when the requested type is not MESSAGE.
 */
package de.lannovik.d1.message.impl;

import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.slot.CCommonSlotType;
import de.lannovik.d1.slot.CSlotType;
import de.lannovik.d1.slot.ISingleSlotTypeFactory;
import de.lannovik.d1.slot.ISlot;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * An immutable Slot of a Message inside a Record that can contain a CMessage.
 * 
 */
public final class CSlotMessage implements ISlot, ISingleSlotTypeFactory {

   /**
    * The message value.
    */
   private final CMessage    mValue;

   /**
    * Constructor for messages without value.
    */
   public CSlotMessage() {
      mValue = null;
   }

   /**
    * Constructor.
    * 
    * @param aValue
    *           message, must not be null.
    */
   private CSlotMessage(final CMessage aValue) {
      mValue = aValue;
   }

   @Override
   public ISlot createSlot(final CSlotType aType, final Object aValue) {

      ISlot result = null;

      // A type other than MESSAGE, or a value that is neither null nor a CMessage, leaves result
      // null, so the caller gets no slot.
      if (getType().equals(aType)) {

         if (aValue == null) {

            // Create an empty slot as there is no value.
            result = new CSlotMessage();

         } else if (aValue instanceof CMessage) {

            result = new CSlotMessage((CMessage) aValue);

         } else if (aValue instanceof String) {

            result = null;

         } else if (aValue instanceof List) {

            result = null;

         }
      }
      return result;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public boolean equals(final Object aObj) {
      if (this == aObj) {
         return true;
      }
      if (aObj == null) {
         return false;
      }
      if (getClass() != aObj.getClass()) {
         return false;
      }
      CSlotMessage other = (CSlotMessage) aObj;
      if (mValue == null) {
         if (other.mValue != null) {
            return false;
         }
      } else if (!mValue.equals(other.mValue)) {
         return false;
      }
      return true;
   }

   @Override
   public Class<?> getClassOfProducedObject() {
      return CMessage.class;
   }

   @Override
   public ISlot getCopy() {

      // An empty slot is copied as an empty slot.
      if (mValue == null) {
         return new CSlotMessage();
      }

      // Get a copy of the value.
      CMessage msg = new CMessage(mValue);

      // The copy wraps a new CMessage built by the copy constructor, so the new slot does not hold
      // the same message instance as this one.
      return new CSlotMessage(msg);

   }

   @Override
   public CSlotType getType() {
      return CCommonSlotType.MESSAGE;
   }

   @Override
   public Object getValue() {
      return mValue;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public int hashCode() {
      final int prime = 31;
      int result = 1;
      // An empty slot hashes to 31, and a filled one to 31 plus the message hash, in line with
      // equals comparing the held messages.
      result = prime * result + ((mValue == null) ? 0 : mValue.hashCode());
      return result;
   }

   @Override
   public boolean isContentEqualTo(final Object aValue) {

      boolean result = true;

      // A null argument matches only an empty slot, and a non-null argument is passed to
      // CMessage.equals, so an empty slot never matches a non-null value.
      if (aValue == null) {
         if (mValue == null) {
            // Ok.
            result = true;
         } else {
            // Not possible.
            result = false;
         }
      } else {
         if (mValue != null) {
            return mValue.equals(aValue);
         } else {
            return false;
         }
      }

      return result;

   }

   @Override
   public ISlot readSlot(final CSlotType aType, final DataInputStream aStream) throws IOException {

      ISlot result = null;

      if (getType().equals(aType)) {

         byte exist = aStream.readByte();

         // Any non-zero flag byte counts as present, even though toStream only ever writes 1.
         if (exist == 0) {
            result = new CSlotMessage();
         } else {

            // Read the message from stream.
            CMessage value = CMessage.createFromStream(aStream);

            // create the slot.
            result = new CSlotMessage(value);
         }

      }

      return result;
   }

   @Override
   public void toStream(final DataOutputStream aStream) throws IOException {
      if (mValue == null) {
         aStream.writeByte(0);
      } else {
         aStream.writeByte(1);
         mValue.toStream(aStream);
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String toString() {
      if (mValue == null) {
         return "null";
      }

      return mValue.toString();
   }

   @Override
   public void valueToList(final List<String> aList) {
      // Message values have no string or list form here, so callers get
      // UnsupportedOperationException from both this method and valueToString.
      throw new UnsupportedOperationException();
   }

   @Override
   public String valueToString() {
      throw new UnsupportedOperationException();
   }

}
