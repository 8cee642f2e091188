package de.lannovik.d1.network.services.api.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.id.IId;

/**
 * Holds information about single NS observers.
 */
final class CEntryObserver {

  /**
   * The SID of the service.
   */
  private final IId mSID;

  /**
   * The address of the observing target.
   */
  private final ITargetAddress mObserverAddress;

  /**
   * Creates a new entry.
   *
   * @param aSID the SID of the service.
   * @param aObserverAddress the address of the observing target.
   */
  CEntryObserver(final IId aSID, final ITargetAddress aObserverAddress) {

    super();

    mSID = aSID;
    mObserverAddress = aObserverAddress;

  }

  @Override
  public boolean equals(final Object aObj) {

    if (this == aObj) {
      return true;
    }
    if (aObj == null) {
      return false;
    }

    if (!(aObj instanceof CEntryObserver)) {
      return false;
    }

    final CEntryObserver other = (CEntryObserver) aObj;
    // Equality covers both address and SID, so one target observing two services gives two
    // distinct entries; null fields only equal null.
    if (mObserverAddress == null) {
      if (other.mObserverAddress != null) {
        return false;
      }
    } else if (!mObserverAddress.equals(other.mObserverAddress)) {
      return false;
    }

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
   * Returns the address of the observing target
   *
   * @return the address of the observing target.
   */
  ITargetAddress getObserverAddress() {

    return mObserverAddress;

  }

  /**
   * Returns the SID of the observed service.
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
    // Hashes exactly the fields equals compares, so equal entries always get equal hash codes; a
    // null field contributes 0.
    result = prime * result + ((mObserverAddress == null) ? 0 : mObserverAddress.hashCode());
    result = prime * result + ((mSID == null) ? 0 : mSID.hashCode());
    return result;

  }

}
