/*
 * Contract for naming a slot within a message, keyed by the pair of message id and slot key, with
 * fallback and null-returning lookups.
 */
package de.lannovik.d1.namedb;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.slot.ISlotKey;

public interface IMessageSlotNameDb {
    void dump();

    String getName(IId aMessageId, ISlotKey aKey);

    String getNameOrNull(IId aMessageId, ISlotKey aKey);

    void putName(IId aMessageId, ISlotKey aKey, String aName);

    void removeName(IId aMessageId, ISlotKey aKey);

}
