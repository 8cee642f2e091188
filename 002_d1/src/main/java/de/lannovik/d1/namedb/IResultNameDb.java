/*
 * Contract for naming integer result codes, with a fallback lookup and a null-returning lookup.
 */
package de.lannovik.d1.namedb;

public interface IResultNameDb {
    void dump();

    String getName(int aResultCode);

    String getNameOrNull(int aResultCode);

    void putName(int aResultCode, String aResultName);

    void removeName(int aResultCode);
}
