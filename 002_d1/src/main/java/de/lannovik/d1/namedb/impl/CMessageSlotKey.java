/*
 * Combines a message id and a slot key into a single map key with value equality, so freshly built
 * keys find earlier entries.
 */
package de.lannovik.d1.namedb.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.slot.ISlotKey;

final class CMessageSlotKey {

    private final IId mMessageId;

    private final ISlotKey mSlotKey;

    CMessageSlotKey(final IId aMessageId, final ISlotKey aSlotKey) {
        mMessageId = aMessageId;
        mSlotKey = aSlotKey;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires exactly the same class, not a subclass, so equality stays symmetric.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CMessageSlotKey other = (CMessageSlotKey) obj;
        // Each field is compared null-safely: two null ids match, but null never matches a
        // non-null value.
        if (mMessageId == null) {
            if (other.mMessageId != null) {
                return false;
            }
        }
        else
            if (!mMessageId.equals(other.mMessageId)) {
                return false;
            }
        if (mSlotKey == null) {
            if (other.mSlotKey != null) {
                return false;
            }
        }
        else
            if (!mSlotKey.equals(other.mSlotKey)) {
                return false;
            }
        return true;
    }

    IId getMessageId() {
        return mMessageId;
    }

    ISlotKey getSlotKey() {
        return mSlotKey;
    }

    @Override
    public int hashCode() {
        // Standard 31-based combination, with a null field counting as 0; with hashes 2 and 5 the
        // result is 31*(31*1+2)+5 = 1028, and with both fields null it is 961.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mMessageId == null) ? 0 : mMessageId.hashCode());
        result = prime * result + ((mSlotKey == null) ? 0 : mSlotKey.hashCode());
        return result;
    }

}
