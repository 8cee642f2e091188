/*
 * Holds a thread-safe map from message ids to names. CMessageSlotNameDb uses it as the base for
 * its fallback slot names.
 */
package de.lannovik.d1.namedb.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.namedb.IMessageNameDb;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CMessageNameDb implements IMessageNameDb {

    private static final Logger LOG = LoggerFactory.getLogger("d1.name.db.messages");
    private static final int MAP_SIZE = 500;
    /**
     * Concurrent map with an initial capacity of 500; null ids or names raise
     * NullPointerException.
     */
    private final Map<IId, String> mDb = new ConcurrentHashMap<IId, String>(MAP_SIZE);

    @Override
    public void dump() {
        LOG.info("CMessageNameDb: size={}", mDb.size());
        // The size always goes to info, while each id and name pair goes to trace, so entries only
        // appear when trace logging is on.
        for (final Map.Entry<IId, String> entry : mDb.entrySet()) {
            LOG.trace("{} = {}", entry.getKey(), entry.getValue());
        }
    }

    @Override
    public String getName(final IId aMessageId) {
        String name = mDb.get(aMessageId);
        if (name == null) {
            // An unknown id falls back to its toString and nothing is stored, so getNameOrNull
            // still returns null for it.
            name = aMessageId.toString();
        }
        return name;
    }

    @Override
    public String getNameOrNull(final IId aMessageId) {
        return mDb.get(aMessageId);
    }

    @Override
    public void putName(final IId aMessageId, final String aName) {
        mDb.put(aMessageId, aName);
    }

    @Override
    public void removeName(final IId aMessageId) {
        mDb.remove(aMessageId);
    }
}
