/*
 * Maps integer result codes to names in a thread-safe map. Unregistered codes fall back to their
 * decimal text.
 */
package de.lannovik.d1.namedb.impl;

import de.lannovik.d1.namedb.IResultNameDb;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CResultNameDb implements IResultNameDb {

    private static final Logger LOG = LoggerFactory.getLogger("d1.name.db.results");

    private static final int MAP_SIZE = 100;
    /**
     * Integer keys come from autoboxing each int argument, and since Integer compares by value
     * every lookup works.
     */
    private final Map<Integer, String> mDb = new ConcurrentHashMap<Integer, String>(MAP_SIZE);

    @Override
    public void dump() {
        LOG.info("CResultNameDb: size={}", mDb.size());
        for (final Map.Entry<Integer, String> entry : mDb.entrySet()) {
            // Each code and name pair is logged only at trace level; the size line is always at
            // info.
            LOG.trace("{} = {}", entry.getKey(), entry.getValue());
        }
    }

    @Override
    public String getName(final int aResultCode) {
        String name = mDb.get(aResultCode);
        if (name == null) {
            // An unknown code such as 42 yields "42" and -1 yields "-1"; the map is not changed.
            name = Integer.toString(aResultCode);
        }
        return name;
    }

    @Override
    public String getNameOrNull(final int aResultCode) {
        return mDb.get(aResultCode);
    }

    @Override
    public void putName(final int aResultCode, final String aResultName) {
        mDb.put(aResultCode, aResultName);
    }

    @Override
    public void removeName(final int aResultCode) {
        mDb.remove(aResultCode);
    }

}
