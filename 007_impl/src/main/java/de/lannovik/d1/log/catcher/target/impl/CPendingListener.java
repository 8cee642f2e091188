/*
 * Holds one listener that is still receiving the stored log backlog: its address, and the next
 * record index to read, which starts at 0 and is advanced by sendPending between batches.
 */
package de.lannovik.d1.log.catcher.target.impl;

import de.lannovik.d1.address.ITargetAddress;

final class CPendingListener {

  private final ITargetAddress mAddress;
  private int mIndex;

  CPendingListener(final ITargetAddress aAddress) {
    super();
    mAddress = aAddress;
    mIndex = 0;
  }

  ITargetAddress getAddress() {
    return mAddress;
  }

  int getIndex() {
    return mIndex;
  }

  public void setIndex(final int aIndex) {
    mIndex = aIndex;
  }
}
