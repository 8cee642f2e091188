/*
 * A message packet whose state is kept in a list of typed stream headers. A basic header holds
 * destination, source, builder sequence and priority; a debug header holds the sequence number and
 * hops; a payload header is added on the first setPayload. Builders read and rewrite the payload
 * and the builder sequence through the accessors. pack serializes the marker bytes, the message
 * type byte and the header list, and stores the result as the payload. fromStream reads a header
 * list back, decoding it through a factory registry that is created lazily and shared by all
 * instances.
 */
package de.lannovik.d1.network.transport.impl;

import de.lannovik.d1.address.INodeID;
import de.lannovik.d1.exception.CException;
import de.lannovik.d1.message.CEnvelope;
import de.lannovik.d1.message.CMessage;
import de.lannovik.d1.message.EPriority;
import de.lannovik.d1.result.CResult;
import de.lannovik.d1.util.files.CResourceHandler;
import de.lannovik.d1.util.streamheader.CStreamHeaderFactoryRegistry;
import de.lannovik.d1.util.streamheader.CStreamHeaderList;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicReference;

final class CPacketMessage implements IPacket {
	/**
	 * Shared header factory registry, created on the first fromStream call and reused by later
	 * calls.
	 */
	private static final AtomicReference<CStreamHeaderFactoryRegistry<CPacketMessage>> HEADER_FACTORY = new AtomicReference<>(
	        null);

	static CPacketMessage fromStream(final DataInputStream aStream, final boolean aIsTest)
	        throws IOException {
		// Create a list with all headers
		final CStreamHeaderList<CPacketMessage> headerList = new CStreamHeaderList<>();
		CStreamHeaderFactoryRegistry<CPacketMessage> headerFactoryRegistry = HEADER_FACTORY
		        .get();

		// One CPacketMessageHeaderFactory is registered for all three header type codes, because
		// it switches on the type itself.
		if (headerFactoryRegistry == null) {
			headerFactoryRegistry = new CStreamHeaderFactoryRegistry<>();
			HEADER_FACTORY.set(headerFactoryRegistry);

			CPacketMessageHeaderFactory factory = new CPacketMessageHeaderFactory();
			headerFactoryRegistry.registerFactory(CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE,
			        factory);
			headerFactoryRegistry.registerFactory(
			        CConstantsStreamHeader.HEADER_TYPE_MESSAGE_PAYLOAD, factory);
			headerFactoryRegistry.registerFactory(CConstantsStreamHeader.HEADER_TYPE_DEBUG, factory);
		}

		// extract headers into list
		headerList.unpack(aStream, null, headerFactoryRegistry);

		// A packet read from a stream has no CMessage until a builder such as
		// CPacketBuilderMessage unpacks one from the payload.
		final CPacketMessage packet = new CPacketMessage(headerList);
		return packet;
	}

	private final CStreamHeaderList<CPacketMessage> mHeaderList;

	private CMessage mMessage;

	/**
	 * Builds an outgoing packet from a message. The destination comes from the envelope's
	 * receiver, the builder sequence starts empty, and no payload header exists yet.
	 */
	CPacketMessage(final CMessage aMessage, final int aSequenceNumber,
	        final INodeID aLocalNodeID) {
		mHeaderList = new CStreamHeaderList<>();

		// Extract Basic Message
		mMessage = aMessage;
		CEnvelope env = mMessage.getEnvelope();

		// Basic Message
		CStreamHeaderBasicMessage h1 = new CStreamHeaderBasicMessage(this);
		h1.setDestination(env.getReceiver().getNodeID());
		h1.setSource(aLocalNodeID);
		// The sequence starts empty so each builder's pack can append its type character; after
		// the 'M', 'Z' and 'A' steps in that order it reads MZA.
		h1.setBuilderSequence(""); //$NON-NLS-1$
		h1.setPriority(env.getPriority());
		mHeaderList.add(h1);

		// Debug Message
		CStreamHeaderDebug h2 = new CStreamHeaderDebug(this);
		h2.setSequenceNumber(aSequenceNumber);
		mHeaderList.add(h2);
	}

	private CPacketMessage(final CStreamHeaderList<CPacketMessage> aHeaderList) {
		mHeaderList = aHeaderList;
	}

