/*
 * Turns UUID values, strings and stream input into UUID-typed IDs, and registers itself with
 * CIdFactory when the class is initialized. create returns null for null, for any other argument
 * type, or when no non-empty UUID results. fromStream returns IId.INVALID for an empty UUID.
 */
package de.lannovik.d1.id.uuid;

import de.lannovik.d1.id.EIdType;
import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.impl.CIdFactory;
import de.lannovik.d1.id.impl.IIdFactory;
import de.lannovik.d1.util.CUtilUuid;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.UUID;

class CIdUuidFactory implements IIdFactory {

  static {
    // Runs once, when the class is initialized, so the factory is only known to CIdFactory after
    // this class has been loaded.
    CIdFactory.registerFactory(new CIdUuidFactory());
  }

  @Override
  public IId create(Object aObj) {
    if (aObj != null) {
      UUID u = null;
      if (aObj instanceof UUID) {
        u = (UUID) aObj;
      } else if (aObj instanceof String) {
        u = CUtilUuid.createFromString((String) aObj);
      }
      // An empty UUID is rejected here, so create never yields an invalid ID.
      if ((u != null) && !CUtilUuid.isEmpty(u)) {
        return new CIdUuid(u);
      }
    }
    return null;
  }

  @Override
  public IId createRandom() {
    return new CIdUuid();
  }

  @Override
  public IId fromStream(DataInputStream aStream) throws IOException {
    UUID uuid = CUtilUuid.createFromStream(aStream);
    if (CUtilUuid.isEmpty(uuid)) {
      return IId.INVALID;
    }
    return new CIdUuid(uuid);
  }

  @Override
  public EIdType getType() {
    return EIdType.UUID;
  }

}
