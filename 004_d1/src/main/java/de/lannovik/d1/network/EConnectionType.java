/*
 * Lists the kinds of connection a registry entry can report.
 */
package de.lannovik.d1.network;

public enum EConnectionType
{
    UNKNOWN,

    SERIAL,

    TCP,

    UDP,

    NNTP;
}
