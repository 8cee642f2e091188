package de.lannovik.d1.network.transport.impl;

import de.lannovik.d1.id.IId;
import de.lannovik.d1.id.common.CWellKnownNID;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class CConstants {
	// PROTOCOL STREAM HEADER
	public static final IId NAMESPACE = CWellKnownNID.TRANSPORT;

	/** The total length of the bit field in bytes. */
	public static final int BITFIELD_BYTES = 2;

	/** The total length of the bit field in bits. */
	public static final int BITFIELD_BITS = BITFIELD_BYTES * Byte.SIZE;

	/**
	 * The string 'XYZ'.
	 */
	public static final byte[] PACKET_HEADER = new byte[] { 'X', 'Y', 'Z' };
	/**
	 * The length of a Packet header in bytes.
	 */
	public static final int PACKET_HEADER_SIZE = 4;

	// LOGFILES
	static final Logger PROTOCOL_LOG = LoggerFactory.getLogger("connection.protocol"); //$NON-NLS-1$
	static final Logger BYTE_LOG = LoggerFactory.getLogger("connection.bytes"); //$NON-NLS-1$

	// STREAM HEADER
	public static final UUID STREAM_HEADER = UUID.fromString("a1a975bc-06c1-40d0-a820-00b917fef34f"); //$NON-NLS-1$
	public static final int STREAM_HEADER_LENGTH = 16 * 3;

	/** Bit Flag 0 in Builder Sequence Indicator. */
	public static final byte BIT_MESSAGE = 0;
	public static final byte BIT_ZIP = 1;
	public static final byte BIT_AES = 2;
	public static final byte BIT_PRIORITY = Byte.SIZE;
	public static final byte BIT_PRIORITY_LEN = 3;

	// PACKET TYPES
	/** Type is unknown. */
	public static final byte TYPE_UNKNOWN = 0x00;
	/** This packet transports a message. */
	public static final byte TYPE_MESSAGE = 0x01;
	/** This packet is a ping packet. */
	public static final byte TYPE_PING = 0x02;

	private CConstants() {}
}
