/*
 * Only public way to obtain a name database, since CNameDb is package-private.
 */
package de.lannovik.d1.namedb.impl;

import de.lannovik.d1.namedb.INameDb;

public final class CNameDbFactory {

    public static INameDb createNameDb() {
        return new CNameDb();
    }

    private CNameDbFactory() {
    }
}
