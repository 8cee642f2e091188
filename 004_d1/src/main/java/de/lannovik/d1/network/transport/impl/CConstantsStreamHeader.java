/*
 * Integer type codes for the stream headers of a message packet, which CPacketMessageHeaderFactory
 * switches on to decode them.
 */
package de.lannovik.d1.network.transport.impl;

final class CConstantsStreamHeader {
	static final int HEADER_TYPE_BASIC_MESSAGE = 1;
	static final int HEADER_TYPE_MESSAGE_PAYLOAD = 2;
	static final int HEADER_TYPE_DEBUG = 3;

	private CConstantsStreamHeader() {}
}
