/*
 * Contract for naming target addresses, with a lookup that falls back to a default and one that
 * returns null when no name is registered.
 */
package de.lannovik.d1.namedb;

import de.lannovik.d1.address.ITargetAddress;

public interface ITargetNameDb {
    void dump();

    String getName(ITargetAddress aAddress);

    String getNameOrNull(ITargetAddress aAddress);

    void putName(ITargetAddress aAddress, String aName);

    void removeName(ITargetAddress aAddress);

}
