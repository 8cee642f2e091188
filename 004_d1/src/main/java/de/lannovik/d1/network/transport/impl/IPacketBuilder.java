/*
 * One packing step, chosen by its type character, that packs or unpacks a packet for a remote
 * node.
 */
package de.lannovik.d1.network.transport.impl;

import de.lannovik.d1.exception.CException;
import de.lannovik.d1.network.nodes.INodeRecord;

interface IPacketBuilder {

    char getType();

    void pack(IPacket aPacket, INodeRecord aRemote) throws CException;

    void unpack(IPacket aPacket, INodeRecord aRemote) throws CException;
}
