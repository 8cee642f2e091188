package de.lannovik.d1.id.uuid;

import de.lannovik.d1.constants.CConstants;
import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.util.CUtilUuid;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Identifier wrapping a UUID. Validity is fixed at construction, and the two string forms are
 * built lazily on first use.
 */
class CIdUuid implements IId {

  // The start index of the short string within the long string
  private static final int MAXLEN = 30;

  // The wrapped object.
  private final UUID mValue;

  // The generated strings, on demand.
  private String mLongString, mShortString;
  
  // The hash code.
  private final int mHashCode;
  
  // The valid flag
  private boolean mValid;

  /**
   * Create a new random ID.
   */
  CIdUuid() {
    // Random UUIDs are always treated as valid, without the isEmpty check the UUID constructor
    // applies.
    mValue = UUID.randomUUID();
    mValid = true;
    // The hash is computed once from the UUID, matching equals(), which compares only mValue.
    mHashCode = CConstants.HASH_PRIM + mValue.hashCode();
  }

  /**
   * Create a Id from a UUID. If the provided UUID is {@code null}, an invalid
   * ID is created.
   * 
   * @param aID
   *          The ID to wrap.
   */
  CIdUuid(UUID aID) {
    if (aID == null) {
      // A null input becomes UUID_INVALID, so it equals any other ID that wraps UUID_INVALID.
      mValue = CUtilUuid.UUID_INVALID;
      mValid = false;
    } else {
      mValue = aID;
      // A non-null UUID is still invalid when CUtilUuid reports it as empty.
      mValid = !CUtilUuid.isEmpty(mValue);
    }
    mHashCode = CConstants.HASH_PRIM + mValue.hashCode();
  }

  /**
   * Internal method to check and fill all strings.
   */
  private void createStrings() {
    if (mLongString == null) {
      mLongString = mValue.toString();
      // UUID.toString() is always 36 characters, so index 30 keeps the last 6 hex digits. The
      // short form can repeat across different IDs.
      mShortString = mLongString.substring(MAXLEN);
    }
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    // Subclass instances never compare equal to this class.
    if (getClass() != obj.getClass()) {
      return false;
    }
    CIdUuid other = (CIdUuid) obj;
    return mValue.equals(other.mValue);
  }

  @Override
  public EIdType getType() {
    return EIdType.UUID;
  }

  public UUID getUUID() {
    return mValue;
  }

  @Override
  public int hashCode() {
    createStrings();
    return mHashCode;
  }

  @Override
  public boolean isValid() {
    return mValid;
  }

  @Override
  public void toStream(DataOutputStream aStream) throws IOException {
    // The type byte is written before the UUID bytes. CIdUuidFactory.fromStream reads only the
    // UUID part.
    byte b = getType().getValue();
    aStream.writeByte(b);
    CUtilUuid.valueToStream(mValue, aStream);
  }

  @Override
  public String toString() {
    createStrings();
    return mShortString;
  }
  
  @Override
  public String valueToString() {
    createStrings();
    return mLongString;
  }
  
}