	/**
	 * Records the local node in the debug header, and does nothing when the packet carries no
	 * debug header.
	 */
	void addHop(final INodeID aLocalNodeID) {
		CStreamHeaderDebug h = (CStreamHeaderDebug) mHeaderList
		        .getFirst(CConstantsStreamHeader.HEADER_TYPE_DEBUG);
		if (h != null) {
			h.addHop(aLocalNodeID);
		}
	}

	String getBuilderSequence() {
		// This accessor and the other accessors of the basic header require a basic message header
		// in the list.
		CStreamHeaderBasicMessage h = (CStreamHeaderBasicMessage) mHeaderList
		        .getFirst(CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE);
		return h.getBuilderSequence();
	}

	INodeID getDestination() {
		CStreamHeaderBasicMessage h = (CStreamHeaderBasicMessage) mHeaderList
		        .getFirst(CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE);
		return h.getDestination();
	}

	CMessage getMessage() {
		return mMessage;
	}

	@Override
	public byte[] getPayload() {
		CStreamHeaderMessagePayload h = (CStreamHeaderMessagePayload) mHeaderList
		        .getFirst(CConstantsStreamHeader.HEADER_TYPE_MESSAGE_PAYLOAD);
		// Returns null until a payload header exists.
		return h == null ? null : h.getPayload();
	}

	EPriority getPriority() {
		CStreamHeaderBasicMessage h = (CStreamHeaderBasicMessage) mHeaderList
		        .getFirst(CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE);
		return h.getPriority();
	}

	int getSequenceNumber() {
		CStreamHeaderDebug h = (CStreamHeaderDebug) mHeaderList
		        .getFirst(CConstantsStreamHeader.HEADER_TYPE_DEBUG);
		// Returns 0 when no debug header is present.
		return h == null ? 0 : h.getSequenceNumber();
	}

	INodeID getSource() {
		CStreamHeaderBasicMessage h = (CStreamHeaderBasicMessage) mHeaderList
		        .getFirst(CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE);
		return h.getSource();
	}

	@Override
	public byte getType() {
		return CConstants.TYPE_MESSAGE;
	}

	/**
	 * Serializes the whole packet and then stores those bytes as its own payload, so the payload
	 * header written inside the bytes holds the previous payload.
	 */
	void pack() throws CException {
		// Pack the message
		CResourceHandler<byte[]> packHandler = new CResourceHandler<byte[]>() {

			@Override
			protected byte[] doResourceHandling() throws Exception {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				DataOutputStream dos = new DataOutputStream(baos);
				registerResource(dos);

				// The three marker bytes plus the following type byte make up the
				// PACKET_HEADER_SIZE of 4 bytes.
				dos.write(CConstants.PACKET_HEADER);
				// Packet needs message type as byte to allow later serialization of other packet
				// types
				dos.write(CConstants.TYPE_MESSAGE);

				byte[] packedHeader = mHeaderList.pack();
				dos.write(packedHeader);

				dos.close();
				byte[] result = baos.toByteArray();
				return result;
			}
		};

		// Errors in the handler are logged, not thrown, and the handler's result is stored as the
		// payload in either case.
		CResult error = packHandler.run();
		if (error != null) {
			packHandler.log();
		}

		@SuppressWarnings("synthetic-access")
		byte[] payload = packHandler.getResult();

		setPayload(payload);
	}

	void removeBuilderFlag(final char aType) {
		CStreamHeaderBasicMessage h = (CStreamHeaderBasicMessage) mHeaderList
		        .getFirst(CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE);
		h.removeBuilderFlag(aType);
	}

	void setBuilderSequence(final String aSequence) {
		CStreamHeaderBasicMessage h = (CStreamHeaderBasicMessage) mHeaderList
		        .getFirst(CConstantsStreamHeader.HEADER_TYPE_BASIC_MESSAGE);
		h.setBuilderSequence(aSequence);
	}

	void setMessage(final CMessage aMessage) {
		mMessage = aMessage;
	}

	void setPayload(final byte[] aPayload) {
		CStreamHeaderMessagePayload h = (CStreamHeaderMessagePayload) mHeaderList
		        .getFirst(CConstantsStreamHeader.HEADER_TYPE_MESSAGE_PAYLOAD);
		// The payload header is created on the first set, so a new outgoing packet reports a null
		// payload until then.
		if (h == null) {
			h = new CStreamHeaderMessagePayload(this);
			mHeaderList.add(h);
		}
		h.setPayload(aPayload);
	}

	@Override
	public String toString() {
		return mHeaderList.toString();
	}
}
