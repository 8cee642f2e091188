/*
 * Contract for a store that maps ids to display names, with one lookup that falls back and one
 * that returns null.
 */
package de.lannovik.d1.namedb;

import de.lannovik.d1.id.IId;

public interface IIdNameDb {
    void dump();

    String getName(IId aId);

    String getNameOrNull(IId aId);

    void putName(IId aId, String aName);

    void removeName(IId aId);
}
