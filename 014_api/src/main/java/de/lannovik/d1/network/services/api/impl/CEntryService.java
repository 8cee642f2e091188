package de.lannovik.d1.network.services.api.impl;

import de.lannovik.d1.id.IId;

/**
 * Holds information about single registered services.
 */
final class CEntryService {

  /**
   * The SID of the service.
   */
  private final IId mSID;

  /**
   * The service name (meaningful name).
   */
  private final String mName;

  /**
   * Creates a new entry.
   *
   * @param aSID the SID of the service.
   * @param aName the name of the service.
   */
  CEntryService(final IId aSID, final String aName) {

    super();

    mSID = aSID;
    mName = aName;

  }

  @Override
  public boolean equals(final Object aObj) {

    if (this == aObj) {
      return true;
    }
    if (aObj == null) {
      return false;
    }

    if (!(aObj instanceof CEntryService)) {
      return false;
    }
    final CEntryService other = (CEntryService) aObj;
    // Only the SID decides equality; two entries with one SID but different names count as the
    // same service.
    if (mSID == null) {
      if (other.mSID != null) {
        return false;
      }
    } else if (!mSID.equals(other.mSID)) {
      return false;
    }

    return true;

  }

  /**
   * Returns the name of the service.
   *
   * @return the service name.
   */
  String getName() {

    return mName;

  }

  /**
   * Returns the SID of the service.
   *
   * @return the service's SID.
   */
  IId getSID() {

    return mSID;

  }

  @Override
  public int hashCode() {

    final int prime = 31;
    int result = 1;
    // The name is left out of the hash to stay consistent with equals, which ignores it.
    result = prime * result + ((mSID == null) ? 0 : mSID.hashCode());
    return result;

  }

}
