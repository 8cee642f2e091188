/*
 * Keeps a thread-safe map from ids to registered names. getName falls back to the id's own text,
 * and getNameOrNull exposes whether a name exists.
 */
package de.lannovik.d1.namedb.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.namedb.IIdNameDb;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CIdNameDb implements IIdNameDb {

    private static final Logger LOG = LoggerFactory.getLogger("d1.name.db.ids");

    private static final int HASH_MAP_SIZE = 100;

    /**
     * ConcurrentHashMap sized for 100 entries; it rejects null keys and values, so putting a null
     * name throws NullPointerException.
     */
    private final Map<IId, String> mDb = new ConcurrentHashMap<IId, String>(HASH_MAP_SIZE);

    @Override
    public void dump() {
        LOG.info("IdNameDb: size={}", mDb.size());
    }

    @Override
    public String getName(final IId aId) {
        String name = mDb.get(aId);
        if (name == null) {
            // An unregistered id is shown by its toString, but that fallback is not stored in the
            // map.
            name = aId.toString();
        }
        return name;
    }

    @Override
    public String getNameOrNull(final IId aId) {
        return mDb.get(aId);
    }

    @Override
    public void putName(final IId aId, final String aName) {
        // A later put for the same id replaces the earlier name.
        mDb.put(aId, aName);
    }

    @Override
    public void removeName(final IId aId) {
        mDb.remove(aId);
    }
}
