/*
 * Gives access to the five separate name stores, one each for ids, messages, message slots, result
 * codes and targets.
 */
package de.lannovik.d1.namedb;

public interface INameDb {
    void dump();

    IIdNameDb getIdNameDb();

    IMessageNameDb getMessageNameDb();

    IMessageSlotNameDb getMessageSlotNameDb();

    IResultNameDb getResultNameDb();

    ITargetNameDb getTargetNameDb();
}
