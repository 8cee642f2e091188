/*
 * Maps target addresses to names in a thread-safe map. An unregistered address falls back to its
 * own text, and dump reports only the entry count.
 */
package de.lannovik.d1.namedb.impl;

import de.lannovik.d1.address.ITargetAddress;
import de.lannovik.d1.namedb.ITargetNameDb;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CTargetNameDb implements ITargetNameDb {

    private static final Logger LOG = LoggerFactory.getLogger("d1.name.db.targets");

    private static final int MAP_SIZE = 100;
    /**
     * Lookup depends on ITargetAddress implementations giving consistent equals and hashCode;
     * nulls are rejected by ConcurrentHashMap.
     */
    private final Map<ITargetAddress, String> mDb = new ConcurrentHashMap<ITargetAddress, String>(MAP_SIZE);

    @Override
    public void dump() {
        LOG.info("TargetNameDb: size={}", mDb.size());
    }

    @Override
    public String getName(final ITargetAddress aAddress) {
        String name = mDb.get(aAddress);
        if (name == null) {
            // The fallback is computed on each call and never cached, so getNameOrNull keeps
            // returning null for this address.
            name = aAddress.toString();
        }
        return name;
    }

    @Override
    public String getNameOrNull(final ITargetAddress aAddress) {
        return mDb.get(aAddress);
    }

    @Override
    public void putName(final ITargetAddress aAddress, final String aName) {
        mDb.put(aAddress, aName);
    }

    @Override
    public void removeName(final ITargetAddress aAddress) {
        mDb.remove(aAddress);
    }

}
