/*
 * Builds and owns one instance of each name store and returns the same instances on every call.
 * The message name store is shared with the slot store, and dump logs all five in a fixed order.
 */
package de.lannovik.d1.namedb.impl;

import de.lannovik.d1.namedb.IIdNameDb;
import de.lannovik.d1.namedb.IMessageNameDb;
import de.lannovik.d1.namedb.IMessageSlotNameDb;
import de.lannovik.d1.namedb.INameDb;
import de.lannovik.d1.namedb.IResultNameDb;
import de.lannovik.d1.namedb.ITargetNameDb;

final class CNameDb implements INameDb {

    /**
     * Declared before the slot store because that initializer reads this field, and Java forbids
     * the forward reference.
     */
    private final IMessageNameDb mMessageNameDb = new CMessageNameDb();

    private final IMessageSlotNameDb mMessageSlotNameDb = new CMessageSlotNameDb(mMessageNameDb);

    private final ITargetNameDb mTargetNameDb = new CTargetNameDb();

    private final IResultNameDb mResultNameDb = new CResultNameDb();

    private final IIdNameDb mIdNameDb = new CIdNameDb();

    CNameDb() {
    }

    @Override
    public void dump() {
        mMessageNameDb.dump();
        mMessageSlotNameDb.dump();
        mTargetNameDb.dump();
        mResultNameDb.dump();
        mIdNameDb.dump();
    }

    @Override
    public IIdNameDb getIdNameDb() {
        return mIdNameDb;
    }

    @Override
    public IMessageNameDb getMessageNameDb() {
        return mMessageNameDb;
    }

    @Override
    public IMessageSlotNameDb getMessageSlotNameDb() {
        return mMessageSlotNameDb;
    }

    @Override
    public IResultNameDb getResultNameDb() {
        return mResultNameDb;
    }

    @Override
    public ITargetNameDb getTargetNameDb() {
        return mTargetNameDb;
    }

}
