/*
 * Names individual slots of messages, stored under CMessageSlotKey pairs in a concurrent map.
 * Unregistered slots get a derived name built from the shared message name store. Every operation
 * builds a fresh key object and relies on its value equality to reach existing entries.
 */
package de.lannovik.d1.namedb.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.namedb.IMessageNameDb;
import de.lannovik.d1.namedb.IMessageSlotNameDb;
import de.lannovik.d1.slot.ISlotKey;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CMessageSlotNameDb implements IMessageSlotNameDb {

    private static final Logger LOG = LoggerFactory.getLogger("d1.name.db.slots");

    private static final int MAP_SIZE = 500;

    private final Map<CMessageSlotKey, String> mDb = new ConcurrentHashMap<CMessageSlotKey, String>(MAP_SIZE);

    /**
     * This is the same instance CNameDb hands out as its message name store, so message names
     * registered there show up in derived slot names.
     */
    private final IMessageNameDb mMessageDb;

    CMessageSlotNameDb(final IMessageNameDb aMessageDb) {
        mMessageDb = aMessageDb;
    }

    @Override
    public void dump() {
        LOG.info("CMessageSlotNameDb: size={}", mDb.size());
    }

    @Override
    public String getName(final IId aMessageId, final ISlotKey aSlotKey) {
        // A new key per call works because CMessageSlotKey compares by value, not identity.
        final CMessageSlotKey key = new CMessageSlotKey(aMessageId, aSlotKey);
        String name = mDb.get(key);
        if (name == null) {
            final StringBuilder sb = new StringBuilder(100);
            // Falls back to the message store's getName, which itself falls back to the id's text,
            // so a name is always produced.
            name = mMessageDb.getName(aMessageId);
            sb.append(name);
            sb.append('.');
            sb.append(aSlotKey.toString());
            // For a message named Ping and a slot key whose toString is x, the result is Ping.x;
            // this derived name is never stored.
            name = sb.toString();
        }
        return name;
    }

    @Override
    public String getNameOrNull(final IId aMessageId, final ISlotKey aSlotKey) {
        final CMessageSlotKey key = new CMessageSlotKey(aMessageId, aSlotKey);
        final String name = mDb.get(key);
        return name;
    }

    @Override
    public void putName(final IId aMessageId, final ISlotKey aSlotKey, final String aName) {
        final CMessageSlotKey key = new CMessageSlotKey(aMessageId, aSlotKey);
        mDb.put(key, aName);
    }

    @Override
    public void removeName(final IId aMessageId, final ISlotKey aSlotKey) {
        final CMessageSlotKey key = new CMessageSlotKey(aMessageId, aSlotKey);
        mDb.remove(key);
    }
}
