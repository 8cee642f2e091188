/*
 * A packet as a type byte plus its payload bytes.
 */
package de.lannovik.d1.network.transport.impl;

interface IPacket {

    byte getType();

    byte[] getPayload();

}
