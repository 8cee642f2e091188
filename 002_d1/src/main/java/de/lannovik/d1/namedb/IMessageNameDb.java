/*
 * Contract for naming message ids: getName always yields text, while getNameOrNull shows whether a
 * name was registered.
 */
package de.lannovik.d1.namedb;

import de.lannovik.d1.id.IId;

public interface IMessageNameDb {
    void dump();

    String getName(IId aMessageId);

    String getNameOrNull(IId aMessageId);

    void putName(IId aMessageId, String aName);

    void removeName(IId aMessageId);
}
